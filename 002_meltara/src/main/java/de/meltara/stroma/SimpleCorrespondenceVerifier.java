package de.meltara.stroma;

import de.meltara.stroma.enrichment.strategies.compound.CompoundManager;
import javatools.parsers.PlingStemmer;

/**
 * Flags one-to-one name pairs as likely wrong when they are single words that are neither synonyms
 * nor share a long enough prefix.
 */
public class SimpleCorrespondenceVerifier {

    public static final String[] DERIVATIONAL_PREFIXES = {"anti", "be", "com", "con", "de", "dis", "im", "in", "inter", "mal", "mis",
            "non", "non-", "pre", "pre-", "post", "post-", "re", "semi", "semi-", "un"};

    /**
     * For example, "address" and "addressee" share 7 leading characters, so they are not a
     * mismatch. "house" and "home" share 2, so they are.
     */
    private static final int MINIMAL_PREFIX_MATCH_LENGTH = 5;

    private RepositoryProvider repositoryProvider;

    public SimpleCorrespondenceVerifier(RepositoryProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public boolean isMisMatch(String concept1, String concept2) {

        // Concepts have to be at least 3 characters long
        if (concept1.length() < 3 || concept2.length() < 3) {
            return false;
        }

        // Make sure the concepts are in lower case
        concept1 = concept1.trim().toLowerCase();
        concept2 = concept2.trim().toLowerCase();

        // Mark dashes as spaces
        concept1 = concept1.replace("-", " ");
        concept2 = concept2.replace("-", " ");

        // Find out whether the concepts are simple words
        boolean complexC1 = concept1.contains(" ") || concept1.contains("-");
        boolean complexC2 = concept2.contains(" ") || concept2.contains("-");

        // Stemming: Reduce words to their stems
        PlingStemmer plingStemmer = new PlingStemmer();
        concept1 = plingStemmer.stem(concept1);
        concept2 = plingStemmer.stem(concept2);

        // Überprüfe ob es sich um ein Compound und seinen Head handelt
        CompoundManager compoundManager = new CompoundManager(repositoryProvider);

        // A compound paired with its own head, compared in stemmed form, is accepted.
        if (compoundManager.isCompoundAndHead(concept1, concept2)) {
            return false;
        }
        // Multiword names that are not a compound/head pair are never reported.
        return !complexC1 && !complexC2 && areSimpleWordsMismatch(concept1, concept2);
    }

    private boolean areSimpleWordsMismatch(String concept1, String concept2) {

        // Identic concepts are not mismatches
        if (concept1.equalsIgnoreCase(concept2)) {
            return false;
        }

        // If we have synonyms, it says the correspondence is not a mismatch
        if (repositoryProvider.areSynonyms(concept1, concept2)) {
            return false;
        }

        // Find the length of the matching prefix
        int i;
        int prefixOverlap = 0;
        // Counting stops at the first differing character or at the end of the shorter word.
        for (i = 0; i < concept1.length() && i < concept2.length(); i++) {
            char char1 = concept1.charAt(i);
            char char2 = concept2.charAt(i);
            if (char1 == char2) {
                prefixOverlap += 1;
            } else {
                break;
            }
        }

        // If the prefix is too short, the correspondence is a mismatch
        if (prefixOverlap < MINIMAL_PREFIX_MATCH_LENGTH) {
            return true;
        }

        // Otherwise the correspondence is not a mismatch
        return false;
    }
}
