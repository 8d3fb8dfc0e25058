package de.meltara.stroma.config.strategies;

/**
 * Rules of the multiple linkage strategy.
 */
public class MultipleLinkageSettings {
    // Correspondences with a lower confidence are not examined
    public static final double MIN_CONFIDENCE_THRESHOLD = 0.4;

    // Links a node needs to count as linked to several nodes
    public static final int MIN_NUMBER_OF_LINKS = 3;
}
