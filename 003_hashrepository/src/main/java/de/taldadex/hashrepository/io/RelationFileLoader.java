package de.taldadex.hashrepository.io;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.util.Stemmer;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;
import java.util.List;

/**
 * Loader for text file, that contains entries about relations between concepts.
 */
public class RelationFileLoader {

	private Repository hashRepository;

	public RelationFileLoader(Repository hashRepository) {
		this.hashRepository = hashRepository;
	}

	/**
	 * Loads a file in 'CSV format': Each line consists of the source concept,
	 * target concept and type id, separated by '::', for example:
	 * begin::start::1. If auto stemming is enabled, both concepts are
	 * replaced by their stems.
	 * <p>
	 * The line is ignored, if it does not comply to the standard.
	 * 
	 * @param filepath
	 * @param lang
	 *            is language
	 * @param resource
	 *            is resource (source)
	 * @param qualityControl
	 *            is quality control flag
	 * @param checkIfTargetExists
	 *            if true, target concept will only be added if it is contained
	 *            by SemRep.
	 * @return number of inserted relations
	 */
	public int loadFileContent(String filepath, Language lang,
			Resource resource, boolean qualityControl, boolean checkIfTargetExists) {
		OutputManager output = new OutputManager();
		TextFileManager tfManager = new TextFileManager(filepath);
		List<String> fileContent;
		try {
			fileContent = tfManager.getFileContent();
		} catch (IOException e) {
			output.printFullLine("I/O-Error! Cannot load relation file.");
			output.printFullLine("Path: " + filepath);
			return 0;
		}
		int relationCounter = 0;
		int lineCounter = 1;
		for (String line : fileContent) {
			// Collapses a triple separator, e.g. "a:::b::1" becomes "a::b::1" and splits into
			// three fields.
			line = line.replace(":::", "::");
			String[] attributes = line.split("::");
			// split() drops trailing empty fields, so "a::b::" yields two fields and is reported
			// as illegal.
			if (attributes.length != 3) {
				output.printFullLine("Illegal line in source file: Line "
						+ lineCounter);
				lineCounter++;
				continue;
			}
			String concept1 = attributes[0];
			String concept2 = attributes[1];
			// Both concepts are stemmed with the same language before the target check, so that
			// check uses the stemmed form.
			if (Settings.enableAutoStemming) {
				Stemmer stemmer = new Stemmer();
				concept1 = stemmer.getStem(concept1, lang);
				concept2 = stemmer.getStem(concept2, lang);
			}

			PathType type;
			try {
				type = PathType.getTypeFromId(Integer.parseInt(attributes[2]
						.trim()));
			} catch (NumberFormatException e) {
				output.printFullLine("Illegal line in source file: Line "
						+ lineCounter);
				lineCounter++;
				continue;
			}

			// An id with no PathType skips the line without any message, unlike a malformed line.
			if (type == null)
				continue;
			// With the check on, a relation whose target is not already in the repository is
			// dropped without a message and not counted.
			if (checkIfTargetExists) {
				if (hashRepository.conceptExists(concept2)) {
					hashRepository.addRelation(concept1, concept2, resource,
							type, lang, false, qualityControl);
					relationCounter++;
				}
				lineCounter++;
			} else {
				hashRepository.addRelation(concept1, concept2, resource, type,
						lang, false, qualityControl);
				relationCounter++;
				lineCounter++;
			}
		}
		// Counts added relations only. Rejected and skipped lines are not included.
		return relationCounter;
	}

}
