/*
 * Checks three string matchers. Each compares the "value" attribute of every left instance with
 * that of every right instance and stores a similarity in a MainMemoryMapping. score builds one
 * instance per side, runs a matcher with a threshold of 0 and returns the similarity of the single
 * stored entry. The second test shows that a pair scoring below the threshold given to the
 * constructor is not stored.
 */
package de.taldadex.ml.impl.matcher.simple;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.matcher.simple.jarowinkler.JaroWinklerLucene;
import de.taldadex.ml.impl.matcher.simple.levenshtein.LevenshteinLucene;
import de.taldadex.ml.impl.matcher.simple.trigram.IFuiceTrigram;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.matcher.IObjectMatcher;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Job 26: the three string matchers, joined as the StringMatchers of 002 and 003 join them. */
public class StringSimilarityMatcherTest {

	/**
	 * Ids are the prefix plus a counter from 0, so prefix "l" with two values gives "l0" and "l1".
	 * Every instance shares the metadata passed in.
	 */
	private static StoreableMainMemoryObjectInstanceProvider provider(IObjectInstanceMetaData meta, String id, String... values) {
		StoreableMainMemoryObjectInstanceProvider p = new StoreableMainMemoryObjectInstanceProvider(meta);
		int i = 0;
		for (String v : values) {
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("id", id + i++);
			attributes.put("value", v);
			p.add(new ObjectInstance(attributes, "id"));
		}
		return p;
	}

	private static double score(IObjectMatcher matcher, String a, String b) throws Exception {
		HashMap<String, Class<?>> metaMap = new HashMap<String, Class<?>>();
		metaMap.put("id", String.class);
		metaMap.put("value", String.class);
		IObjectInstanceMetaData meta = new ObjectInstanceMetaData(metaMap, "id");
		StoreableMainMemoryObjectInstanceProvider left = provider(meta, "l", a);
		StoreableMainMemoryObjectInstanceProvider right = provider(meta, "r", b);
		MainMemoryMapping store = new MainMemoryMapping(left, right);
		matcher.match(left, right, store);
		// With threshold 0 the only pair is kept whatever its score, so exactly one entry is
		// expected.
		assertEquals(1, store.getSize());
		double sim = 0;
		for (IMappingEntry me : store)
			sim = me.getSimilarity().getSim();
		return sim;
	}

	@Test
	public void eachMatcherScoresThePair() throws Exception {
		// Levenshtein: "hello" and "hallo" differ by one substitution over length 5, giving 1 -
		// 1/5 = 0.8.
		assertEquals(0.8, score(new LevenshteinLucene("value", "value", 0f), "hello", "hallo"), 1e-6);
		// Jaro-Winkler: 4 of 5 characters match with no transposition, so Jaro = (4/5 + 4/5 + 1)/3
		// ≈ 0.8667. The shared prefix "h" of length 1 adds 1·0.1·(1 - 0.8667), giving 0.88.
		assertEquals(0.88, score(new JaroWinklerLucene("value", "value", 0f), "hello", "hallo"), 1e-6);
		// 1/3 fits twice the one shared trigram "llo" over the 3 + 3 trigrams of the two words:
		// 2/6.
		assertEquals(1d / 3, score(new IFuiceTrigram("value", "value", 0f), "hello", "hallo"), 1e-6);
		// Identical strings score exactly 1.
		assertEquals(1d, score(new IFuiceTrigram("value", "value", 0f), "car", "car"), 1e-6);
	}

	@Test
	public void pairsBelowTheThresholdAreNotStored() throws Exception {
		HashMap<String, Class<?>> metaMap = new HashMap<String, Class<?>>();
		metaMap.put("id", String.class);
		metaMap.put("value", String.class);
		IObjectInstanceMetaData meta = new ObjectInstanceMetaData(metaMap, "id");
		// Two left instances, "hello" and "world", are matched against the single right instance
		// "hallo".
		StoreableMainMemoryObjectInstanceProvider left = provider(meta, "l", "hello", "world");
		StoreableMainMemoryObjectInstanceProvider right = provider(meta, "r", "hallo");
		MainMemoryMapping store = new MainMemoryMapping(left, right);
		// With threshold 0.5, hello–hallo scores 0.8 and is kept. world–hallo needs 4
		// substitutions, scores 1 - 4/5 = 0.2 and is dropped.
		new LevenshteinLucene("value", "value", 0.5f).match(left, right, store);
		assertEquals(1, store.getSize());
		assertEquals("hello", store.iterator().next().getLeft().getStringValue("value"));
	}
}
