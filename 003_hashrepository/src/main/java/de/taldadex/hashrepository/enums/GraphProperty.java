/*
 * String constants naming the property keys of graph elements (concept, link type, language,
 * resource, confidence) and the values used for the language and resource properties.
 */
package de.taldadex.hashrepository.enums;

public class GraphProperty {

	public final static String KEY_CONCEPT = "concept";

	public final static String KEY_LINKTYPE = "type";

	public final static String KEY_LANGUAGE = "lang";

	public final static String KEY_RESOURCE = "src";

	public final static String KEY_CONFIDENCE = "confidence";

	// Values

	public final static String VALUE_LANGUAGE_EN = "eng";

	public final static String VALUE_LANGUAGE_DE = "deu";

	public final static String VALUE_RESOURCE_WIKIPEDIA = "wi";

	public final static String VALUE_RESOURCE_WORDNET = "wn";
}
