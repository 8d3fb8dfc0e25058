/*
 * Public static, non-final switches, each true by default, that decide which strategies run; any
 * code can reassign them at run time.
 */
package de.meltara.stroma.config.settings;

/**
 * Which strategies run, read from the configuration file.
 */
public class WorkflowSettings {
    public static boolean COMPOUND_HEAD_MATCH_STRATEGY = true;
    public static boolean COMPOUND_MODIFIER_MATCH_STRATEGY = true;
    public static boolean SEMREP = true;
    public static boolean ITEMIZATION_STRATEGY = true;
    public static boolean STRUCTURE_STRATEGY = true;
    public static boolean MULTIPLE_LINKAGE = true;
    public static boolean WORD_FREQUENCY = true;
}
