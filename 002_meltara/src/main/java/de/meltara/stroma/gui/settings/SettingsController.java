/*
 * Loads the configuration file into a SettingsView text area, listens to its buttons, and writes
 * the edited text back to the file on save. Reset loads the backup configuration into the view and
 * then saves it as the configuration. The view is shown last in the constructor, after the text
 * and listener are in place, because the modal dialog blocks there until it is closed.
 */
package de.meltara.stroma.gui.settings;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.util.TextFileManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Controller of the settings dialog.
 *
 */
public class SettingsController {

	private SettingsView view;
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);

	public SettingsController(SettingsView view) {
		this.view = view;
		setFileContent();
		this.view.addActionListener(new MyActionListener());
		this.view.makeVisible();
	}

	/**
	 * Action listeners for the controller.
	 *
	 */
	private class MyActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// SAVE has no break, so after saving it falls through to CANCEL and disposes the
			// dialog; reset leaves the dialog open.
			switch (e.getActionCommand()) {
			case ActionCommands.SAVE:
				save();
			case ActionCommands.CANCEL:
				view.dispose();
				break;
			case ActionCommands.SETTINGS_RESET:
				reset();
			}

		}
	}

	private void save() {
		String fileContent = view.getText();
		// String.split drops trailing empty strings, so the text "a\nb\n" produced by
		// setFileContent becomes just ["a", "b"].
		String[] fileContentList = fileContent.split("\n");
		List<String> list = Arrays.asList(fileContentList);
		TextFileManager textFileManager = new TextFileManager(FilePaths.CONFIGURATION);
		try {
			textFileManager.writeFile(list);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Trying to write the configuration file caused an error.",
					"I/O-Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	private void reset() {
		// Any answer other than OK, including No, Cancel or closing the prompt, leaves both the
		// text and the file unchanged.
		if (JOptionPane.showConfirmDialog(null, bundle.getString("settings.reset.question")) != JOptionPane.OK_OPTION)
			return;

		TextFileManager textFileManager = new TextFileManager(FilePaths.CONFIGURATION_BACKUP);
		try {
			List<String> fileContent = textFileManager.getFileContent();
			StringBuffer sb = new StringBuffer();
			for (String line : fileContent) {
				sb.append(line + "\n");
			}
			view.setText(sb.toString());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Trying to read the configuration backup file caused an error.",
					"I/O-Error", JOptionPane.ERROR_MESSAGE);
		}
		// Writes whatever the text area now holds to the configuration file.
		save();
	}

	private void setFileContent() {

		TextFileManager textFileManager = new TextFileManager(FilePaths.CONFIGURATION);
		try {
			List<String> fileContent = textFileManager.getFileContent();
			StringBuffer sb = new StringBuffer();
			for (String line : fileContent) {
				sb.append(line + "\n");
			}
			view.setText(sb.toString());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Trying to read the configuration file caused an error.",
					"I/O-Error", JOptionPane.ERROR_MESSAGE);
		}
	}

}
