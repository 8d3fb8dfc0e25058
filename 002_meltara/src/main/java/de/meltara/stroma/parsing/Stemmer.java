/*
 * Stems a word with PlingStemmer when the global program language is English and with
 * ApacheLuceneGermanStemmer for any other language, creating a new stemmer on each call.
 */
package de.meltara.stroma.parsing;

import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.Language;
import de.taldadex.hashrepository.external.ApacheLuceneGermanStemmer;
import javatools.parsers.PlingStemmer;

public class Stemmer {

	public String getStem(String word){
	
	if (ProgramSettings.language == Language.ENGLISH){
		PlingStemmer plingStemmer = new PlingStemmer();
		return plingStemmer.stem(word);

	}else {
	
	ApacheLuceneGermanStemmer stemmer = new ApacheLuceneGermanStemmer();
	return stemmer.stem(word);
	}
	
	}
}
