package de.meltara.stroma.config.settings;

import de.meltara.stroma.constants.Language;

/**
 * General settings, read from the configuration file at start-up.
 */
public class ProgramSettings {
    public static Language language = Language.ENGLISH;

    public static boolean applyStemming = true;

    // An undecided result set counts as EQUAL
    public static boolean undecidedAsEqual = false;
}
