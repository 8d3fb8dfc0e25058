package de.meltara.stroma.config.strategies;

/**
 * Rules for accepting a compound.
 */
public class CompoundSettings {
    // The modifier must be a word of the repository
    public static final boolean CHECK_MODIFIER = true;

    // A hyphened compound is accepted whatever its modifier
    public static final boolean ACCEPT_ANY_WORD_WITH_HYPHEN = true;

    public static final int MIMIMAL_HEAD_LENGTH = 3;
    public static final int MIMIMAL_MODIFIER_LENGTH = 3;
}
