package de.meltara.stroma.control;

/**
 * Provides a central method for exiting STROMA.
 */
public class ExitManager
{

    public static void exit()
    {
        // Requires Logging.initializeLogger to have run first, or logger is null.
        Logging.logger.info("Exiting STROMA.");
        System.exit(0);
    }
}
