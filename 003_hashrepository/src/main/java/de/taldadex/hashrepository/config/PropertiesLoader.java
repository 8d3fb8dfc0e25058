/*
 * Reads prog/semrep.properties from the classpath and writes its values into the static fields of
 * ResourceConfig, RepositoryDirectories, Settings and Confidence, replacing their initial values.
 * It has to run before RepositoryFilePaths is initialized for repository_path to reach the data
 * file paths, since those paths are built once from RepositoryDirectories.REPOSITORY_DATA.
 */
package de.taldadex.hashrepository.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Loads the properties file into the static configuration fields. */
public class PropertiesLoader {

	public void loadProperties() throws IOException {

		Properties settings = new Properties();

		ClassLoader classLoader = PropertiesLoader.class.getClassLoader();
		// PROPERTIES_FILE is a compile-time constant, so reading it here does not initialize
		// RepositoryFilePaths, and its data paths are not fixed yet.
		InputStream input = classLoader.getResourceAsStream(RepositoryFilePaths.PROPERTIES_FILE);

		// Without the file nothing is changed, and every field keeps its initial value.
		if(input==null){
			return;
		}

		settings.load(input);
		input.close();

		// Only the exact string true enables a flag; an absent key or any other text yields false,
		// even where ResourceConfig starts out true.
		ResourceConfig.loadWikipedia = "true".equals(settings.get("load_wikipedia"));
		ResourceConfig.loadWikipediaFiltered = "true".equals(settings.get("load_wikipedia_filtered"));
		ResourceConfig.loadWikipediaFieldReferences = "true".equals(settings.get("load_wikipedia_field_references"));
		ResourceConfig.loadWikipediaRedirects = "true".equals(settings.get("load_wikipedia_redirects"));
		ResourceConfig.loadWordNet = "true".equals(settings.get("load_wordnet"));
		ResourceConfig.loadUMLS = "true".equals(settings.get("load_umls"));
		ResourceConfig.loadExtension = "true".equals(settings.get("load_extension"));
		ResourceConfig.loadConceptNet = "true".equals(settings.get("load_conceptnet"));
		ResourceConfig.loadOpenThesaurus = "true".equals(settings.get("load_openthesaurus"));


		// An absent repository_path key sets the folder to null.
		RepositoryDirectories.REPOSITORY_DATA = settings.getProperty("repository_path");
		// Numeric keys are required: an absent key makes parseInt throw NumberFormatException and
		// parseDouble throw NullPointerException, and the fields assigned before that point stay
		// changed.
		Settings.maximumPathLength = Integer.parseInt((String) settings.get("maximal_path_length"));
		Settings.allPathsOption = "true".equals(settings.get("all_paths_option"));
		Settings.confidenceThreshold = Double.parseDouble((String) settings.get("acceptance_threshold"));
		Settings.enablePostGMR = "true".equals(settings.get("post_gmr"));
		Settings.enableFuzzySearch = "true".equals(settings.get("fuzzy_search"));
		Settings.enablePreprocessing = "true".equals(settings.get("preprocessing"));
		Settings.enableNodeDegreeComparison = "true".equals(settings.get("degree_comparison"));
		Settings.nodeDegreeQuotientThreshold = Double.parseDouble((String) settings.get("degree_comparison_factor"));
		Settings.enableAutoStemming = "true".equals(settings.get("auto_stemming"));


		// OPEN_THESAURUS_CONFIDENCE and TEST_CONFIDENCE are not read and keep their initial
		// values.
		Confidence.WIKIPEDIA_CONFIDENCE = Double.parseDouble((String) settings.get("wikipedia"));
		Confidence.WIKIPEDIA_FIELD_REF_CONFIDENCE = Double.parseDouble((String) settings.get("wikipedia_field_references"));
		Confidence.WIKIPEDIA_REDIRECT_CONFIDENCE = Double.parseDouble((String) settings.get("wikipedia_redirects"));
		Confidence.WORDNET_CONFIDENCE = Double.parseDouble((String) settings.get("wordnet"));
		Confidence.UMLS_CONFIDENCE = Double.parseDouble((String) settings.get("umls"));
		Confidence.CONCEPTNET_CONFIDENCE = Double.parseDouble((String) settings.get("conceptnet"));
		Confidence.EQUAL_CONFIDENCE = Double.parseDouble((String) settings.get("equal"));
		Confidence.GENERALIZATION_CONFIDENCE = Double.parseDouble((String) settings.get("generalization"));
		Confidence.AGGREGATION_CONFIDENCE = Double.parseDouble((String) settings.get("aggregation"));
		Confidence.CONTRADICTING_PATHS_REDUCTION = Double.parseDouble((String) settings.get("contradicting_paths"));
		Confidence.HETEROGENEOUS_PATH_REDUCTION = Double.parseDouble((String) settings.get("heterogeneous_paths"));
		Confidence.WORDNET_ONLY_BONUS = Double.parseDouble((String) settings.get("wordnet_only_bonus"));

		

	}

}
