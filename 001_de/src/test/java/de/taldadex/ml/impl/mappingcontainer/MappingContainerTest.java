/*
 * Checks HashMapMappingContainer and ArrayListMappingContainer, which collect the mappings of
 * several matchers, each under a key. They present one entry per left/right pair, holding a map
 * from key to that matcher's similarity. Both containers are fed the same mappings, and they must
 * agree on entries, key set, pair lookup and removal by pair.
 */
package de.taldadex.ml.impl.mappingcontainer;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;

import java.util.TreeMap;

import org.junit.Test;

/** Job 24: the similarities of several matchers combined per pair. */
public class MappingContainerTest {

	/**
	 * a and b are left instances and x is the right one, so the pair keys built from ids are "ax"
	 * and "bx".
	 */
	private final ObjectInstance a = TestOis.oi("a"), b = TestOis.oi("b"), x = TestOis.oi("x");

	/**
	 * A negative bx leaves out the pair b–x, which lets a matcher miss a pair.
	 */
	private MainMemoryMapping mapping(double ax, double bx) throws Exception {
		MainMemoryMapping m = new MainMemoryMapping();
		m.add(a, x, new Similarity(ax));
		if (bx >= 0)
			m.add(b, x, new Similarity(bx));
		return m;
	}

	private static String entries(IMappingContainer container) {
		TreeMap<String, Object> byPair = new TreeMap<String, Object>();
		// Both levels are copied into TreeMaps, so the text does not depend on the container's
		// order or the similarity map's order. The expected text also shows that a Similarity
		// prints as its plain number.
		for (IMappingContainerEntry mce : container)
			byPair.put(mce.getLeft().getId() + mce.getRight().getId(), new TreeMap<Object, Object>(mce.getSimilarityMap()));
		return byPair.toString();
	}

	@Test
	public void bothContainersCombineTheMatchersPerPair() throws Exception {
		// The key set below lists this configuration as "trigram", so a configuration is keyed by
		// the name it returns, just like the plain string key.
		IMatcherConfiguration trigram = () -> "trigram";
		HashMapMappingContainer hash = new HashMapMappingContainer(null, null);
		ArrayListMappingContainer list = new ArrayListMappingContainer(null, null);
		hash.addMapping(trigram, mapping(0.5, 0.25));
		hash.addMapping("levenshtein", mapping(0.75, -1));
		list.addMapping(trigram, mapping(0.5, 0.25));
		list.addMapping("levenshtein", mapping(0.75, -1));

		// bx has no levenshtein value because the second mapping held no b–x entry.
		String expected = "{ax={levenshtein=0.75, trigram=0.5}, bx={trigram=0.25}}";
		assertEquals(expected, entries(hash));
		assertEquals(expected, entries(list));
		assertEquals("[levenshtein, trigram]", hash.getKeySet().toString());
		assertEquals(hash.getKeySet(), list.getKeySet());
	}

	@Test
	public void entriesAreFoundAndRemovedByLeftAndRightWhateverTheirSimilarity() throws Exception {
		HashMapMappingContainer hash = new HashMapMappingContainer(null, null);
		ArrayListMappingContainer list = new ArrayListMappingContainer(null, null);
		hash.addMapping("m", mapping(0.5, 0.25));
		list.addMapping("m", mapping(0.5, 0.25));
		// The probe uses fresh instances with equal ids and a different similarity, 0.99. Getting
		// 0.25 back shows that lookup ignores the probe's similarity.
		MappingEntry probe = new MappingEntry(TestOis.oi("b"), TestOis.oi("x"), new Similarity(0.99));
		assertEquals(0.25, hash.getMappingContainerEntry(probe).getSimilarityMap().get("m").getSim(), 0);

		// The same probe removes b–x from both containers and leaves ax untouched.
		hash.removeMappingEntry(probe);
		list.removeMappingEntry(probe);
		assertEquals("{ax={m=0.5}}", entries(hash));
		assertEquals("{ax={m=0.5}}", entries(list));
	}
}
