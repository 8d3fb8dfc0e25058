package de.taldadex.hashrepository.util;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.external.ApacheLuceneGermanStemmer;
import javatools.parsers.PlingStemmer;

/**
 * This class is responsible for stemming a given word according to a
 * predefined language
 * 
 *
 */
public class Stemmer {

	//***************** PUBLIC METHODS *********************
	
	/**
	 * Returns the stem of the word
	 * 
	 * @param word
	 * @param language
	 * @return
	 */
	public String getStem(String word, Language language)
	{
		// load the stemmer for the given language and return
		// the string
		if(language == Language.ENGLISH)
		{
			// create english pling stemmer and return the result
			PlingStemmer plingStemmer = new PlingStemmer();
			// A new stemmer is created on every call; no instance is shared.
			return plingStemmer.stem(word);
		}
		else
		{
			// create german Stemmer from Lucene and return the result
			ApacheLuceneGermanStemmer stemmer = new ApacheLuceneGermanStemmer();
			// Every language other than ENGLISH, including null, is stemmed with the German
			// stemmer.
			return stemmer.stem(word);
		}
	}
	
}
