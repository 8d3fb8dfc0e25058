/*
 * Uses one in-memory object through both of its interfaces: it is filled as a store and then read
 * as a provider, and a later add under an existing id replaces the earlier instance. It also
 * checks that addAll from another provider merges that provider's metadata attributes with its
 * own.
 */
package de.taldadex.ml.impl.oi.set;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Job 13: instances kept in memory, filled as a store and read as a provider. */
public class StoreableMainMemoryObjectInstanceProviderTest {

	@Test
	public void storedInstancesAreProvidedByIdAndTheLastOfAnIdWins() throws Exception {
		StoreableMainMemoryObjectInstanceProvider memory = new StoreableMainMemoryObjectInstanceProvider(TestOis.meta("name"), "train");
		IObjectInstanceStore store = memory;
		store.open();
		store.add(TestOis.oi("a", "name", "Anna"));
		store.add(TestOis.oi("b", "name", "Bert"));
		// Second add for id a: the provider below still counts 2 instances and returns Anne.
		store.add(TestOis.oi("a", "name", "Anne"));
		store.close();

		IObjectInstanceProvider provider = memory;
		provider.open();
		assertEquals(2, provider.size());
		assertEquals("Anne", provider.getInstance("a").getValue("name"));
		// The UID is the class's simple name, a colon and the name given to the constructor.
		assertEquals("StoreableMainMemoryObjectInstanceProvider:train", provider.getObjectInstanceProviderUID());
	}

	@Test
	public void addAllMergesTheMetadataOfAnotherProvider() {
		StoreableMainMemoryObjectInstanceProvider memory = new StoreableMainMemoryObjectInstanceProvider(
				TestOis.oip(TestOis.meta("name"), TestOis.oi("a", "name", "Anna")));
		memory.addAll(TestOis.oip(TestOis.meta("city"), TestOis.oi("b", "city", "Bonn")));
		// The merged attribute set holds id as well as name and city.
		assertEquals(new HashSet<String>(Arrays.asList("id", "name", "city")), memory.getMetaData().getAttributes());
		assertEquals("Bonn", memory.getInstance("b").getValue("city"));
	}
}
