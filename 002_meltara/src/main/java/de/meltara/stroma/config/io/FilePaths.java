package de.meltara.stroma.config.io;

/**
 * Relative paths resolve against the working directory. SEMREP_RESOURCES is passed to the
 * repository API when a provider is constructed.
 */
public class FilePaths {

    // Path of the language bundle
    public static final String BUNDLE = "resources.stroma";

    // Path of the logfile
    public static final String LOG_FILE = "log/stroma.log";

    // Path of the configuration file
    public static final String CONFIGURATION = "prog/configuration.properties";

    // Path of the configuration backup file
    public static final String CONFIGURATION_BACKUP = "prog/configuration_backup.properties";

    // Path of samples
    public static final String SAMPLE_COMA = "prog/Sample_COMA.txt";

    /**
     * The samples differ only in file format.
     */
    public static final String SAMPLE_CSV = "prog/Sample_CSV.txt";

    public static final String SAMPLE_MAPPING = "prog/Sample.txt";

    // Path to SemRep resources: the system property semrep.resources, by default the sample data of
    // the repository module
    public static final String SEMREP_RESOURCES = System.getProperty("semrep.resources",
            "../003_hashrepository/repository");

    // Path to the SemRep settings
    public static final String SEMREP_SETTINGS = "prog/repository.properties";

    // Path to the word frequency file for German
    public static final String WF_GERMAN = "prog/wf/wfDe.txt";

    // Path to the word frequency file for English
    public static final String WF_ENGLISH = "prog/wf/wfEn.txt";
}
