package de.meltara.stroma.config.settings;

/**
 * Which relation types are verified after the strategies, read from the configuration file.
 */
public class VerificationSettings {
    public static boolean subsetVerification = true;
    public static boolean equalVerification = true;
    public static boolean aggregationVerification = true;
    public static boolean relatedVerification = true;
}
