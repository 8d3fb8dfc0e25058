package de.taldadex.hashrepository.util.fuzzymatch;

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

/**
 * This class provides the AVERAGE similarity score of three
 * matchers from the iFuice Framework
 * 
 *
 */
public class StringMatcher {
	
	// ***************** PUBLIC METHODS ***************************
	
	/**
	 * Retrieves the similarity score of these value pairs
	 * 
	 * @param string1
	 * @param string2
	 * @return
	 */
	public double getStringSimilarity(String string1, String string2)
	{
		// Null on either side scores 0 without running any matcher.
		if(string1 == null || string2 == null) return 0d;
		
		try
		{
			// define the meta-data of the instances
			HashMap<String, Class<?>> metaMap = new HashMap<String, Class<?>>();
			metaMap.put("id", String.class);
			metaMap.put("value", String.class);
			// Both providers share this metadata, with "id" as the key attribute.
			IObjectInstanceMetaData metaData = new ObjectInstanceMetaData(metaMap, "id");
			
			// init the object instances
			Map<String, Object> attributes = null;
			IObjectInstance instance = null;
			   
			// Object instance for value 1
			attributes = new HashMap<String, Object>();
			// Each provider holds exactly one instance, so each mapping holds at most one entry.
			attributes.put("id", "1");
			attributes.put("value", string1);
			instance = new ObjectInstance(attributes, "id");
			StoreableMainMemoryObjectInstanceProvider provider1 = new StoreableMainMemoryObjectInstanceProvider(metaData);
			provider1.add(instance);
			   
			// Object instance 2
			attributes = new HashMap<String, Object>();
			attributes.put("id", "2");
			attributes.put("value", string2);
			instance = new ObjectInstance(attributes, "id");
			StoreableMainMemoryObjectInstanceProvider provider2 = new StoreableMainMemoryObjectInstanceProvider(metaData);
			provider2.add(instance);
			
			// init the mapping
			IMappingStoreProvider store = new MainMemoryMapping(provider1, provider2);
			   
			// similarity of each algorithm
			double sim_trigram = 0d;
			double sim_levenshtein = 0d;
			double sim_jaroWinkler = 0d;
			
			// run the matcher on the just calculated object instances
			// 1. TRIGRAM
			IObjectMatcher matcherTrigram = new IFuiceTrigram("value", "value", 0f);
			matcherTrigram.match(provider1, provider2, store);
			  
			// read the result from the mapping
			for (IMappingEntry me : store)
			{
				// Keeps the last entry read; if the matcher adds none, this score stays 0.
				sim_trigram = me.getSimilarity().getSim();
			}
			
			// 2. LEVENSHTEIN
			// init new mapping
			store = new MainMemoryMapping(provider1, provider2);
			  
			// A new mapping is created before each matcher so that the previous matcher's entries
			// are not read again.
			IObjectMatcher matcherLevenshtein = new LevenshteinLucene("value", "value", 0f);
			matcherLevenshtein.match(provider1, provider2, store);
			
			// read the result from the mapping
			for (IMappingEntry me : store)
			{
				sim_levenshtein = me.getSimilarity().getSim();
			}
			
			// 3. JARO WINKLER
			// init new mapping
			store = new MainMemoryMapping(provider1, provider2);
			   
			IObjectMatcher matcherJaroWinkler = new JaroWinklerLucene("value", "value", 0f);
			matcherJaroWinkler.match(provider1, provider2, store);
			   
			// read the result from the mapping
			for (IMappingEntry me : store)
			{
				sim_jaroWinkler = me.getSimilarity().getSim();
			}
			
			// build the average of the three similarity scores
			// Equal-weight mean: 0.6, 0.9 and 0.9 give 0.8; a matcher that added no entry
			// contributes 0.
			return (sim_trigram + sim_levenshtein + sim_jaroWinkler) / 3d;
		}
		catch(Exception e)
		{
			// Any exception from the matchers gives 0, the same as a null input.
			e.printStackTrace();
		}
		
		return 0d;
	}

}
