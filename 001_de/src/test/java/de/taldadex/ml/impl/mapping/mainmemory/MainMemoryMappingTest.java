/*
 * Checks that one MainMemoryMapping object serves as both store and provider: entries added
 * through the store view, between opening and closing the store, are then read back through the
 * provider view. The provider can look an entry up by its pair, and its iterator can remove an
 * entry.
 */
package de.taldadex.ml.impl.mapping.mainmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;

import java.util.Iterator;

import org.junit.Test;

/** Job 23: a mapping kept in memory, written as a store and read as a provider. */
public class MainMemoryMappingTest {

	@Test
	public void storedEntriesAreProvidedAndRemovable() throws Exception {
		ObjectInstance a = TestOis.oi("a"), b = TestOis.oi("b"), x = TestOis.oi("x");
		MainMemoryMapping mapping = new MainMemoryMapping(TestOis.oip(TestOis.meta(), a, b), TestOis.oip(TestOis.meta(), x));
		IMappingStore store = mapping;
		// The store is opened before any add and closed before the provider view is opened, and
		// the test keeps that order.
		store.openStore();
		store.add(a, x, new Similarity(0.9));
		store.add(new MappingEntry(b, x, new Similarity(0.4)));
		store.closeStore();

		IMappingProvider provider = mapping;
		provider.openProvider();
		assertEquals(2, provider.getSize());
		// The probe carries a null similarity and still gets the stored 0.4, so the lookup goes by
		// left and right instance only.
		assertEquals(0.4, provider.getSimilarity(new MappingEntry(b, x, null)).getSim(), 0);
		assertSame(a, provider.iterator().next().getLeft());

		Iterator<IMappingEntry> it = provider.iterator();
		it.next();
		// The entry returned first belongs to a, as the earlier assertSame shows, so removing it
		// leaves one entry, whose left side is b.
		it.remove();
		assertEquals(1, provider.getSize());
		assertSame(b, provider.iterator().next().getLeft());
		provider.closeProvider();
	}
}
