/*
 * Checks LimitObjectInstanceProvider, which passes on only the first n instances of its source in
 * the source's own order and derives its UID from the source's UID. It also checks
 * NoDuplicateIDStore, which forwards instances to a target store and keeps only the first instance
 * for each id.
 */
package de.taldadex.ml.impl.oi.enhancement;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 15: a provider cut to its first instances, and a store that drops repeated ids. */
public class LimitAndNoDuplicateIDStoreTest {

	@Test
	public void limitDeliversOnlyTheFirstInstances() throws Exception {
		StoreableMainMemoryObjectInstanceProvider source = TestOis.oip(TestOis.meta(), TestOis.oi("a"), TestOis.oi("b"), TestOis.oi("c"));
		// The source's own order is recorded first, so the check assumes no particular order from
		// the main-memory provider.
		List<String> all = new ArrayList<String>();
		for (IObjectInstance oi : source)
			all.add(oi.getId());
		LimitObjectInstanceProvider limited = new LimitObjectInstanceProvider(source, 2);
		limited.open();
		List<String> seen = new ArrayList<String>();
		for (IObjectInstance oi : limited)
			seen.add(oi.getId());
		assertEquals(all.subList(0, 2), seen);
		// The UID is "Limit:", the limit, ";" and the source's UID, so two limits over one source
		// give different UIDs.
		assertEquals("Limit:2;" + source.getObjectInstanceProviderUID(), limited.getObjectInstanceProviderUID());
		// size() honours the limit even on an instance that was never opened; a limit of 0 gives
		// 0.
		assertEquals(0, new LimitObjectInstanceProvider(source, 0).size());
	}

	@Test
	public void noDuplicateIdStoreKeepsTheFirstOfEachId() throws Exception {
		StoreableMainMemoryObjectInstanceProvider target = new StoreableMainMemoryObjectInstanceProvider(TestOis.meta("name"));
		NoDuplicateIDStore store = new NoDuplicateIDStore(target);
		// The store is opened before adding and closed afterwards; the target is read only after
		// close.
		store.open();
		store.add(TestOis.oi("a", "name", "first"));
		// addAll goes through the same id check as add: the second "a" is dropped and b is kept.
		store.addAll(TestOis.oip(TestOis.meta("name"), TestOis.oi("a", "name", "second"), TestOis.oi("b", "name", "Bert")));
		store.close();
		assertEquals(2, target.size());
		// The first value written for an id wins over later ones.
		assertEquals("first", target.getInstance("a").getValue("name"));
	}
}
