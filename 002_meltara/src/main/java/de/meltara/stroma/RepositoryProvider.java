package de.meltara.stroma;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.Strategy;
import javatools.parsers.PlingStemmer;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.exec.SemanticRepositoryAPI;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/*
 * Provides access to the repository.
 */
public class RepositoryProvider extends Strategy {

	private SemanticRepositoryAPI semanticRepositoryAPI;

	/**
	 * Any language other than ENGLISH falls back to German. WordNet is loaded here, before any
	 * query can run.
	 */
	public RepositoryProvider(Language language) {

		if (language == Language.ENGLISH) {
			this.semanticRepositoryAPI = new SemanticRepositoryAPI(Language.ENGLISH, FilePaths.SEMREP_RESOURCES);
		} else {
			this.semanticRepositoryAPI = new SemanticRepositoryAPI(Language.GERMAN, FilePaths.SEMREP_RESOURCES);
		}
		semanticRepositoryAPI.loadWordNet();
	}

	/**
	 * Both words are lower-cased but not stemmed, unlike the boolean checks below. Identical words
	 * return EQUAL without querying the repository.
	 */
	public RelationType getRelation(String word1, String word2) {

		// Initialize report
		initializeLog();
		log.add("SemRep is available.");

		// Make sure the word is in lower case
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// If the two words are identic, they are considered equal
		if (word1.equals(word2)) {
			log.add(" - The two words are identic. Return EQUAL.");
			return RelationType.EQUAL;
		}

		// In any other cases, the repository is queried.
		ResultPath path = semanticRepositoryAPI.executeQuery(word1, word2);

		// If no paths were found, we cannot decide
		if (path == null) {
			log.add(" - SemRep could not find any path. Return UNDECIDED.");
			return RelationType.UNDECIDED;
		}

		log.add(" - A path was found: " + path.getVisualization());
		log.add(" - Path confidence was " + path.getConfidence() + ".");

		// Return a relation depending on the type of the path resulting from the query
		switch (path.getType()) {

			case IS_A:
				return RelationType.IS_A;
			case INVERSE_IS_A:
				return RelationType.INVERSE_IS_A;
			case HAS_A:
				return RelationType.HAS_A;
			case PART_OF:
				return RelationType.PART_OF;
			case EQUAL:
				return RelationType.EQUAL;
			case RELATED:
				return RelationType.RELATED;
			default:
				return RelationType.UNDECIDED;
		}
	}

	public boolean isInDictionary(String word) {
		return this.semanticRepositoryAPI.isInDictionary(word);
	}

	/**
	 * Part-of is tested in both directions, but generalisation only as a hypernym of word1 over
	 * word2. IS_A paths (hyponymy) do not count here.
	 */
	public boolean areSemanticallyRelated(String word1, String word2) {
		if (this.areSynonyms(word1, word2) || this.isHypernym(word1, word2) || this.isMeronym(word1, word2) ||
		        this.isMeronym(word2, word1)) {
			return true;
		}
		return false;
	}

	/**
	 * Both words are lower-cased and stemmed before querying. A false result means either no EQUAL
	 * path or no path at all.
	 */
	public boolean areSynonyms(String word1, String word2) {

		// Make sure the word is in lower case
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// Stem both words
		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		// Query the repository
		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		// If no paths were found, we cannot decide
		if (path == null) {
			return false;
		}

		// Synonyms are given, if this is an "equal" relation
		if (path.getType() == PathType.EQUAL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Direction matters: the result is true only for an IS_A path from word1 to word2.
	 */
	public boolean isHyponym(String word1, String word2) {

		// Make sure the word is in lower case
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// Stem both words
		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		// Query the repository
		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		// If no paths were found, we cannot decide
		if (path == null) {
			return false;
		}

		// A hyponym is given, if this is an "is-a" relation
		if (path.getType() == PathType.IS_A) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for an INVERSE_IS_A path from word1 to word2, the reverse of isHyponym.
	 */
	public boolean isHypernym(String word1, String word2) {

		// Make sure the word is in lower case
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// Stem both words
		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		// Query the repository
		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		// If no paths were found, we cannot decide
		if (path == null) {
			return false;
		}

		// A hypernym is given, if this is an inverse "is-a" relation
		if (path.getType() == PathType.INVERSE_IS_A) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for a PART_OF path from word1 to word2. Callers check the other direction
	 * themselves.
	 */
	public boolean isMeronym(String word1, String word2) {

		// Make sure the word is in lower case
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// Stem both words
		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		// Query the repository
		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		// If no paths were found, we cannot decide
		if (path == null) {
			return false;
		}

		// A meronym is given, if this is a "part-of" relation
		if (path.getType() == PathType.PART_OF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Every key read below must be present in SEMREP_SETTINGS. A missing key yields null, which
	 * makes the parse calls throw.
	 */
	public void setRepositoryConfiguration() throws IOException {

		// Load properties from the configuration file
		Properties properties = new Properties();
		BufferedInputStream stream =
		        new BufferedInputStream(new FileInputStream(FilePaths.SEMREP_SETTINGS));
		try {
			properties.load(stream);
		} finally {
			stream.close();
		}

		// Parse confidence values
		double wikipediaConfidence = Double.parseDouble((String) properties.get("wikipedia"));
		double wordNetConfidence = Double.parseDouble((String) properties.get("wordnet"));
		double umlsConfidence = Double.parseDouble((String) properties.get("umls"));
		double equalConfidence = Double.parseDouble((String) properties.get("equal"));
		double generalizationConfidence = Double.parseDouble((String) properties.get("generalization"));
		double aggregationConfidence = Double.parseDouble((String) properties.get("aggregation"));
		double heterogeneousPaths = Double.parseDouble((String) properties.get("heterogeneous_paths"));
		double contradictingPaths = Double.parseDouble((String) properties.get("contradicting_paths"));
		double wordNetOnlyBonus = Double.parseDouble((String) properties.get("wordnet_only_bonus"));

		// Finish configuration of the repository
		this.semanticRepositoryAPI.setConfiguration(wordNetConfidence, wikipediaConfidence, umlsConfidence,
		        equalConfidence, generalizationConfidence, aggregationConfidence, heterogeneousPaths,
		        contradictingPaths, wordNetOnlyBonus);

		// Parse settings
		int maximumPathLength = Integer.parseInt((String) properties.get("maximal_path_length"));
		double minimumConfidence = Double.parseDouble((String) properties.get("minimum_confidence"));
		double degreeComparisonThreshold = Double.parseDouble((String) properties.get("degree_comparison"));
		boolean fullSearch = true;
		// Only the exact string "0" disables a flag. Any other value, including "false", leaves it
		// enabled.
		if (((String) properties.get("full_search")).equals("0")) {
			fullSearch = false;
		}
		boolean preprocessing = true;
		if (((String) properties.get("preprocessing")).equals("0")) {
			preprocessing = false;
		}
		boolean postGMR = true;
		if (((String) properties.get("postGMR")).equals("0")) {
			postGMR = false;
		}

		// Finish configuration of the repository
		this.semanticRepositoryAPI.setSettings(minimumConfidence, maximumPathLength, true,
		        degreeComparisonThreshold, fullSearch, preprocessing, postGMR);
	}

	/**
	 * As in the constructor, every non-English language selects German.
	 */
	public void setLanguage(Language language) {
		if (language == Language.ENGLISH) {
			this.semanticRepositoryAPI.setLanguage(Language.ENGLISH);
		} else {
			this.semanticRepositoryAPI.setLanguage(Language.GERMAN);
		}
	}
}
