/*
 * Exercises the wrappers that sit between a caller and a MainMemoryMapping: a provider that swaps
 * sides, a store that drops low similarities, a store and a provider that order each pair by id,
 * synchronized wrappers under concurrent adds, and a wrapper that writes to one mapping while
 * reading another. Each test checks entries as leftId rightId = similarity strings.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 23: the wrappers around mapping stores and providers. */
public class MappingWrappersTest {

	private final ObjectInstance a = TestOis.oi("a"), b = TestOis.oi("b"), c = TestOis.oi("c");
	private final StoreableMainMemoryObjectInstanceProvider left = TestOis.oip(TestOis.meta(), a);
	private final StoreableMainMemoryObjectInstanceProvider right = TestOis.oip(TestOis.meta(), b, c);

	/**
	 * Keeps iteration order, unlike TestOis.pairs, so the tests also check the order in which a
	 * wrapper passes entries on.
	 */
	private static List<String> entries(IMappingProvider mapping) {
		List<String> list = new ArrayList<String>();
		for (IMappingEntry me : mapping)
			list.add(me.getLeft().getId() + me.getRight().getId() + "=" + me.getSimilarity().getSim());
		return list;
	}

	@Test
	public void invertedSwapsSidesAndProviders() throws Exception {
		MainMemoryMapping m = new MainMemoryMapping(left, right);
		m.add(a, b, new Similarity(0.7));
		InvertedMappingProvider inverted = new InvertedMappingProvider(m);
		inverted.openProvider();
		// The stored pair a to b must come back as b to a with its similarity unchanged.
		assertEquals("[ba=0.7]", entries(inverted).toString());
		// The providers swap as well, so the inverted mapping's left provider is the original
		// right one.
		assertSame(right, inverted.getLeftOip());
		// Lookups take the inverted orientation: b to a finds the entry stored as a to b.
		assertEquals(0.7, inverted.getSimilarity(new MappingEntry(b, a, null)).getSim(), 0);
	}

	@Test
	public void thresholdStorePassesOnlySimilaritiesAboveIt() throws Exception {
		MainMemoryMapping target = new MainMemoryMapping();
		// With a threshold of 0.5 the filter is expected to drop a similarity equal to it and keep
		// 0.51 and 0.9.
		IMappingStore filter = new LessEqualsThresholdFilterMappingStore(0.5, target);
		filter.openStore();
		filter.add(a, b, new Similarity(0.5));
		// Both add overloads, by instances and by entry, go through the same filter.
		filter.add(new MappingEntry(a, c, new Similarity(0.51)));
		filter.add(b, c, new Similarity(0.9));
		filter.closeStore();
		assertEquals("[ac=0.51, bc=0.9]", entries(target).toString());
	}

	@Test
	public void sameSourceNormalizationOrdersEachPairById() throws Exception {
		MainMemoryMapping target = new MainMemoryMapping();
		SameSourceNormalizationMappingStore store = new SameSourceNormalizationMappingStore(target);
		store.openStore();
		store.add(c, a, new Similarity(0.3));
		store.add(a, b, new Similarity(0.4));
		store.closeStore();
		// c to a is stored as a to c because a sorts first by id, while a to b already has that
		// order and passes unchanged.
		assertEquals("[ac=0.3, ab=0.4]", entries(target).toString());

		MainMemoryMapping raw = new MainMemoryMapping();
		raw.add(b, a, new Similarity(0.6));
		SameSourceNormalizationMappingProvider provider = new SameSourceNormalizationMappingProvider(raw);
		assertEquals("[ab=0.6]", entries(provider).toString());
		// Looking up the reversed pair b to a is expected to return the normalized entry with a on
		// the left.
		assertEquals("a", provider.getMappingEntry(new MappingEntry(b, a, null)).getLeft().getId());
	}

	@Test
	public void synchronizedWrappersTakeConcurrentAdds() throws Exception {
		MainMemoryMapping target = new MainMemoryMapping(left, right);
		final IMappingStoreProvider sync = new SynchronizedMappingStoreProvider(target);
		final IMappingStore syncStore = new SynchronizedMappingStore(sync);
		syncStore.openStore();
		// Four threads each add 500 distinct pairs through the two stacked synchronized wrappers,
		// so 4 × 500 = 2000 entries are expected with none lost on the underlying ArrayList.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		for (int t = 0; t < 4; t++)
			pool.submit(() -> {
				for (int i = 0; i < 500; i++)
					syncStore.add(TestOis.oi("l" + i), TestOis.oi("r" + i), new Similarity(1));
				return null;
			});
		pool.shutdown();
		// Closing only after the pool has finished keeps closeStore from running alongside the
		// adds.
		pool.awaitTermination(30, TimeUnit.SECONDS);
		syncStore.closeStore();
		assertEquals(2000, sync.getSize());
		// Provider calls reach the target through the synchronized wrapper, so its right provider
		// is returned.
		assertSame(right, sync.getRightOip());
	}

	@Test
	public void wrapperJoinsAStoreAndAProvider() throws Exception {
		MainMemoryMapping written = new MainMemoryMapping();
		MainMemoryMapping read = new MainMemoryMapping(left, right);
		read.add(a, c, new Similarity(0.8));
		MappingStoreProviderWrapper wrapper = new MappingStoreProviderWrapper(written, read);
		wrapper.openStore();
		// addAll copies every entry of read into written, so written gets ac before ab.
		wrapper.addAll(read);
		wrapper.add(a, b, new Similarity(0.1));
		wrapper.closeStore();
		// Adds reach only the written mapping.
		assertEquals("[ac=0.8, ab=0.1]", entries(written).toString());
		// Iteration and lookups come from read, which never received ab.
		assertEquals("[ac=0.8]", entries(wrapper).toString());
		assertEquals(0.8, wrapper.getSimilarity(new MappingEntry(a, c, null)).getSim(), 0);
		assertSame(left, wrapper.getLeftOip());
	}
}
