package de.meltara.stroma.config.settings;

/**
 * The weight of each strategy's vote in a result set, read from the configuration file.
 */
public class StrategyWeights {
    public static double COMPOUND_HEAD_MATCH = 0.9;
    public static double COMPOUND_MODIFIER_MATCH = 0.8;
    public static double BACKGROUND_KNOWLEDGE = 1.0;
    public static double ITEMIZATION = 0.8;
    public static double STRUCTURE = 0.6;
    public static double MULTIPLE_LINKAGE = 0.5;
    public static double WORD_FREQUENCY = 0.4;
}
