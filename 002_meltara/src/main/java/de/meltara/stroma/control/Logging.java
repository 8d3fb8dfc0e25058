package de.meltara.stroma.control;

import de.meltara.stroma.config.io.FilePaths;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The main Logging object in this application.
 */
public class Logging
{
    /**
     * Null until initializeLogger runs.
     */
    public static Logger logger;

    public static void initializeLogger()
    {

        // first, create all objects without any properties file
        // create Appender
        String LOG_PATTERN = "%d{dd MMM yyyy :: HH:mm:ss,SSS} :: %-5p :: %m%n";

        ConsoleAppender console = new ConsoleAppender();
        console.setLayout(new PatternLayout(LOG_PATTERN));
        // INFO threshold: DEBUG messages reach neither appender.
        console.setThreshold(Level.INFO);
        console.activateOptions();

        FileAppender fileAppender = new FileAppender();
        fileAppender.setName("FileLogger");
        // The path is relative to the working directory. Appending keeps earlier runs in the file.
        fileAppender.setFile(FilePaths.LOG_FILE);
        fileAppender.setLayout(new PatternLayout(LOG_PATTERN));
        fileAppender.setThreshold(Level.INFO);
        fileAppender.setAppend(true);
        fileAppender.activateOptions();

        // create the Logging object
        logger = Logger.getLogger(Logging.class);

        // add appender to logger
        logger.addAppender(fileAppender);
        // Appenders are added, not replaced, so a second call would write each message twice.
        logger.addAppender(console);
    }

}
