/*
 * Reads a text file of "source::target" lines into a list of correspondence pairs.
 */
package de.taldadex.hashrepository.io;

import de.taldadex.hashrepository.entities.Correspondence;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loader for text file, that contains correspondences between concepts.
 * 
 */
public class CorrespondenceLoader {
	
	/**
	 * Loads correspondence relations (restrictions) from the given text file.
	 * 
	 * @param filePath
	 * @return
	 */
	public List<Correspondence> loadCorrespondences(String filePath) {
		List<Correspondence> correspondences = new ArrayList<Correspondence>();
		TextFileManager tfManager = new TextFileManager(filePath);
		OutputManager output = new OutputManager();
		List<String> content = null;
		// Any read failure yields null rather than an empty list, so callers must check for null.
		try {
			content = tfManager.getFileContent();
		} catch (IOException e1) {
			output.printFullLine("Error in correspondence file!");
			return null;
		}
		for (String line : content) {
			// Fields after the second are ignored. For example, "a :: b :: x" gives the pair ("a",
			// "b") after trimming.
			String[] attributes = line.split("::");
			// One malformed line aborts the whole load and returns null, dropping the pairs
			// already parsed.
			if (attributes.length < 2) {
				output.printFullLine("Error in correspondence file!");
				return null;
			}
			String sourceConcept = attributes[0].trim();
			String targetConcept = attributes[1].trim();
			correspondences.add(new Correspondence(sourceConcept, targetConcept));
		}
		return correspondences;
	}
	
}
