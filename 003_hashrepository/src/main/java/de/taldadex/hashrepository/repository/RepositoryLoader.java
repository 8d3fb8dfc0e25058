/*
 * Fills one shared Repository from a fixed sequence of relation files, each gated by its own
 * static flag in ResourceConfig. loadHashRepository hands every enabled file to a single
 * RelationFileLoader bound to that repository, so each load adds to what the earlier ones left,
 * and the order of the blocks decides what already exists when a later file is read. Each block
 * times only its own loadFileContent call, prints progress through an OutputManager and adds the
 * returned count to a running total that is printed at the end.
 */
package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.config.ResourceConfig;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.io.RelationFileLoader;
import de.taldadex.hashrepository.view.OutputManager;

/**
 * Class that loads all resources (hard coded) to the hash repository. The
 * resources are specified in {@link ResourceConfig}.
 * 
 */
public class RepositoryLoader {

	/**
	 * The caller's repository; it is handed to the RelationFileLoader in loadHashRepository and is
	 * never replaced here, so the caller sees everything loaded into it.
	 */
	private Repository hashRepository;

	/**
	 * Default constructor
	 * 
	 * @param hashRepository
	 *            The repository in that all content is loaded.
	 */
	public RepositoryLoader(Repository hashRepository) {
		this.hashRepository = hashRepository;
	}

	/**
	 * Loads all resources in hash repository. This method uses the booleans in
	 * {@link ResourceConfig} to load the resources.
	 */
	public void loadHashRepository() {
		// Running sum of the counts returned by each enabled load; it stays 0 if every flag in
		// ResourceConfig is false, and the closing "successfully loaded" line is printed in that
		// case too.
		int relations = 0;

		// One loader serves every block below, so all files land in the same repository in the
		// order in which the blocks appear.
		RelationFileLoader relationFileLoader = new RelationFileLoader(hashRepository);
		OutputManager outputManager = new OutputManager();

		// The overall time spans all blocks including their console output, while each per-block
		// time covers only the loadFileContent call.
		long overallTimeStart = System.currentTimeMillis();

		// load wikipedia data
		if (ResourceConfig.loadWikipedia) {

			outputManager.printExtendedLine(" *** LOADING WIKIPEDIA DATA ***");
			outputManager.printLine("    Please wait... ");
			// Per-resource timing; for example, a load that returns after 1500 ms gives time 1500,
			// which is printed only together with a non-zero count.
			long timeStart = System.currentTimeMillis();
			// The fourth argument enables quality control, which is on here for every resource
			// except ConceptNet. The last argument keeps only relations whose target is already
			// in the repository, which is on only for the redirects.
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_WIKIPEDIA,
					Language.ENGLISH, Resource.WIKIPEDIA, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			// A count of 0 skips the DONE text and the count line, but the trailing empty line is
			// still printed; this block and the filtered, field reference and redirect blocks
			// print one extra empty line when the count is non-zero.
			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
				outputManager.printEmptyLine();
			}
			outputManager.printEmptyLine();

			// Zero counts are added as well, so the total is the plain sum over the enabled
			// resources, e.g. 1200 + 0 + 300 gives 1500.
			relations += counter;
		}

		// load wikipedia filtered data
		if (ResourceConfig.loadWikipediaFiltered) {

			outputManager.printExtendedLine(" *** LOADING WIKIPEDIA FILTERED DATA ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			// The same arguments as the plain Wikipedia load except the path and the Resource tag,
			// so its relations can be counted apart through
			// Repository.getNumberOfRelations(Resource).
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_WIKIPEDIA_FILTERED,
					Language.ENGLISH, Resource.WIKIPEDIA_FILTERED, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
				outputManager.printEmptyLine();
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load field references from wikipedia
		if (ResourceConfig.loadWikipediaFieldReferences) {

			outputManager.printExtendedLine(" *** LOADING WIKIPEDIA FIELD REFERENCES DATA ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_WIKIPEDIA_FIELD_REF,
					Language.ENGLISH,
					Resource.WIKIPEDIA_FIELD_REF, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
				outputManager.printEmptyLine();
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load wordnet data
		if (ResourceConfig.loadWordNet) {

			outputManager.printExtendedLine(" *** LOADING WORDNET DATA ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_WORDNET,
					Language.ENGLISH, Resource.WORDNET, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load UMLS data
		if (ResourceConfig.loadUMLS) {

			outputManager.printExtendedLine(" *** LOADING UMLS DATA ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_UMLS,
					Language.ENGLISH, Resource.UMLS, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load open thesaurus data
		if (ResourceConfig.loadOpenThesaurus) {

			outputManager.printExtendedLine(" *** LOADING OPEN THESAURUS DATA ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			// The only resource in this method loaded as German; every other block passes
			// Language.ENGLISH.
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_OPEN_THESAURUS,
					Language.GERMAN, Resource.OPEN_THESAURUS, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load conceptnet data
		if (ResourceConfig.loadConceptNet) {

			outputManager.printExtendedLine(" *** LOADING CONCEPTNET ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_CONCEPTNET,
					Language.ENGLISH, Resource.CONCEPTNET, false, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
			}
			outputManager.printEmptyLine();

			relations += counter;
		}
		
		// load wikipedia redirects data
		if (ResourceConfig.loadWikipediaRedirects) {

			outputManager.printExtendedLine(" *** LOADING WIKIPEDIA RE-DIRECTS DATA ***");
			outputManager.printLine("    Please wait... ");
			// Runs after the Wikipedia, WordNet, UMLS, OpenThesaurus and ConceptNet blocks and
			// before the extension file, so whatever those enabled loads put into the repository
			// is already present when this file is read; reordering the blocks changes that.
			long timeStart = System.currentTimeMillis();
			// quality control is always used for the redirects
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_WIKIPEDIA_REDIRECTS,
					Language.ENGLISH, Resource.WIKIPEDIA_REDIRECTS, true, true);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
				outputManager.printEmptyLine();
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// load extension file data
		if (ResourceConfig.loadExtension) {

			outputManager.printExtendedLine(" *** LOADING EXTENSION FILE ***");
			outputManager.printLine("    Please wait... ");
			long timeStart = System.currentTimeMillis();
			// The extension file comes last, after the redirects.
			int counter = relationFileLoader.loadFileContent(RepositoryFilePaths.DATA_EXTENSION,
					Language.ENGLISH, Resource.EXTENSION, true, false);
			long timeEnd = System.currentTimeMillis();
			long time = timeEnd - timeStart;

			if (counter != 0) {
				outputManager.printText("DONE.\n");
				outputManager.printExtendedLine(counter
						+ " relations were loaded. Time was " + time + " ms.");
			}
			outputManager.printEmptyLine();

			relations += counter;
		}

		// end time of operation
		long overallTime = System.currentTimeMillis() - overallTimeStart;

		// print summarize
		outputManager.printFullLine("Data was successfully loaded.");
		// The total is printed even when it is 0; the repository's rejected and excluded counters
		// are not reported by this method.
		outputManager.printExtendedLine(relations
				+ " relations were loaded to the repository. "
				+ "Overall Time was " + overallTime + " ms.");
	}
	
}
