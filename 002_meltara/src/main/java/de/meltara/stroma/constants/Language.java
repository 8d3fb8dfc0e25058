package de.meltara.stroma.constants;

/**
 * The languages of the concepts.
 */
public enum Language {
    ENGLISH, GERMAN;

    /**
     * Returns the language named by the text (case-insensitive); ENGLISH for null or unknown text.
     */
    public static Language getLanguageFromString(String text) {
        if (text != null && text.trim().equalsIgnoreCase(GERMAN.name())) {
            return GERMAN;
        }
        return ENGLISH;
    }

    /**
     * Returns the repository's language for the given language.
     */
    public static de.taldadex.hashrepository.enums.Language getSemRepLanguage(Language language) {
        if (language == GERMAN) {
            return de.taldadex.hashrepository.enums.Language.GERMAN;
        }
        return de.taldadex.hashrepository.enums.Language.ENGLISH;
    }
}
