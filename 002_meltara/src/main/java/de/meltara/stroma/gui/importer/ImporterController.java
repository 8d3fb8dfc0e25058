package de.meltara.stroma.gui.importer;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.util.TextFileManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ImporterController {
	/**
	 * Resourcebundle holding Text Strings
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);
	
	/**
	 * ImporterView instance
	 */
	private ImporterView view;
	
	/**
	 * String containing the mapping to be imported
	 */
	private String inputFile;
	
	/**
	 * Class Constructor sets view, adds it's action listener and displays the view.
	 * @param view ImporterView instance
	 */
	public ImporterController(ImporterView view) {
		this.view = view;
		// The dialog is application-modal, so makeVisible blocks until it is disposed. Listener
		// and sample text must be set first, and getInputFile is readable as soon as the
		// constructor returns.
		this.view.addActionListener(new MyActionListener());
		setSampleText();
		this.view.makeVisible();
	}

	/**
	 * Action Listener Class listening for actions triggered on the view
	 *
	 */
	private class MyActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String ac = e.getActionCommand();
			// Every component registered in ImporterView.addActionListener sets one of these
			// commands, so ac is never null here.
			switch(ac) {
			case ActionCommands.CANCEL:
				cancel();
				break;
			case ActionCommands.OK:
				loadMapping();
				break;
			case ActionCommands.IMPORT_COMA:
			case ActionCommands.IMPORT_CSV:
				setSampleText();
				break;
			case ActionCommands.IMPORT_SAMPLE:
				loadSampleMapping();
			}
		}	
	}
	
	
	/**
	 * Loads the written/pasted mapping into a String variable and closes the view.
	 */
	private void loadMapping() {
		inputFile = view.getInputFile().trim();
		// Whitespace-only input counts as empty. inputFile is left null, which is how callers see
		// that nothing was imported; the dialog closes either way.
		if(inputFile.length() == 0) {
			inputFile = null;
			JOptionPane.showMessageDialog(null, bundle.getString("importer.error.nomapping"));
		}
		view.dispose();
	}
	
	/**
	 * Cancels this view.
	 */
	private void cancel() {
		view.dispose();
	}
	
	/** 
	 * Getter method, returning the mapping to be imported.
	 * @return String containing the mapping to be imported
	 */
	public String getInputFile() {
		return inputFile;
	}
	
	/**
	 * Sets the sample text panel depending on the import mode.
	 * Loads and adds a matching sample from file/folder prog.
	 */
	private void setSampleText() {
		ImporterView.ImportMode im = view.getImportMode();
		String filePath;
		switch(im) {
		case COMA:
			filePath = FilePaths.SAMPLE_COMA;
			break;
		case CSV:
			filePath = FilePaths.SAMPLE_CSV;
			break;
		default:
			filePath = "";
			break;
		}
		TextFileManager tfm = new TextFileManager(filePath);
		String text;
		try {
			StringBuffer sb = new StringBuffer();
			List<String> stringContent = tfm.getFileContent();
			for(String s : stringContent) {
				sb.append(s + "\n");
			}
			text = sb.toString();
		} catch (IOException e) {
			text = "<File Error>";
		}
		view.setSampleText(text);
		// Switching mode always clears the input field, discarding anything typed.
		view.setInputText("");
	}
	
	/**
	 * Loads and sets a sample mapping.
	 */
	private void loadSampleMapping() {
		TextFileManager tfm = new TextFileManager(FilePaths.SAMPLE_MAPPING);
		StringBuffer text = new StringBuffer();
		try {
			List<String> stringContent = tfm.getFileContent();
			for(String s : stringContent) {
				text.append(s + "\n");
			}
		} catch (IOException e) {
			// getFileContent either returns the whole list or throws, so on error the input is set
			// to an empty string.
			JOptionPane.showMessageDialog(null, bundle.getString("importer.error.mapping_io"));
		}
		view.setInputText(text.toString());
		view.setSampleText("");
	}	
}
