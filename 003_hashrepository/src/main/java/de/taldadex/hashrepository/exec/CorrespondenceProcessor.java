/*
 * Finds a relation type for each source/target concept pair. A new RelationTypeManager is used for
 * each pair, the lookup is timed, and the best path found is stored on the correspondence. Each
 * result becomes a row of a console table. When writing is requested, a text report is built
 * alongside the table and written once after the loop. It can only be written to outputFilePath,
 * which the three-argument constructor sets.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.entities.Correspondence;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.pathbuilder.RelationTypeManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;
import de.taldadex.hashrepository.view.TableOutputManager;

import java.io.IOException;
import java.util.List;

public class CorrespondenceProcessor {

	private Repository hashRepository;
	private String outputFilePath;
	
	/**
	 * Leaves outputFilePath null, so a processCorrespondences call with writeInFile=true ends in
	 * the internal-error message from writeFile.
	 */
	public CorrespondenceProcessor(
			Repository hashRepository,
			int pathLengthThreshold) {
				
		this.hashRepository = hashRepository;
		this.outputFilePath = null;
		
	}
	
	public CorrespondenceProcessor(Repository hashRepository,
									int pathLengthThreshold,
									String outputFilePath) {
		
		this.hashRepository = hashRepository;
		this.outputFilePath = outputFilePath;
		
	}
	
	public void processCorrespondences(
			List<Correspondence> correspondences,
			boolean writeInFile) {
		
		StringBuffer outputFile = new StringBuffer();
		OutputManager outputManager = new OutputManager();
		
		// Four column widths, one for each header entry and each row field below: source, target,
		// type, time.
		int[] columns = { 28, 28, 12, 6};
		TableOutputManager tableOutputManager = new TableOutputManager(columns, true, true, true);
		outputManager.printEmptyLine();
		
		String[] headData = { "Src Concept", "Trg Concept", "Type", "Time" };
		tableOutputManager.insertTableHead(headData, true);
		
		for (Correspondence correspondence : correspondences) {
			
			// The time in milliseconds covers building the manager and determining the type, but
			// not printing the row.
			long timeStart = System.currentTimeMillis();
			
			// Determine type of correspondence:
			String concept1 = correspondence.getSourceConcept();
			String concept2 = correspondence.getTargetConcept();
			
			RelationTypeManager relationTypeManager = new RelationTypeManager(hashRepository);
			relationTypeManager.determineRelationType(concept1, concept2);
			
			ResultPath bestPath = relationTypeManager.getBestResultPath();
			
			long time = System.currentTimeMillis() - timeStart;
			
			// The correspondence is changed only when a path was found; otherwise it stays as it
			// was, and the row and report show "N/A".
			if (bestPath != null) {
				correspondence.setResultPath(bestPath, time);
			}
			
			String type;
			String pathVisualization;
			
			if (bestPath != null) {
				type = bestPath.getType().toString();
				pathVisualization = bestPath.getVisualization();
			} else {
				type = "N/A";
				pathVisualization = "N/A";
			}
			
			// Present results of each correspondence to the user:
			String[] data = { concept1, concept2, type, time + ""};
			tableOutputManager.insertRow(data, true);
			
			// Each correspondence adds a five-line block to the report, ending with a dashed
			// separator.
			if (writeInFile) {
				outputFile.append(" Correspondence:   '" + concept1 + "'   <->   '" + concept2 + "'\n");
				outputFile.append(" Best path:        " + pathVisualization + "\n");
				outputFile.append(" Determined Type:  " + type + "\n");
				outputFile.append(" Execution time:   " + time + "\n");
				outputFile.append("-----------------------------------------------------------\n");
			}
			
		}
		
		tableOutputManager.printHorizontalLine(true);
		outputManager.printEmptyLine();
		
		// The file is written only after all rows are done, so it holds the whole batch in one
		// write.
		if (writeInFile) {
			this.writeFile(outputFile.toString());
		}
		
	}
	
	/**
	 * Needs a non-null outputFilePath. Write errors are printed and not rethrown.
	 */
	private void writeFile(String fileConent) {
		
		OutputManager outputManager = new OutputManager();
		
		if (this.outputFilePath == null) { 
			outputManager.printLine("Cannot write file (internal error).");
			return;
		}
		
		TextFileManager textFileManager = new TextFileManager(this.outputFilePath);
						
		try {
			textFileManager.writeFile(fileConent);
		} catch (IOException e) {
			
			outputManager.printLine("Error while trying to write output file!");
			
		} 
		
	}

}
