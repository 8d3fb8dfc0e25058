/*
 * Builds a modal dialog with a monospaced, scrollable text area for editing configuration text and
 * a row of save, cancel and reset buttons. The dialog has no logic of its own: a controller fills
 * and reads the text through setText and getText and receives button clicks through
 * addActionListener, telling the buttons apart by their action commands.
 */
package de.meltara.stroma.gui.settings;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.gui.constants.GUI_Constants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * GUI for viewing and changing all properties specified in the configuration file.
 *
 */
public class SettingsView extends JDialog {

	private static final long serialVersionUID = 1L;

	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);

	private JTextArea textArea;

	private JButton btn_save;
	private JButton btn_cancel;
	private JButton btn_reset;


	public SettingsView() {
		// The 15-pixel gaps and the blank labels placed west, east and north pad the content away
		// from the dialog edges.
		this.setLayout(new BorderLayout(15, 15));
		JPanel mainpanel = new JPanel(new BorderLayout(15, 15));

		mainpanel.add(buildTextArea(), BorderLayout.CENTER);
		mainpanel.add(buildButtonPanel(), BorderLayout.SOUTH);
		this.add(mainpanel, BorderLayout.CENTER);
		this.add(new JLabel("     "), BorderLayout.WEST);
		this.add(new JLabel("     "), BorderLayout.EAST);
		this.add(new JLabel(" "), BorderLayout.NORTH);
		this.setSize(900, 500);
		this.setLocation(80, 80);
		this.setTitle(bundle.getString("settings.title"));
		// Application modality makes setVisible(true) block the caller until the dialog is
		// disposed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private JPanel buildTextArea() {
		JPanel panel = new JPanel(new GridLayout(1, 1));
		// The initial text "abc" stays visible only until setText replaces it.
		textArea = new JTextArea("abc");
		// A fixed-width font so characters line up in columns.
		textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		JScrollPane scrollPane = new JScrollPane(textArea);
		panel.add(scrollPane);
		return panel;
	}

	private JPanel buildButtonPanel() {
		Dimension dimension = new Dimension(GUI_Constants.DEFAULT_BUTTON_WIDTH, GUI_Constants.DEFAULT_BUTTON_HEIGHT);
		// Three rows: a blank label, the button row, and an empty third row, so the buttons sit
		// below a gap.
		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(new JLabel(" "));
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 30, 0));
		btn_save = new JButton(bundle.getString("_save"));
		// The action commands are what the controller's listener switches on, so each must match a
		// case there.
		btn_save.setActionCommand(ActionCommands.SAVE);
		btn_save.setPreferredSize(dimension);
		buttonRow.add(btn_save);
		btn_cancel = new JButton(bundle.getString("_cancel"));
		btn_cancel.setActionCommand(ActionCommands.CANCEL);
		btn_cancel.setPreferredSize(dimension);
		buttonRow.add(btn_cancel);
		btn_reset = new JButton(bundle.getString("_reset"));
		btn_reset.setActionCommand(ActionCommands.SETTINGS_RESET);
		btn_reset.setPreferredSize(dimension);
		buttonRow.add(btn_reset);
		panel.add(buttonRow);
		return panel;
	}

	/**
	 * Adds an action listener to the buttons of this dialog.
	 * @param al an action listener
	 */
	public void addActionListener(ActionListener al) {
		// The same listener is registered on all three buttons.
		btn_cancel.addActionListener(al);
		btn_save.addActionListener(al);
		btn_reset.addActionListener(al);
	} 

	/**
	 * Sets the contents of the text area.
	 * @param text the new contents of the text area
	 */
	public void setText(String text) {
		textArea.setText(text);
	}

	/**
	 * Returns the contents of the text area.
	 * @return the contents of the text area
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * Makes the dialog visible.
	 */
	public void makeVisible() {
		this.setVisible(true);
	}


}
