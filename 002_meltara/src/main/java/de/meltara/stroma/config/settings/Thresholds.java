package de.meltara.stroma.config.settings;

/**
 * Thresholds of the enrichment, read from the configuration file.
 */
public class Thresholds {
    // Correspondences below it are not enriched
    public static double weakAcceptanceThreshold = 0.3;

    // Correspondences below it are kept only with a decided, confident type
    public static double strongAcceptanceThreshold = 0.6;

    // Minimal share of the vote of the winning type
    public static double typeConfidenceTheshold = 0.5;
}
