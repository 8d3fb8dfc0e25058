package de.meltara.stroma.enrichment.strategies.wordfrequency;

/**
 * An entry of the word frequency list. This list gives the rank and the
 * occurrences of words for German and English.
 */
public class WFEntry {

	private String word;
	private int rank;
	private Integer occurrences;

	/**
	 * @param word
	 *            the word as a string
	 * @param rank
	 *            the rank of this word, i.e. the number in the list
	 * @param occurrences
	 *            the occurrences of this word in the corpus
	 */
	public WFEntry(String word, int rank, Integer occurrences) {
		// Occurrences is boxed so that a line without a numeric count can be stored as null while
		// the word keeps its rank.
		this.word = word;
		this.rank = rank;
		this.occurrences = occurrences;
	}

	/**
	 * @return the word as a string
	 */
	public String getWord() {
		return this.word;
	}

	/**
	 * @return the rank of the word, i.e. its number in the list
	 */
	public int getRank() {
		return this.rank;
	}

	/**
	 * @return the occurrences of the word in the corpus. May be
	 *         <code>null</code>
	 */
	public Integer getOccurrences() {
		return this.occurrences;
	}

}
