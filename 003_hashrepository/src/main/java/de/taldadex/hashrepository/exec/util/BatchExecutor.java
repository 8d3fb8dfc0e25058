/*
 * Runs relation queries in bulk. batchExecution reads lines of the form "concept1::concept2" from
 * a file under import/, queries each pair with a new RelationTypeManager and writes one result
 * line per input line to export/mapping.txt. mappingExecution loads correspondences from a path
 * and passes them to a CorrespondenceProcessor, which can write its results to a file.
 */
package de.taldadex.hashrepository.exec.util;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.entities.Correspondence;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.exec.CorrespondenceProcessor;
import de.taldadex.hashrepository.io.CorrespondenceLoader;
import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.pathbuilder.RelationTypeManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;
import java.util.List;

public class BatchExecutor {

	public BatchExecutor() {
	}
	
	public void batchExecution(String fileName, Repository hashRepository) {
		OutputManager outputManager = new OutputManager();
		try {
			// The name is resolved relative to the working directory.
			String filePath = "import/" + fileName;
			TextFileManager textFileManager = new TextFileManager(filePath);
			if(!textFileManager.fileExist()) {
				outputManager.printFullLine("Error! File does not exist.");
			} else {
				List<String> list = textFileManager.getFileContent();			
				// Results are buffered and written in one go after the loop, so output line i
				// always answers input line i.
				StringBuilder output = new StringBuilder("");
				int counter = 1;
				for(String entry : list) {
					outputManager.printFullLine(" Execute concept pair " + counter + " / " + list.size());
					// A line without a "::" separator holds no pair and gives "N/A".
					String[] values = entry.split("::");
					if(values.length < 2) {
						output.append("N/A\n");
						// Counter advances on skipped lines too, so the progress count keeps in
						// step with the input lines.
						counter++;
						continue;
					}
					// split takes a regex and only the first two fields are used: "Car ::
					// Vehicle::x" yields "car" and "vehicle".
					String concept1 = values[0].trim().toLowerCase();
					String concept2 = values[1].trim().toLowerCase();									
					RelationTypeManager relationTypeManager = new RelationTypeManager(hashRepository);
					relationTypeManager.determineRelationType(concept1, concept2);
					ResultPath resultPath = relationTypeManager.getBestResultPath();
					if(resultPath != null) {
						// Example line: the path visualization followed by "; scr=0.8".
						output.append(resultPath.getVisualization() + "; scr=" + resultPath.getConfidence() + "\n");
					} else {
						output.append("N/A\n");
					}
					counter++;
				}
				// Fixed output path; every batch run writes its results here.
				textFileManager = new TextFileManager("export/mapping.txt");
				textFileManager.writeFile(output.toString());				
			}			
		} catch (IOException exception) {
			// Covers both reading the input and writing the output; the batch ends with this
			// single message.
			outputManager.printFullLine("I/O-Error. Operation is aborted.");
		}				
	}
	
	
	public void mappingExecution(String inputFilePath, String outputFilePath, Repository repository, boolean writeFile) {
		CorrespondenceLoader correspondenceLoader = new CorrespondenceLoader();
		List<Correspondence> correspondences = correspondenceLoader.loadCorrespondences(inputFilePath);
		// A null and an empty list both lead to the "Cannot process mapping!" message.
		if(correspondences != null && correspondences.size() > 0) {
			CorrespondenceProcessor correspondenceProcesser;
			if(!writeFile) {
				// Settings.maximumPathLength is read at this moment, so a path length set through
				// setSettings must be set before this call.
				correspondenceProcesser = new CorrespondenceProcessor(repository, Settings.maximumPathLength);
			} else {
				correspondenceProcesser = new CorrespondenceProcessor(repository, Settings.maximumPathLength, outputFilePath);
			}
			correspondenceProcesser.processCorrespondences(correspondences, writeFile);
		} else {
			OutputManager outputManager = new OutputManager();
			outputManager.printEmptyLine();
			outputManager.printLine("Cannot process mapping!");
		}
	}

}
