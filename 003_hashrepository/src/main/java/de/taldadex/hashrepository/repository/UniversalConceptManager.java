package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.io.TextFileManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to determine concepts that are irrelevant. Those concepts will be
 * excluded while loading.
 * 
 */
public class UniversalConceptManager {

	/**
	 * Both sets are static but filled by the private constructor, so they stay empty until
	 * getInstance first runs.
	 */
	private static Set<String> termList;

	private static Set<String> termListWikipedia;

	private static UniversalConceptManager instance;

	/**
	 * Default constructur.
	 */
	private UniversalConceptManager() {
		termListWikipedia = new HashSet<String>();
		termList = new HashSet<String>();
		try {
			loadTerms();
		} catch (IOException e) {
			// If the file cannot be read, both lists stay empty and no term is excluded.
			e.printStackTrace();
		}
	}

	/**
	 * Loads content from the "prog/universal_concepts.txt"-file.
	 * @throws IOException 
	 */
	private void loadTerms() throws IOException {
		TextFileManager textFileManager = new TextFileManager(RepositoryFilePaths.UNIVERSAL_CONCEPTS);
		List<String> fileContent = textFileManager.getFileContent();


		// begin reading content
		for (String line : fileContent) {

			// ignore comment lines
			if (line.startsWith("'"))
				continue;

			// Lines starting with an apostrophe are skipped. A "Wiki:" or "wiki:" prefix sends the
			// rest of the line to the Wikipedia list. "#" separates equal terms, e.g. "wiki:
			// Foo#Bar Baz" adds "foo" and "bar baz".
			boolean wikipediaTerm = false;
			
			// check for wikipedia prefix and cut it off
			if (line.startsWith("Wiki:") || line.startsWith("wiki:")) {
				wikipediaTerm = true;
				line = line.substring(5).trim();
			}

			// create an array of equal words
			String[] terms = line.split("#");

			// iterate all terms
			for (int i = 0; i < terms.length; i++) {

				// convert to lowercase since everything is stored in lowercase
				terms[i] = terms[i].trim().toLowerCase();
				
				if (wikipediaTerm)
					termListWikipedia.add(terms[i]);
				else
					termList.add(terms[i]);
			}
		}
	}

	/**
	 * Only one instance of UniversalConceptManager can be created (singleton).
	 * 
	 * @return The instance of {@link UniversalConceptManager}.
	 */
	public static UniversalConceptManager getInstance() {

		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new UniversalConceptManager();
		}
		return instance;
	}

	/**
	 * Checks whether the term is in the list of Wikipedia terms to exclude.
	 * 
	 * @param term
	 *            The term to check.
	 * @return true if term is in list of universal Wikipedia terms.
	 */
	public boolean isExcludedTermWikipedia(String term) {

		// convert to lowercase since everything is stored in lowercase
		term = term.toLowerCase();

		// Input is lowercased but not trimmed, so a term with surrounding spaces does not match.
		if (termListWikipedia.contains(term))
			return true;
		else
			return false;
	}
	
	/**
	 * This term shall be excluded.
	 * 
	 * @param term
	 *            The term to check.
	 * @return true if term is in list of universal terms.
	 */
	public boolean isExcludedTerm(String term) {

		// convert to lowercase since everything is stored in lowercase
		term = term.toLowerCase();

		if (termList.contains(term))
			return true;
		else
			return false;
	}
}
