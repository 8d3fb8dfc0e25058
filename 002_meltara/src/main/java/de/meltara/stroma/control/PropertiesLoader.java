/*
 * Reads the configuration file into a `Properties` object, then copies each value into public
 * static fields of the settings classes: language, stemming and undecided handling, strategy
 * weights, thresholds, verification flags and strategy switches. A boolean is true only when its
 * value is exactly "true" (case-sensitive), so a missing key or any other text gives false.
 * Numbers go through `Double.parseDouble`: a missing key passes null and throws
 * NullPointerException, and malformed text throws NumberFormatException. Neither exception is an
 * IOException, and assignments made before the failing line stay in place.
 */
package de.meltara.stroma.control;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.config.settings.StrategyWeights;
import de.meltara.stroma.config.settings.Thresholds;
import de.meltara.stroma.config.settings.VerificationSettings;
import de.meltara.stroma.config.settings.WorkflowSettings;
import de.meltara.stroma.constants.Language;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Here we load the values from the configuration file into the settings.
 */
public class PropertiesLoader
{

    /**
     * Loads and assigns the properties from the
     * "prog/configuration.properties"-file to various settings classes.
     * 
     * @throws IOException
     *             If the configuration.properties-file is not loadable.
     */
    public void loadProperties() throws IOException
    {
        Properties prop = new Properties();

        // Opened outside the try block: if the file can't be opened, an IOException leaves before
        // any field is touched. The finally block closes the stream even when `load` fails.
        InputStream input = new FileInputStream(FilePaths.CONFIGURATION);
        try
        {
            prop.load(input);
        }
        finally
        {
            input.close();
        }

        // Sets the language enum from the stroma constants package, not the repository's language
        // type used elsewhere.
        ProgramSettings.language = Language.getLanguageFromString(prop
                .getProperty("language"));
        // `get` returns an Object, which `"true".equals` accepts directly; a missing key yields
        // null and so false.
        ProgramSettings.applyStemming = "true"
                .equals(prop.get("stemming")) ? true : false;
        ProgramSettings.undecidedAsEqual = "true".equals(prop
                .get("undecided-as-equal")) ? true : false;

        // weights
        StrategyWeights.COMPOUND_HEAD_MATCH = Double.parseDouble(prop
                .getProperty("compound-head-strategy"));
        // For example, "0.5" is stored as 0.5; the keys must match the file exactly, with the
        // `-strategy` suffix on some weights but not others.
        StrategyWeights.COMPOUND_MODIFIER_MATCH = Double.parseDouble(prop
                .getProperty("compound-modifier-strategy"));
        StrategyWeights.BACKGROUND_KNOWLEDGE = Double.parseDouble(prop
                .getProperty("background-knowledge"));
        StrategyWeights.ITEMIZATION = Double.parseDouble(prop
                .getProperty("itemization-strategy"));
        StrategyWeights.STRUCTURE = Double.parseDouble(prop
                .getProperty("structure-strategy"));
        StrategyWeights.MULTIPLE_LINKAGE = Double.parseDouble(prop
                .getProperty("multiple-linkage"));
        StrategyWeights.WORD_FREQUENCY = Double.parseDouble(prop
                .getProperty("word-frequency"));

        // thresholds
        Thresholds.weakAcceptanceThreshold = Double.parseDouble(prop
                .getProperty("weak-acceptance-threshold"));
        Thresholds.strongAcceptanceThreshold = Double.parseDouble(prop
                .getProperty("strong-acceptance-threshold"));
        // Three thresholds are read, all parsed the same way as the weights.
        Thresholds.typeConfidenceTheshold = Double.parseDouble(prop
                .getProperty("type-confidence-threshold"));

        // verification
        VerificationSettings.subsetVerification = "true".equals(prop
                .get("verification-subset")) ? true : false;
        VerificationSettings.equalVerification = "true".equals(prop
                .get("verification-equal")) ? true : false;
        // The key is matched character for character, so the file must use this exact spelling.
        VerificationSettings.aggregationVerification = "true".equals(prop
                .get("verification-aggegration")) ? true : false;
        VerificationSettings.relatedVerification = "true".equals(prop
                .get("verification-related")) ? true : false;

        // workflow settings
        WorkflowSettings.COMPOUND_HEAD_MATCH_STRATEGY = "true".equals(prop
                .get("enable_compound-head-strategy")) ? true : false;
        WorkflowSettings.COMPOUND_MODIFIER_MATCH_STRATEGY = "true".equals(prop
                .get("enable_compound-modifier-strategy")) ? true : false;
        // The background-knowledge switch is stored in the field `SEMREP`.
        WorkflowSettings.SEMREP = "true".equals(prop
                .get("enable_background-knowledge")) ? true : false;
        WorkflowSettings.ITEMIZATION_STRATEGY = "true".equals(prop
                .get("enable_itemization-strategy")) ? true : false;
        WorkflowSettings.STRUCTURE_STRATEGY = "true".equals(prop
                .get("enable_structure-strategy")) ? true : false;
        WorkflowSettings.MULTIPLE_LINKAGE = "true".equals(prop
                .get("enable_multiple-linkage")) ? true : false;
        // Each enable_ key switches one strategy on; an absent key leaves that strategy off.
        WorkflowSettings.WORD_FREQUENCY = "true".equals(prop
                .get("enable_word-frequency")) ? true : false;
    }
}
