package de.taldadex.hashrepository.config;

import java.io.File;

public class RepositoryDirectories {

	private static ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
	/**
	 * The root of the context class path. The project root is taken as its parent directory.
	 */
	private static File PATH_TO_BIN_DIRECTORY = new File(classLoader.getResource("").getPath());

	public static final String PROJECT_ROOT_PATH = PATH_TO_BIN_DIRECTORY.getParent();

	/**
	 * The folder of the relation files, relative to the working directory (the module folder,
	 * where the sample data is shipped). Not final, so the data paths built from it are fixed only
	 * when RepositoryFilePaths initializes.
	 */
	public static String REPOSITORY_DATA = "repository";

	/** the following is relative from project root */
	public static final String IMPORT = "import";
	public static final String EXPORT = "export";
	public static final String PROG = "prog";
	public static final String RESOURCES = "resources";
	public static final String LOGGING = "logging";
	public static final String TEST = "testdata";

}
