/*
 * Stand-in for the German stemmer class that 003's and 002's Stemmer import under this name; no
 * registry serves it. It hands on to Lucene 3.6.2's GermanStemmer and only makes stem(String)
 * public.
 */
package de.taldadex.hashrepository.external;

import org.apache.lucene.analysis.de.GermanStemmer;

public class ApacheLuceneGermanStemmer extends GermanStemmer {

	@Override
	public String stem(String term) {
		return super.stem(term);
	}
}
