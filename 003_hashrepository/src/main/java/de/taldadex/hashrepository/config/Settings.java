package de.taldadex.hashrepository.config;

/** global settings of the semantic repository */
public class Settings {

	/** the maximal path length when searching for semantic relationships */
	public static int maximumPathLength;
	
	/** the minimal confidence a computed path has to have in order to be regarded as semantic relationship */
	public static double confidenceThreshold;	
	
	/** if enabled, node degrees are compared */
	public static boolean enableNodeDegreeComparison;
	
	/** threshold for the quotient of node degrees */
	public static double nodeDegreeQuotientThreshold;
	
	/**
	 * These fields have no defaults, so they stay 0 or false unless PropertiesLoader finds its
	 * file.
	 */
	public static boolean allPathsOption;
	public static boolean enablePreprocessing;
	public static boolean enableAutoStemming;
	public static boolean enablePostGMR;
	public static boolean enableFuzzySearch;

	
}
