/*
 * Holds mutable static weights for each knowledge resource, each relation type and the path
 * adjustments, and maps enum values to them. Both lookups read the fields at call time, so values
 * replaced by PropertiesLoader.loadProperties take effect for later calls; enum constants without
 * a case give 0.
 */
package de.taldadex.hashrepository.config;

import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

public class Confidence {

	// Resources
	public static double WORDNET_CONFIDENCE = 0.97;
	public static double WIKIPEDIA_CONFIDENCE = 0.82;
	public static double WIKIPEDIA_REDIRECT_CONFIDENCE = 0.95;
	public static double WIKIPEDIA_FIELD_REF_CONFIDENCE = 0.8;
	public static double UMLS_CONFIDENCE = 0.95;
	public static double OPEN_THESAURUS_CONFIDENCE = 0.96;
	public static double CONCEPTNET_CONFIDENCE = 0.77;
	
	public static double TEST_CONFIDENCE = 0.9;
	
	/**
	 * Final, so it is the one resource weight the properties file cannot change.
	 */
	public static final double DEFAULT_CONFIDENCE = 1d;

	// Relations	
	public static double EQUAL_CONFIDENCE = 0.97;
	public static double GENERALIZATION_CONFIDENCE = 0.95;
	public static double AGGREGATION_CONFIDENCE = 0.8;

	
	// Path reductions and bonuses
	public static double HETEROGENEOUS_PATH_REDUCTION = 0.12;
	public static double CONTRADICTING_PATHS_REDUCTION = 0.2;
	public static double WORDNET_ONLY_BONUS = 0.1;

	public static double getResourceConfidence(Resource resource){
		
		switch (resource){
		
		case WIKIPEDIA:
			return WIKIPEDIA_CONFIDENCE;
		case WIKIPEDIA_REDIRECTS:
			return WIKIPEDIA_REDIRECT_CONFIDENCE;
		case WIKIPEDIA_FIELD_REF:
			return WIKIPEDIA_FIELD_REF_CONFIDENCE;		
		case WORDNET:
			return WORDNET_CONFIDENCE;
		case UMLS:
			return UMLS_CONFIDENCE;
		case OPEN_THESAURUS:
			return OPEN_THESAURUS_CONFIDENCE;
		case CONCEPTNET:
			return CONCEPTNET_CONFIDENCE;
		case TEST:
			return TEST_CONFIDENCE;	
		case DEFAULT:
			return DEFAULT_CONFIDENCE;
		// A resource without a case here gets a weight of 0 rather than an error.
		default:
			return 0d;
		
		}
		
		
	}
	
	/**
	 * IS_A and INVERSE_IS_A share the generalization weight, and HAS_A and PART_OF share the
	 * aggregation weight, so with the initial values IS_A yields 0.95 and PART_OF 0.8.
	 */
	public static double getTypeConfidence(PathType type){
		
		switch (type){
		
		case IS_A:
			return GENERALIZATION_CONFIDENCE;
		case INVERSE_IS_A:
			return GENERALIZATION_CONFIDENCE;
		case HAS_A:
			return AGGREGATION_CONFIDENCE;
		case PART_OF:
			return AGGREGATION_CONFIDENCE;
		case EQUAL:
			return EQUAL_CONFIDENCE;
		default:
			return 0d;
		
		}
		
		
	}

}
