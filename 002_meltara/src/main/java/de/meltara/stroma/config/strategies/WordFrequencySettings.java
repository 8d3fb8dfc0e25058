package de.meltara.stroma.config.strategies;

/**
 * Rank ratios beyond which the word frequency strategy decides.
 */
public class WordFrequencySettings {
    public static final double MINIMUM_DISTANCE_FACTOR = 3.0;
    public static final double MINIMUM_DISTANCE_FACTOR_COMPLEX = 3.0;
}
