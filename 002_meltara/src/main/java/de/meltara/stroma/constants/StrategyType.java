package de.meltara.stroma.constants;

/**
 * The strategies whose results make up a result set.
 */
public enum StrategyType {
    COMPOUND_HEAD_MATCH, COMPOUND_MODIFIER_MATCH, BACKGROUND_KNOWLEDGE, ITEMIZATION, STRUCTURE,
    MULTIPLE_LINKAGE, WORD_FREQUENCY
}
