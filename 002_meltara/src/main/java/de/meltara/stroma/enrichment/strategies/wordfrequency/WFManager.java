package de.meltara.stroma.enrichment.strategies.wordfrequency;

import de.meltara.stroma.config.strategies.WordFrequencySettings;
import de.meltara.stroma.constants.Language;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.Strategy;
import de.meltara.stroma.parsing.Stemmer;

/**
 * The word frequency strategy provides a possibility of determining the type of
 * relation between two words. Necessary are two lists containing the english
 * and german rankings of word occurrences in a corpus.
 */
public class WFManager extends Strategy {

	// used lists
	private WFList wordFrequencyListEnglish;
	private WFList wordFrequencyListGerman;

	/**
	 * @param wordFrequencyListEnglish
	 *            English WFList object for the determination process
	 * @param wordFrequencyListGerman
	 *            German WFList object for the determination process
	 */
	public WFManager(WFList wordFrequencyListEnglish,
			WFList wordFrequencyListGerman) {
		// list for english ranks
		this.wordFrequencyListEnglish = wordFrequencyListEnglish;

		// list for german ranks
		this.wordFrequencyListGerman = wordFrequencyListGerman;
	}

	/**
	 * Determines the relation type between two words. The words must be in the
	 * same language. Words without spaces and hyphens are compared as a whole,
	 * otherwise the head of the complex word is used.
	 * 
	 * @param word1
	 *            the source concept
	 * @param word2
	 *            the target concept
	 * @param language
	 *            the language of the words, selects the word frequency list
	 * @return the type of the relation between w1 and w2 as a RelationType
	 */
	public RelationType getRelationType(String word1, String word2,
			Language language) {
		// The log must be reset first, because both branches append to it.
		super.initializeLog();

		// check, if words are multiword expressions or contain hyphens
		if (!word1.contains("-") && !word1.contains(" ") && !word2.contains(" ")
				&& !word2.contains("-")) {
			// A single space or hyphen in either word sends the pair to the complex-word path.
			this.log.add("Determining type of simple words.");
			return this.getTypeOfSimpleWords(word1, word2, language);
		}

		this.log.add("Determining type of complex words.");
		return this.getTypeOfComplexWords(word1, word2, language);
	}

	/**
	 * Returns the type of two simple words by using the corpus ranking and the
	 * rank ratios.
	 * <p>
	 * <ol>
	 * <li>First, the words are checked for identicalness.</li>
	 * <li>Next, the ranks are determined for both words by using the stemmer
	 * and comparing the ranks of the stems and the words.</li>
	 * <li>Then the distance of both words is determined, using their corpus
	 * rank.</li>
	 * <li>At last the relation type is determined by checking, if the distance
	 * exceeds a certain threshold.</li>
	 * </ol>
	 * <p>
	 * 
	 * @param word1
	 *            the source concept
	 * @param word2
	 *            the target concept
	 * @param language
	 *            the language used in the words
	 * @return the relation type of w1 and w2
	 */
	private RelationType getTypeOfSimpleWords(String word1, String word2,
			Language language) {
		this.log.add("Strategy is applicable.");

		// check, if words are equal
		if (this.areEqual(word1, word2, language)) {
			log.add(" - The two words are identic. Return EQUAL.");
			return RelationType.EQUAL;
		}

		// get ranks for both words
		int rank1;
		int rank2;

		rank1 = this.getBestRank(word1, language);
		rank2 = this.getBestRank(word2, language);
		log.add(" - Rank of w1: " + rank1);
		log.add(" - Rank of w2: " + rank2);

		// check, if one rank is equal to -1 --> cannot determine type
		if (rank1 == -1 && rank2 > 0) {
			this.log.add(" - Cannot determine type. The source concept is not contained by the WFL.");
			return RelationType.UNDECIDED;
		}
		if (rank1 > 0 && rank2 == -1) {
			this.log.add(" - Cannot determine type. The target concept is not contained by the WFL.");
			return RelationType.UNDECIDED;
		}
		if (rank1 == -1 && rank2 == -1) {
			this.log.add(" - Cannot determine type. The Both concepts are not contained by the WFL.");
			return RelationType.UNDECIDED;
		}

		// check awaited relationship
		if (((double) rank2 / rank1) > WordFrequencySettings.MINIMUM_DISTANCE_FACTOR) {
			this.log.add(" - Ratio of ranks exceeded threshold. Return INVERSE IS-A.");
			return RelationType.INVERSE_IS_A;
		}
		if (((double) rank1 / rank2) > WordFrequencySettings.MINIMUM_DISTANCE_FACTOR) {
			this.log.add(" - Ratio of ranks exceeded threshold. Return IS-A.");
			return RelationType.IS_A;
		}

		// no relation was found, return UNDECIDED
		this.log.add(" - Ratio of ranks does not reach threshold. Return UNDECIDED.");
		return RelationType.UNDECIDED;
	}

	/**
	 * Checks, if two words are identical.
	 * <p>
	 * In detail, the method first checks, if both words are identical, ignoring
	 * case. Second, the roots of the words are determined using the stemmer.
	 * Now the roots are examined for identicalness, too, ignoring case.
	 * <p>
	 * 
	 * @param word1
	 *            the first word to compare
	 * @param word2
	 *            the second word to compare
	 * @param language
	 *            the language used in both words
	 * @return true or false as a boolean
	 */
	private boolean areEqual(String word1, String word2, Language language) {

		// check, if the words are identic
		if (word1.equalsIgnoreCase(word2)) {
			return true;
		}

		// get the stems of both words
		Stemmer stemmer = new Stemmer();
		// Besides the plain case-insensitive match, a stem equal to the other word or to its stem
		// also counts as equal.
		String stem1 = stemmer.getStem(word1);
		String stem2 = stemmer.getStem(word2);

		// check, if one of the stems is equal to a word or both stems are equal
		if (stem1.equalsIgnoreCase(stem2) || stem1.equalsIgnoreCase(word2)
				|| stem2.equalsIgnoreCase(word1)) {
			return true;
		}

		// words are not equal
		return false;
	}

	/**
	 * Computes the best rank of a word, considering the word itself and its
	 * stem.
	 * <p>
	 * The lowest rank value, i.e. the most frequent form, is chosen. So if the
	 * stem has a lower rank value than the word itself, the stem is chosen,
	 * otherwise the word itself is retained. A form that is not contained by
	 * the list does not change the result.
	 * 
	 * @param word
	 *            the word
	 * @param language
	 *            the language used in the word
	 * @return the best rank as a integer, -1 if neither form is known
	 */
	private int getBestRank(String word, Language language) {
		// compute the stem of the word using a simple algorithm
		// great disadvantage is that not all words possible
		// E.g.: Word 'newer' to 'new, stemmer creates stem 'ne', so
		// this word is not found --> rank -1
		Stemmer stemmer = new Stemmer();
		// The same stemmer is used whatever the language, and only the list lookup depends on the
		// language.
		String stem = stemmer.getStem(word);

		// get rank for stem and word
		int stemRank;
		int wordRank;

		if (language == Language.ENGLISH) {
			stemRank = this.wordFrequencyListEnglish.getRank(stem);
			wordRank = this.wordFrequencyListEnglish.getRank(word);
		} else {
			stemRank = this.wordFrequencyListGerman.getRank(stem);
			wordRank = this.wordFrequencyListGerman.getRank(word);
		}

		// an unknown form (-1) must not win over a known one
		if (stemRank == -1) {
			return wordRank;
		}
		if (wordRank == -1) {
			return stemRank;
		}

		// select word or stem with best rank
		if (stemRank < wordRank) {
			// On a tie the word's own rank is returned, which is the same value.
			return stemRank;
		} else {
			return wordRank;
		}
	}

	/**
	 * Determines the type of two words of which one is complex: <br>
	 * - The head of the complex word is compared to the other word. The
	 * distance between them is determined and compared to a specific factor
	 * (using the WordFrequencySettings.java). On exceeding, the relation type
	 * is returned.<br>
	 * - If both words are complex or no type is found, return UNDECIDED.
	 * 
	 * @param word1
	 *            the source concept
	 * @param word2
	 *            the target concept
	 * @param language
	 *            the language used in the words
	 * @return the relation type of w1 and w2
	 */
	private RelationType getTypeOfComplexWords(String word1, String word2,
			Language language) {
		// if both words are complex
		if ((word1.contains(" ") || word1.contains("-"))
				&& (word2.contains(" ") || word2.contains("-"))) {
			this.log.add("Type cannot be determined, because both concepts are complex words. Return UNDECIDED");
			return RelationType.UNDECIDED;
		}

		// prepare
		int link = 0;
		boolean firstComplex = false;

		// find out which of both words is complex
		if (word1.contains(" ")) {
			// A space is looked for before a hyphen, so "a b-c" splits at the space and its head
			// is "b-c", while "a-b c" has the head "c".
			link = word1.lastIndexOf(" ");
			firstComplex = true;
		} else if (word1.contains("-")) {
			link = word1.lastIndexOf("-");
			firstComplex = true;
		} else if (word2.contains(" ")) {
			link = word2.lastIndexOf(" ");
		} else if (word2.contains("-")) {
			link = word2.lastIndexOf("-");
		}

		// get heads
		if (firstComplex) {
			// first word is complex
			// split it
			String head1 = word1.substring(link + 1); // link + 1: not to
														// include the separator

			// get ranks
			int rank1 = this.getBestRank(head1, language);
			int rank2 = this.getBestRank(word2, language);

			// log
			this.log.add(" - Rank of head(w1): " + rank1);
			this.log.add(" - Rank of w2: " + rank2);

			// check, if at least one word is not in the list
			if (rank1 == -1 || rank2 == -1) {
				this.log.add("Type cannot be determined, because one word is not contained by the word frequency list. Return UNDECIDED.");
				return RelationType.UNDECIDED;
			}

			// check awaited relationship
			if (((double) rank1 / rank2) > WordFrequencySettings.MINIMUM_DISTANCE_FACTOR_COMPLEX) {
				this.log.add(" - Ratio of ranks exceeded threshold. Return IS-A.");
				return RelationType.IS_A;
			}

			// no relation was found, return UNDECIDED
			this.log.add(" - Ratio of ranks does not reach threshold. Return UNDECIDED.");
			return RelationType.UNDECIDED;
		} else {
			// second word is complex
			// split it
			String head2 = word2.substring(link + 1); // link + 1: not to
														// include the separator

			// get ranks as above
			int rank1 = this.getBestRank(word1, language);
			int rank2 = this.getBestRank(head2, language);

			// log
			this.log.add(" - Rank of head(w2): " + rank2);
			this.log.add(" - Rank of w1: " + rank1);

			// check, if at least one word is not in the list
			if (rank1 == -1 || rank2 == -1) {
				this.log.add("Type cannot be determined, because one word is not contained by the word frequency list. Return UNDECIDED.");
				return RelationType.UNDECIDED;
			}

			// check awaited relationship
			if (((double) rank2 / rank1) > WordFrequencySettings.MINIMUM_DISTANCE_FACTOR_COMPLEX) {
				this.log.add(" - Ratio of ranks exceeded threshold. Return INVERSE IS-A.");
				return RelationType.INVERSE_IS_A;
			}

			// no relation was found, return UNDECIDED
			this.log.add(" - Ratio of ranks does not reach threshold. Return UNDECIDED.");
			return RelationType.UNDECIDED;
		}
	}

}
