/*
 * Scores how alike two strings are by wrapping each in a one-record object instance and matching
 * the two single-record providers with a trigram, a Levenshtein and a Jaro-Winkler matcher, then
 * averaging the three scores. Each matcher writes into its own in-memory mapping store, and its
 * score is read from that store before the next matcher runs.
 */
package de.meltara.stroma.util;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.matcher.simple.jarowinkler.JaroWinklerLucene;
import de.taldadex.ml.impl.matcher.simple.levenshtein.LevenshteinLucene;
import de.taldadex.ml.impl.matcher.simple.trigram.IFuiceTrigram;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.matcher.IObjectMatcher;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.util.HashMap;
import java.util.Map;

public class StringMatcher {

	/**
	 * Returns the average of the trigram, Levenshtein and Jaro-Winkler similarity of two strings
	 * @param string1 The first string
	 * @param string2 The second string
	 * @return The average similarity, or 0 if matching fails
	 */
	public double getStringSimilarity(String string1, String string2) {
		
		// These are assigned only inside the try, and the catch returns early, so the final
		// average reads them only after all three were set.
		double sim_trigram;
		double sim_levenshtein;
		double sim_jaroWinkler;
		
		try
		{
			// Both records share one schema with two string attributes, and "id" is passed to the
			// metadata as the key attribute.
			HashMap<String, Class<?>> metaMap = new HashMap<String, Class<?>>();
			metaMap.put("id", String.class);
			metaMap.put("value", String.class);
			
			IObjectInstanceMetaData metaData = new ObjectInstanceMetaData(metaMap, "id");

			/*
			 * Wrap each string in an object instance and put it into its own provider.
			 */
			Map<String, Object> attributes = null;
			IObjectInstance instance = null;
			
			attributes = new HashMap<String, Object>();
			// Distinct ids "1" and "2" keep the two records apart, and the text to compare goes in
			// "value", the attribute each matcher is built to read.
			attributes.put("id", "1");
			attributes.put("value", string1);
			instance = new ObjectInstance(attributes, "id");
			
			StoreableMainMemoryObjectInstanceProvider provider1 = new StoreableMainMemoryObjectInstanceProvider(metaData);
			provider1.add(instance);
			
			attributes = new HashMap<String, Object>();
			attributes.put("id", "2");
			attributes.put("value", string2);
			instance = new ObjectInstance(attributes, "id");
			
			StoreableMainMemoryObjectInstanceProvider provider2 = new StoreableMainMemoryObjectInstanceProvider(metaData);
			provider2.add(instance);

			IMappingStoreProvider store = new MainMemoryMapping(provider1, provider2);

			/*
			 * Now we can match the two ObjectInstanceProviders with each
			 * matcher, using a fresh mapping store per matcher.
			 */
			IObjectMatcher matcherTrigram = new IFuiceTrigram("value", "value", 0.0f);
			matcherTrigram.match(provider1, provider2, store);
			
			sim_trigram = 0.0;
			// Keeps the similarity of the last entry in the store; if the matcher wrote no entry,
			// the score stays 0.0.
			for (IMappingEntry me : store) {
				sim_trigram = me.getSimilarity().getSim();
			}	
			
			// A fresh store, so the next loop sees only the Levenshtein result and not the trigram
			// entry.
			store = new MainMemoryMapping(provider1, provider2);
			
			IObjectMatcher matcherLevenshtein = new LevenshteinLucene("value", "value", 0.0f);
			matcherLevenshtein.match(provider1, provider2, store);
			
			sim_levenshtein = 0.0;
			for (IMappingEntry me : store) {
				sim_levenshtein = me.getSimilarity().getSim();
			}	
			
			
			store = new MainMemoryMapping(provider1, provider2);
			
			IObjectMatcher matcherJaroWinkler = new JaroWinklerLucene("value", "value", 0.0f);
			matcherJaroWinkler.match(provider1, provider2, store);
			
			sim_jaroWinkler = 0.0;
			for (IMappingEntry me : store) {
				sim_jaroWinkler = me.getSimilarity().getSim();
			}	

		} catch (Exception e) {
			// Any failure while building or matching yields 0.0, the same value as a zero
			// similarity.
			e.printStackTrace();
			return 0.0;
		}
		
		// Plain mean with equal weights, e.g. trigram 0.6, Levenshtein 0.9 and Jaro-Winkler 0.9
		// give 2.4 / 3 = 0.8.
		return (sim_trigram + sim_levenshtein + sim_jaroWinkler) / 3.0;
	}
}
