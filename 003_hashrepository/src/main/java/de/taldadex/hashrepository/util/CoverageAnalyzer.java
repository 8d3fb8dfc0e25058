package de.taldadex.hashrepository.util;

import de.taldadex.hashrepository.repository.Repository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analyzes how much of a word list is covered by a repository
 * 
 *
 */
public class CoverageAnalyzer {
	
	// *************** VARIABLES **************************
	
	private Set<String> processedWords;
	/**
	 * Both counters cover distinct normalized words found in the repository. Coverage is
	 * contained/unique*100, so 3 of 4 gives 75.0; with no unique words the float division yields
	 * NaN.
	 */
	private int numberOfContainedWords;
	/**
	 * Sum of the relation list sizes of every contained word.
	 */
	private int degreeCounter;
	private Repository hashRepository;
	
	// *************** CONTRUCTOR *************************
	
	/**
	 * Constructor
	 */
	public CoverageAnalyzer(Repository hashRepository)
	{
		this.hashRepository = hashRepository;
		this.processedWords = new HashSet<String>();
		this.numberOfContainedWords = 0;
		this.degreeCounter = 0;
	}
	
	// *************** PUBLIC METHODS **************************
	
	/**
	 * Analyses the word list and counts the words and node degrees
	 * covered by the repository
	 * 
	 * @param wordList
	 */
	public void analyze(List<String> wordList)
	{
		// iterate over all entries and analyze
		// if they are contained in the repository
		for(String word : wordList)
		{
			// convert to lower case and make sure, 
			// that we don't access words multiple times
			word = word.trim().toLowerCase();
			
			// ignore empty values and processed words
			if(word.length() == 0 || processedWords.contains(word)) continue;
			
			// now add the word to the words, which were already 
			// already processed
			processedWords.add(word);
			
			// check if this word is already contained inside 
			// the repository
			if(hashRepository.conceptExists(word))
			{
				// Counted once per distinct word, because duplicates are skipped above and
				// processedWords persists across analyze calls.
				this.numberOfContainedWords++;
				
				// add the degree count of this node to analyze the
				// average degree of the repository
				degreeCounter += hashRepository.getConceptEntry(word).getRelationsList().size();
			}
		}
	}
	
	/**
	 * Returns the number of unique processed words
	 * 
	 * @return
	 */
	public int getNumberOfUniqueWords()
	{
		return processedWords.size();
	}
	
	/**
	 * Returns the number of contained words
	 * 
	 * @return
	 */
	public int getNumberOfContainedWords()
	{
		return numberOfContainedWords;
	}
	
	/**
	 * The percentage of the word list, which is covered by the 
	 * repository
	 * 
	 * @return
	 */
	public float getCoverage()
	{
		// checking the percentage of coverage
		return ((float)getNumberOfContainedWords() / getNumberOfUniqueWords() * 100f);
	}
	
	/**
	 * Returns the average degree of the repository
	 * 
	 * @return
	 */
	public float getAverageNodeDegree()
	{
		// Degrees 2 and 4 give 3.0; with no contained words this is float 0/0, i.e. NaN, not an
		// exception.
		return (float)degreeCounter / getNumberOfContainedWords();
	}
		
}
