package de.meltara.stroma.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The DetailedStatusView provides a dialog that is to use for displaying
 * detailed actions performed. It contains a progress bar and a text area.
 * <p>
 * The dialog can be closed by a special method, and by the user once closing
 * has been enabled.
 */
public class DetailedStatusView {

	private String text;
	private JDialog dialog;

	// dialog's components
	private JProgressBar progressBar;
	private JTextArea textArea;
	private JScrollPane scrollPane;
	private JPanel mainPanel;

	/**
	 * Prepares the dialog and sets the title to the given one.
	 * 
	 * @param title
	 *            the title of the dialog
	 */
	public DetailedStatusView(String title) {
		// empty text in the beginning
		this.text = "";

		// create dialog component
		this.dialog = new JDialog();
		// The dialog's own BorderLayout holds the main panel in the centre, with blank labels on
		// the four sides as margins.
		this.dialog.setLayout(new BorderLayout());

		// create and add panels
		this.mainPanel = new JPanel(new BorderLayout(10, 20));

		// create progressBar
		this.progressBar = new JProgressBar();
		// The maximum keeps the JProgressBar default until setMaximum is called.
		this.progressBar.setMinimum(0);
		this.progressBar.setPreferredSize(new Dimension(350, 25));

		// create textArea inside a scrollPane
		this.textArea = new JTextArea();
		this.textArea.setEditable(false);

		this.scrollPane = new JScrollPane(textArea);

		// add to main panel
		this.mainPanel.add(this.progressBar, BorderLayout.NORTH);
		this.mainPanel.add(this.scrollPane, BorderLayout.CENTER);

		// add main panel to dialog
		this.dialog.add(this.mainPanel, BorderLayout.CENTER);

		// add spaces
		this.dialog.add(new JLabel(" "), BorderLayout.NORTH);
		this.dialog.add(new JLabel(" "), BorderLayout.SOUTH);
		this.dialog.add(new JLabel("    "), BorderLayout.EAST);
		this.dialog.add(new JLabel("    "), BorderLayout.WEST);

		// set dialog options
		this.dialog.setTitle(title);
		this.dialog.setSize(640, 350);
		this.dialog.setResizable(false);
		this.dialog.setLocation(100, 100);
		// The dialog is shown at once at the end of construction, so all components are added
		// before setVisible.
		this.dialog.setAlwaysOnTop(true);
		// Until enableCloseOperation is called, the window close button does nothing. Only
		// shutDialog can close the dialog then.
		this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.dialog.setVisible(true);
	}

	/**
	 * Method to set the maximum value of the progress bar.
	 * 
	 * @param maximum
	 *            the maximum to set
	 */
	public void setMaximum(int maximum) {
		this.progressBar.setMaximum(maximum);
	}

	/**
	 * Method to set the current progress bar state.
	 * 
	 * @param state
	 *            the integer state to set the progress bar to
	 */
	public void setProgressBarState(int state) {
		this.progressBar.setValue(state);
	}

	/**
	 * Method to change the text of the dialog.
	 * <p>
	 * The given text will be added to the old text. A new line sign will also
	 * appended to the text in the text area.
	 * 
	 * @param text
	 *            the text to add
	 */
	public void addText(String text) {
		// add
		this.text = this.text + text + "\n";

		// set text in textField
		this.textArea.setText(this.text);

		// set scrollbar to length to enable viewing of added text
		int l = this.text.length();
		// The text always ends with a newline, so l is at least 1 and the position is never
		// negative. Moving the caret to the end scrolls to the newest line.
		this.textArea.setCaretPosition(l - 1);
	}

	/**
	 * Method to change the title of the dialog.
	 * <p>
	 * The title shows the given percentage of the completed matching.
	 * 
	 * @param percentage
	 *            the completed percentage shown in the title
	 */
	public void setTitle(short percentage) {
		// set title to the completed percentage
		String title = "Matching " + percentage + " % " + "completed";
		// For example, 42 gives "Matching 42 % completed".
		this.dialog.setTitle(title);
	}

	/**
	 * Method to get the progress bar of this dialog.
	 * 
	 * @return the progress bar of this dialog
	 */
	public JProgressBar getProgressBar() {
		return this.progressBar;
	}

	/**
	 * Method to allow the operation 'close' for the dialog.
	 */
	public void enableCloseOperation() {
		// After this call, closing the window disposes the dialog the same way shutDialog does.
		this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Method to quit the dialog.
	 */
	public void shutDialog() {
		this.dialog.dispose();
	}
}
