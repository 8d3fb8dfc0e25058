/*
 * Checks FilterObjectInstanceProvider and its filter rules over four instances. Instance 1 is Anna
 * in Berlin, 2 is Al in Bonn, 3 has a blank name and is in Berlin, and 4 has no name and is in
 * Berlin. ids opens a filtered provider, returns the kept ids sorted and joined by commas, and
 * checks that size() agrees with iteration.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Random;
import java.util.TreeSet;

import org.junit.Test;

/** Job 15: filters over a provider; the given filters must all keep an instance. */
public class FilterObjectInstanceProviderTest {

	private final StoreableMainMemoryObjectInstanceProvider source = TestOis.oip(TestOis.meta("name", "city"),
			TestOis.oi("1", "name", "Anna", "city", "Berlin"), TestOis.oi("2", "name", "Al", "city", "Bonn"),
			TestOis.oi("3", "name", "  ", "city", "Berlin"), TestOis.oi("4", "city", "Berlin"));

	private String ids(IOIFilter... filters) throws Exception {
		FilterObjectInstanceProvider p = new FilterObjectInstanceProvider(source, filters);
		p.open();
		TreeSet<String> ids = new TreeSet<String>();
		for (IObjectInstance oi : p)
			ids.add(oi.getId());
		// size() must count exactly the instances that iteration delivers.
		assertEquals(ids.size(), p.size());
		return String.join(",", ids);
	}

	@Test
	public void filtersAreCombinedWithAnd() throws Exception {
		// Both filters must keep an instance: 2 fails the city and 4 has no name.
		assertEquals("1,3", ids(new EqualsFilter<String>("city", "Berlin"), new NotNull("name")));
		// With no filters every instance is kept.
		assertEquals("1,2,3,4", ids());
	}

	@Test
	public void eachFilterRule() throws Exception {
		// EqualsFilter with null matches only 4, whose name attribute is missing.
		assertEquals("4", ids(new EqualsFilter<String>("name", null)));
		// NotEmpty rejects the blank name of 3 as well as the missing name of 4.
		assertEquals("1,2", ids(new NotEmpty("name")));
		// Only "Anna", of length 4, reaches the minimum of 3; "Al" and the two-space name have
		// length 2.
		assertEquals("1", ids(new MinStringLenght("name", 3)));
		// Not gives the complement of the NotEmpty result, 1,2.
		assertEquals("3,4", ids(new Not(new NotEmpty("name"))));
		// Or keeps an instance when any inner filter does: 2 for Bonn and 4 for the missing name.
		assertEquals("2,4", ids(new Or(new EqualsFilter<String>("city", "Bonn"), new Not(new NotNull("name")))));
		// An Or with no inner filters keeps nothing.
		assertEquals("", ids(new Or()));
		// Yes keeps everything, and RandomKeep with 1 keeps every instance.
		assertEquals("1,2,3,4", ids(new Yes(), new RandomKeep(1f)));
		// With probability 0 and a seeded Random, every instance is dropped on every run.
		assertEquals("", ids(new RandomKeep(new Random(1), 0f)));
	}
}
