package de.meltara.stroma.enrichment.strategies.wordfrequency;

import de.taldadex.hashrepository.io.TextFileManager;

import java.io.IOException;
import java.util.List;

/**
 * The WFInitializer supplies initial methods for the word frequency list. It is
 * responsible for loading the files.
 */
public class WFInitializer {

	/**
	 * The list is filled in place. Entries are added to the caller's WFList, not to a copy.
	 */
	private WFList wordFrequencyList;

	/**
	 * Creates a new WFInitializer, initialized with an already existing WFList
	 * object.
	 * 
	 * @param wordFrequencyList
	 *            the WFList that is to be initialized
	 */
	public WFInitializer(WFList wordFrequencyList) {
		this.wordFrequencyList = wordFrequencyList;
	}

	/**
	 * Creates a new WFEntry object with the given rank, word and occurrences.
	 * This WFEntry is then added to the associated WFList object.
	 * 
	 * @param word
	 *            the word of this entry
	 * @param rank
	 *            the rank of this entry in the list
	 * @param occurrences
	 *            the occurrence of this entry in the corpus. May be
	 *            <code>null</code>
	 */
	public void createEntry(String word, int rank, Integer occurrences) {
		WFEntry entry = new WFEntry(word, rank, occurrences);
		// The list keys entries by word, so a repeated word replaces the entry stored before it.
		this.wordFrequencyList.addEntry(entry);
	}

	/**
	 * Loads a given file containing word frequency entries in the format
	 * 'word' 'occurrences' and creates and adds entry object to the
	 * WordFrequencyList object.
	 * 
	 * @param filePath
	 *            the path to the file as a String
	 * @throws IOException
	 *             thrown, when the file could not be loaded
	 */
	public void loadFile(String filePath) throws IOException {
		TextFileManager textFileManager = new TextFileManager(filePath);
		List<String> content = textFileManager.getFileContent();

		// Ranks start at 1 and advance only for accepted lines, so skipped lines leave no gap.
		// WFManager relies on known ranks never being 0 or negative.
		int counter = 1;
		for (String line : content) {

			// split line into elements
			String[] elements = line.split(" ");

			// don't process line, if it does not consist of exactly two elements
			if (elements.length != 2) {
				// Lines split on single spaces, so a word containing a space or a line with a
				// doubled space is dropped.
				continue;
			}

			// get the word
			String word = elements[0].trim().toLowerCase();

			// get the occurrences
			String occurrenceString = elements[1].trim();
			// A count that is not all digits still yields an entry with a null count. A digit
			// string beyond the int range makes parseInt throw NumberFormatException.
			Integer occurrences = null;
			if (occurrenceString.matches("[0-9]+")) {
				occurrences = Integer.parseInt(occurrenceString);
			}

			// create an entry and add it to the main list
			this.createEntry(word, counter, occurrences);
			counter++;
		}
	}

}
