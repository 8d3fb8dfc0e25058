/*
 * Runs one relation-type query between two concepts and prints the result to the console, followed
 * by the preprocessing steps and heuristics the query used and the elapsed time. A new
 * RelationTypeManager is built for each call, and determineRelationType must run before anything
 * is read from it, since the best path, the result path manager, the preprocessor, the flags and
 * the concepts are all read from that manager afterwards. In non-verbose mode only the best path
 * is printed. In verbose mode every path held by the result path manager is listed.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.pathbuilder.CorrespondencePreprocessor;
import de.taldadex.hashrepository.pathbuilder.RelationTypeManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;

import java.util.Map;

public class RelationTypeDeterminator {

	public void determineType(String concept1, String concept2, Repository hashRepository, boolean verbose) {						
		// Wall-clock timing covers only building the manager and running the query; the printing
		// that follows is not included in the reported milliseconds.
		long timeStart = System.currentTimeMillis();
		OutputManager outputManager = new OutputManager();
		outputManager.printEmptyLine();
		RelationTypeManager relationTypeManager = new RelationTypeManager(hashRepository);
		relationTypeManager.determineRelationType(concept1, concept2);
		long timeEnd = System.currentTimeMillis();
		long time = (timeEnd - timeStart);
		if(!verbose) {
			ResultPath path = relationTypeManager.getBestResultPath();
			if(path != null) {
				// When node-degree comparison decided the type, a ResultPath still exists but no
				// visualization is printed; its type and confidence are still shown.
				if(relationTypeManager.usedNodeDegreeComparison()) {
					outputManager.printFullLine("   Path:   No path found.");
				} else {
					outputManager.printFullLine("   Path:   " + path.getVisualization());
				}	
				outputManager.printFullLine("   Type:   " + path.getType());
				outputManager.printFullLine("   Conf:   " + path.getConfidence());				
				outputManager.printEmptyLine();
			} else {
				outputManager.printExtendedLine("No relation was found.");
			}
		} else {		
			if(relationTypeManager.getResultPathManager() != null) {
				// Paths are printed in the order of the returned map's values(), each block closed
				// by a dashed line.
				Map<Double, ResultPath> resultpaths = relationTypeManager.getResultPathManager().getAllResultPaths();
				for(ResultPath resultPath : resultpaths.values()) {
					// The node-degree flag belongs to the whole query, not to one path, so when it
					// is set every listed path prints "No path found."
					if(relationTypeManager.usedNodeDegreeComparison()) {
						outputManager.printFullLine("   Path:   No path found.");
					} else {
						outputManager.printFullLine("   Path:   " + resultPath.getVisualization());
					}
					outputManager.printFullLine("   Type:   " + resultPath.getType());
					outputManager.printFullLine("   Conf:   " + resultPath.getConfidence());
					outputManager.printFullLine(" ---------------------------------------------");					
				}								
			} else {
				outputManager.printFullLine("No results.");
			}	
		} 
		// Without a preprocessor the method returns here, so the preprocessing, heuristics,
		// concept and time lines are all skipped, even when results were printed above.
		CorrespondencePreprocessor correspondencePreprocessor = relationTypeManager.getCorrespondencePreprocessor();
		if(correspondencePreprocessor == null) {
			return;
		}
		outputManager.printEmptyLine();
		outputManager.printText("   Preprocessing: ");
		// Each flag that is set appends its short tag to the same line; if none is set the line
		// ends right after "Preprocessing: ".
		if(correspondencePreprocessor.usedSameModifierRemoval()) {
			outputManager.printText("SMR ");
		} 
		if(correspondencePreprocessor.usedSameHeadRemoval()) {
			outputManager.printText("SHR ");
		} 			
		if(correspondencePreprocessor.usedModifierRemovalOnC1()) {
			outputManager.printText("GMR-1 ");
		} 
		if(correspondencePreprocessor.usedModifierRemovalOnC2()) {
			outputManager.printText("GMR-2 ");
		}		
		if(correspondencePreprocessor.usedFuzzyMatchingOnC1()) {
			outputManager.printText("FuzzyMatch-1 ");
		}
		if(correspondencePreprocessor.usedFuzzyMatchingOnC2()) {
			outputManager.printText("FuzzyMatch-2 ");
		}
		if(correspondencePreprocessor.usedGenitiveBackTransformation()) {
			outputManager.printText("GBT");
		}		
		outputManager.printEmptyLine();
		outputManager.printText("   POST-GMR:               ");
		if(relationTypeManager.usedPostGMR()) {			
			outputManager.printText("YES\n");
		} else {
			outputManager.printText("NO\n");			
		}
		outputManager.printText("   Node Degree Heuristics: ");
		if(relationTypeManager.usedNodeDegreeComparison()) {
			outputManager.printText("YES");	
		} else {
			outputManager.printText("NO");
		}
		outputManager.printEmptyLine();
		outputManager.printFullLine("Concepts used were: ");
		// The concepts are read back from the manager rather than taken from the parameters.
		outputManager.printFullLine("   - " + relationTypeManager.getConcept1());
		outputManager.printFullLine("   - " + relationTypeManager.getConcept2());
		outputManager.printEmptyLine();
		outputManager.printExtendedLine("Time was " + time + " ms.");
	}		

}
