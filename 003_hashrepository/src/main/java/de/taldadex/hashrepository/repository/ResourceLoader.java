/*
 * Loads one resource, chosen by name, into a shared Repository. loadResource matches the name
 * against a fixed set of keywords and runs a fresh RelationFileLoader on the matching file with a
 * fixed language and Resource tag. It then reports the count, the elapsed time and the
 * repository's rejected and excluded counters through an OutputManager.
 */
package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.io.RelationFileLoader;
import de.taldadex.hashrepository.view.OutputManager;

/**
 * Loads/imports external resources according to an input string parameter to the
 * main repository.
 * 
 */
public class ResourceLoader {

	private Repository hashRepository;

	/**
	 * Default constructor
	 * 
	 * @param hashRepository
	 *            The repository in that all content is loaded.
	 */
	public ResourceLoader(Repository hashRepository) {
		this.hashRepository = hashRepository;
	}

	/**
	 * Loads an resource to the repository. The resource type is specified by a
	 * string.
	 * 
	 * @param resource
	 *            String type of the resource, for example "wikipedia" or
	 *            "wordnet".
	 * @param useFilter
	 */
	public void loadResource(String resource, boolean useFilter) {
		int counter = 0;
		OutputManager outputManager = new OutputManager();

		// Timing starts before the name is matched; an unknown name returns before any time is
		// computed.
		long timeStart = System.currentTimeMillis();


		// equalsIgnoreCase makes "WordNet" and "wordnet" pick the same branch, but the multi-word
		// keys need exactly one space, so "wikipedia  filtered" falls through to the error; a null
		// name throws NullPointerException here.
		if (resource.equalsIgnoreCase("wikipedia")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_WIKIPEDIA, Language.ENGLISH,
					Resource.WIKIPEDIA, useFilter, false);
		} else if (resource.equalsIgnoreCase("wikipedia filtered")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_WIKIPEDIA_FILTERED,
					Language.ENGLISH, Resource.WIKIPEDIA_FILTERED, useFilter, false);
		} else if (resource.equalsIgnoreCase("wikipedia fieldref")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_WIKIPEDIA_FIELD_REF,
					Language.ENGLISH,
					Resource.WIKIPEDIA_FIELD_REF, useFilter, false);
		} else if (resource.equalsIgnoreCase("wordnet")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_WORDNET, Language.ENGLISH,
					Resource.WORDNET, useFilter, false);
		} else if (resource.equalsIgnoreCase("umls")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_UMLS, Language.ENGLISH, Resource.UMLS,
					useFilter, false);
		} else if (resource.equalsIgnoreCase("wikipedia redirects")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			// Ignores useFilter and always passes true as the fourth argument; the fifth argument
			// is false here, whereas RepositoryLoader passes true for the same file.
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_WIKIPEDIA_REDIRECTS, Language.ENGLISH,
					Resource.WIKIPEDIA_REDIRECTS, true, false);
		} else if (resource.equalsIgnoreCase("openthesaurus")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			// The only German resource; like the test file, it passes false as the fourth argument
			// regardless of useFilter.
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_OPEN_THESAURUS, Language.GERMAN,
					Resource.OPEN_THESAURUS, false, false);
		} else if (resource.equalsIgnoreCase("conceptnet")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_CONCEPTNET, Language.ENGLISH,
					Resource.CONCEPTNET, useFilter, false);
		} else if (resource.equalsIgnoreCase("extension")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_EXTENSION, Language.ENGLISH,
					Resource.EXTENSION, useFilter, false);
		} else if (resource.equalsIgnoreCase("test")) {
			RelationFileLoader relationFileLoader = new RelationFileLoader(
					hashRepository);
			counter = relationFileLoader.loadFileContent(
					RepositoryFilePaths.DATA_TEST, Language.ENGLISH,
					Resource.TEST, false, false);
		} else {
			// An unknown name stops here without loading anything or printing the counters.
			outputManager.printFullLine("Illegal resource! Cannot complete operation.");
			return;
		}

		outputManager.printExtendedLine("Please wait...");

		// A zero count ends the call before the success and counter lines are printed.
		if (counter == 0) {
			outputManager.printFullLine("Error! No relations were loaded.");
			return;
		}
		long timeEnd = System.currentTimeMillis();
		long time = timeEnd - timeStart;

		outputManager.printFullLine("Done. " + counter
				+ " relations were loaded. " + "Time was " + time + " ms.");
		// These counters are reset only by Repository.resetCounter, which is not called here, so
		// they accumulate over every load since the last reset; e.g. 5 rejections earlier plus 3
		// now prints 8.
		outputManager.printFullLine("Rejected relations: "
				+ hashRepository.getNumberOfRejectedRelations() + ",   "
				+ "excluded relations: "
				+ hashRepository.getNumberOfExcludedRelations());
	}
}
