package de.meltara.stroma.gui;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The ExportPanel displays the exported string.
 */
public class ExportPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor to create a ExportPanel component. Initializes the objects of
	 * the panel and sets the given content to a text area that is wrapped in a
	 * scrollpane.
	 * 
	 * @param content
	 *            the exported content
	 */
	public ExportPanel(String content) {
		// set grid layout
		this.setLayout(new GridLayout(1, 1));

		// add content to text area
		JTextArea textArea = new JTextArea(content);
		textArea.setEditable(false);
		// If no font of this name is installed, AWT falls back to a default font and does not
		// fail.
		textArea.setFont(new Font("CourierNew", Font.PLAIN, 12));

		// add textArea to scroll pane
		JScrollPane scrollPane = new JScrollPane(textArea);

		// add to the panel
		this.add(scrollPane);
	}

}
