/*
 * Names each file the repository uses as a path relative to the working directory, joining a
 * folder from RepositoryDirectories with a file name. The first group is built only from final
 * literals and is fixed at compile time. The DATA_ group depends on the non-final REPOSITORY_DATA
 * and is built once, when this class initializes.
 */
package de.taldadex.hashrepository.config;

public class RepositoryFilePaths {

		public static final String LOG_FILE = RepositoryDirectories.LOGGING+"/log.txt";	
		public static final String SAMPLE_FILE = RepositoryDirectories.TEST+"/sample.dat";	
		public static final String WORD_LIST_FILE = RepositoryDirectories.EXPORT+"/wordlist.dat";	
		public static final String PROPERTIES_FILE = RepositoryDirectories.PROG+"/semrep.properties";	
		public static final String RANDOM_PATHS_FILE = RepositoryDirectories.EXPORT+"/random_paths.txt";	
		public static final String HELP_FILE = RepositoryDirectories.PROG+"/help.txt";
		public static final String RESOURCES_FILE = RepositoryDirectories.PROG+"/resources.txt";
		public static final String UNIVERSAL_CONCEPTS = RepositoryDirectories.PROG+"/universal_concepts.txt";
		
		/**
		 * With the initial folder this is repository/en_wikipedia.dat; changing REPOSITORY_DATA
		 * after initialization does not update it.
		 */
		public static final String DATA_WIKIPEDIA = RepositoryDirectories.REPOSITORY_DATA+"/en_wikipedia.dat";
		public static final String DATA_WIKIPEDIA_FILTERED = RepositoryDirectories.REPOSITORY_DATA+"/en_wikipedia_filtered.dat";
		public static final String DATA_WIKIPEDIA_REDIRECTS = RepositoryDirectories.REPOSITORY_DATA+"/en_wikipedia_redirects.dat";
		public static final String DATA_WIKIPEDIA_FIELD_REF = RepositoryDirectories.REPOSITORY_DATA+"/en_wikipedia_fieldref.dat";	
		public static final String DATA_WORDNET = RepositoryDirectories.REPOSITORY_DATA+"/wordnet.dat";
		public static final String DATA_OPEN_THESAURUS = RepositoryDirectories.REPOSITORY_DATA+"/openthesaurus.dat";
		public static final String DATA_UMLS = RepositoryDirectories.REPOSITORY_DATA+"/umls.dat";
		public static final String DATA_EXTENSION = RepositoryDirectories.REPOSITORY_DATA+"/extensions/extension.dat";
		public static final String DATA_CONCEPTNET = RepositoryDirectories.REPOSITORY_DATA+"/conceptnet.dat";
		
		/**
		 * This path does not sit under REPOSITORY_DATA, so the configured repository path has no
		 * effect on it.
		 */
		public static final String DATA_TEST = "data/test.dat";
		
	}
