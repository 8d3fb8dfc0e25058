/*
 * Drives the export dialog: it registers one listener on the ExportView's buttons, shows the view
 * and reacts to the commands they send. A select button opens a file chooser whose choice goes
 * into the matching path field. OK closes the dialog and passes the three field texts with the
 * enriched mapping to ExportManager, then reports success or failure in a message box. Because the
 * dialog is application-modal, the constructor does not return until it closes.
 */
package de.meltara.stroma.gui.export;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.gui.constants.ActionCommands;
import de.meltara.stroma.structure.mapping.EnrichedMapping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportController {
	
	// ######################################################################################
	// ## Fields
	// ######################################################################################
	
	private static ResourceBundle bundle = ResourceBundle.getBundle(FilePaths.BUNDLE);
	
	/**
	 * Static, so the last chosen location is shared by every controller and kept between dialogs.
	 * It starts as a path relative to the working directory and afterwards holds the absolute path
	 * of the last selected file or directory.
	 */
	private static String lastDirectory = "prog/owl/";
	
	private EnrichedMapping enrichedMapping;
	private ExportView view;
	
	// ######################################################################################
	// ## Constructors
	// ######################################################################################
	
	public ExportController(ExportView view, EnrichedMapping enrichedMapping) {
		this.view = view;
		this.enrichedMapping = enrichedMapping;
		this.view.addActionListener(new MyActionListener());
        this.view.makeVisible();
	}
	
	// ######################################################################################
	// ## Private Methods
	// ######################################################################################
	
	private void openFileChooser(FileChooserOption fileChooserOption) {
		
		JFileChooser fileChooser = new JFileChooser();
		if(lastDirectory != null) {
			// When lastDirectory names a file, JFileChooser opens that file's parent directory
			// instead, so the next chooser starts beside the last ontology picked.
			File file = new File(lastDirectory);
			fileChooser.setCurrentDirectory(file);
		}
		
		// Both ontology options show only .owl files; the mapping option allows picking
		// directories only.
		if(fileChooserOption != FileChooserOption.MAPPING_DIRECTORY) {
			fileChooser.setDialogTitle(bundle.getString("export.filechooser.title1"));
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Ontologies","owl");
			fileChooser.setFileFilter(filter);
		} else {
			fileChooser.setDialogTitle(bundle.getString("export.filechooser.title2"));
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		
		// Cancelling or closing the chooser leaves lastDirectory and the view's fields unchanged.
		if(fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			lastDirectory = fileChooser.getSelectedFile().getAbsolutePath();
			switch (fileChooserOption) {
			case SOURCE_ONTOLOGY:
				view.setPathSourceOntology(fileChooser.getSelectedFile().getAbsolutePath());
				break;
			case TARGET_ONTOLOGY:
				view.setPathTargetOntology(fileChooser.getSelectedFile().getAbsolutePath());
				break;
			case MAPPING_DIRECTORY:
				view.setPathTargetMapping(fileChooser.getSelectedFile().getAbsolutePath());
				break;
			}
		}
	}
	
	private void export() {
		// The dialog is disposed before the paths are read, but its text fields keep their
		// contents, so the getters still return what was entered.
		view.dispose();
		String sourceOntologyPath = view.getPathSourceOntology();
		String targetOntologyPth = view.getPathTargetOntology();
		String mappingPath = view.getPathMappingDirectory();
		ExportManager exportManager = new ExportManager();
		try {
			exportManager.export(sourceOntologyPath, targetOntologyPth, mappingPath, enrichedMapping);
			JOptionPane.showMessageDialog(view, bundle.getString("export.success"));
			
		} catch (Exception e) {
			// Any exception thrown by ExportManager.export, whether from reading an ontology or
			// writing the file, ends in this one generic error dialog plus a printed stack trace.
			JOptionPane.showMessageDialog(null, "Mapping export failed!", "Export error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	// ######################################################################################
	// ## Private ENums
	// ######################################################################################
	
	private enum FileChooserOption {
		SOURCE_ONTOLOGY,
		TARGET_ONTOLOGY,
		MAPPING_DIRECTORY
	}
	
	// ######################################################################################
	// ## Intern classes
	// ######################################################################################
	
	private class MyActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			
			String command = e.getActionCommand();
			
			// Each case handles one of ExportView's button commands; any other command is ignored.
			switch (command) {
			case ActionCommands.OK :
								
				// Frame schliessen und exportieren
				export();
				break;
				
				
			case ActionCommands.CANCEL:
				// Fenster schliessen
				view.dispose();
				break;
				
			case ActionCommands.FILECHOOSER_TRG_ONTOLOGY:
				openFileChooser(FileChooserOption.TARGET_ONTOLOGY);
				break;
				
			case ActionCommands.FILECHOOSER_SRC_ONTOLOGY:
				openFileChooser(FileChooserOption.SOURCE_ONTOLOGY);
				break;
				
			case ActionCommands.FILECHOOSER_MAPPING_DIRECTORY:
				openFileChooser(FileChooserOption.MAPPING_DIRECTORY);
				break;
				
			}
			
		}
		
	}
}
