package de.meltara.stroma.enrichment.strategies.wordfrequency;

import java.util.HashMap;
import java.util.Map;

/**
 * A list with words and their given ranks (occurrences within the English or
 * German corpus). The ranks of a word determine its unambiguous position in
 * the list.
 */
public class WFList {

	/**
	 * Keys are lower-case words as stored by WFInitializer. Duplicate words keep only the last
	 * entry added.
	 */
	private Map<String, WFEntry> wordfrequencyList;

	public WFList() {
		this.wordfrequencyList = new HashMap<String, WFEntry>();
	}

	/**
	 * Adds a WFEntry object to this list. The key used for identification is
	 * the word of this entry.
	 * 
	 * @param entry
	 *            the entry to add
	 */
	public void addEntry(WFEntry entry) {
		this.wordfrequencyList.put(entry.getWord(), entry);
	}

	/**
	 * Method to get a specific rank of a word.
	 * 
	 * @param word
	 *            the word for which the ranking is requested
	 * @return the rank of the given word as a integer. Returns -1 if the word
	 *         is not known
	 */
	public int getRank(String word) {
		// trim and lower
		word = word.trim().toLowerCase();

		// The lookup key is normalised the same way the loader lowercases words. A null word
		// throws NullPointerException on trim.
		if (!this.wordfrequencyList.containsKey(word)) {
			// Known ranks are always at least 1, so -1 cannot clash with a real rank.
			return -1;
		}
		return this.wordfrequencyList.get(word).getRank();
	}

}
