/*
 * Flags choosing which resources get loaded. PropertiesLoader.loadProperties overwrites all nine,
 * so once a properties file is found these initial values no longer apply.
 */
package de.taldadex.hashrepository.config;

public class ResourceConfig {

	/** determines which resources shall be initialized */
	public static boolean loadWikipedia = false;
	public static boolean loadWikipediaFiltered = true;
	public static boolean loadWikipediaRedirects = true;
	public static boolean loadWikipediaFieldReferences = true;
	public static boolean loadWordNet = true;
	public static boolean loadUMLS = true;
	public static boolean loadExtension = true;
	public static boolean loadOpenThesaurus = true;
	public static boolean loadConceptNet = false;
	
}
