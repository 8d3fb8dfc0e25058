package de.meltara.stroma.gui;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides a universal dialogue. It allows the display of different
 * contents within the context of a dialogue. In order to use the class, certain
 * parameters are passed that are specific to the content and the dialogue
 * itself (currently: title, size, content panel).
 */
public class UniversalDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The bundle is loaded once when the class is initialised. If it is missing, the first use of
	 * the class fails.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle(FilePaths.BUNDLE);
	/**
	 * The Button that closes the dialog.
	 */
	private JButton button_close;

	/**
	 * The constructor takes some parameters that are used to construct the view
	 * of the dialogue specifically.
	 * 
	 * @param contentPanel
	 *            A JPanel that is displayed inside the dialog. It displays the
	 *            actual content that is supposed to be displayed as a result.
	 * @param title
	 *            A String that is used as a header for the dialog. It defines
	 *            the top line of the dialogue.
	 * @param dimension
	 *            Defines the displayed size of the dialog.
	 */
	public UniversalDialog(JPanel contentPanel, String title, Dimension dimension) {
		// adjust layout for the dialogue
		this.setLayout(new BorderLayout());

		// add contentPanel to the dialog
		this.add(contentPanel, BorderLayout.CENTER);

		// set the button bar
		this.setButtonBar();

		// set title and size
		this.setTitle(title);
		// The button bar is added before the size is set and the dialog is shown, so it appears
		// with its contents.
		this.setSize(dimension);

		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocation(100, 100);
		// A JDialog built with the no-argument constructor is not modal, so the constructor
		// returns while the dialog stays open.
		this.setVisible(true);
	}

	/**
	 * This Method has two jobs: - First, it creates the button bar and adds the
	 * specified buttons to the dialogue. - Second, it adds action commands and
	 * listeners to the buttons. All this is done locally.
	 */
	private void setButtonBar() {
		// place has to be located in the bottom.
		JPanel buttonbar = new JPanel(new GridLayout(3, 1));

		// add some space directly above the button bar
		JLabel placeholder = new JLabel("");
		buttonbar.add(placeholder);

		// construct the jpanel that contains the buttons
		// create it right aligned.
		JPanel subbuttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 15, 0));

		// button_close
		this.button_close = new JButton(bundle.getString("_close"));
		this.button_close.setPreferredSize(new Dimension(100, 24));
		this.button_close.addActionListener(this);
		// This command string must match the check in actionPerformed, or the button does nothing.
		this.button_close.setActionCommand(ActionCommands.CLOSE);
		subbuttons.add(this.button_close);
		buttonbar.add(subbuttons);

		// add panel to the whole dialogue
		this.add(buttonbar, BorderLayout.SOUTH);
	}

	/**
	 * Implementation of the ActionListener interface. The method used here
	 * differs according to the specific action command. The action commands are
	 * provided by ActionEvents that can be fired from an object (a Button in
	 * this case).
	 * 
	 * @param e
	 *            Event to be processed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(ActionCommands.CLOSE)) {
			this.dispose();
		}
	}
}
