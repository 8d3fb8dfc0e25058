package de.meltara.stroma.config.io;

/**
 * Relative directory names, resolved against the working directory.
 */
public class Directories {
    // Program directory
    public static final String PROG = "prog";

    // Log directory
    public static final String LOG = "log";
}
