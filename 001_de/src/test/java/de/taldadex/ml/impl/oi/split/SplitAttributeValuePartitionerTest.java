/*
 * Splits five instances by their city value. The partitioner returns a map from each value to a
 * filtering provider, and instances without the attribute go under the NULL key. A filter provider
 * also answers id lookups only for instances of its own value.
 */
package de.taldadex.ml.impl.oi.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** Job 16: one provider per value of an attribute; instances without it land under NULL. */
public class SplitAttributeValuePartitionerTest {

	/**
	 * Instances 4 and 5 have no city and form the NULL group; Berlin holds 1 and 3, and Bonn holds
	 * 2.
	 */
	private final StoreableMainMemoryObjectInstanceProvider source = TestOis.oip(TestOis.meta("city"),
			TestOis.oi("1", "city", "Berlin"), TestOis.oi("2", "city", "Bonn"), TestOis.oi("3", "city", "Berlin"), TestOis.oi("4"),
			TestOis.oi("5"));

	/**
	 * A TreeSet sorts the ids, so the joined string does not depend on iteration order.
	 */
	private static String ids(Iterable<IObjectInstance> p) {
		TreeSet<String> ids = new TreeSet<String>();
		for (IObjectInstance oi : p)
			ids.add(oi.getId());
		return String.join(",", ids);
	}

	@Test
	public void splitsByValueWithANullGroup() {
		Map<Object, AttributeValueFilterObjectInstanceProvider> parts = new SplitAttributeValuePartitioner("city").splitToMap(source);
		assertEquals(3, parts.size());
		assertEquals("1,3", ids(parts.get("Berlin")));
		assertEquals(2, parts.get("Berlin").size());
		assertEquals("2", ids(parts.get("Bonn")));
		assertEquals("4,5", ids(parts.get(SplitAttributeValuePartitioner.NULL)));
		// split yields three parts as well, the same count as the map from splitToMap.
		assertEquals(3, new SplitAttributeValuePartitioner("city").split(source).size());
	}

	@Test
	public void aPartGivesOnlyItsOwnInstancesById() {
		AttributeValueFilterObjectInstanceProvider bonn = new AttributeValueFilterObjectInstanceProvider(source, "city", "Bonn");
		assertEquals("Bonn", bonn.getInstance("2").getValue("city"));
		// Instance 1 exists in the source but has Berlin, so the Bonn filter returns null instead
		// of passing the lookup through.
		assertNull(bonn.getInstance("1"));
		AttributeValueFilterObjectInstanceProvider nulls = new AttributeValueFilterObjectInstanceProvider(source, "city", SplitAttributeValuePartitioner.NULL);
		assertEquals("4", nulls.getInstance("4").getId());
		assertNull(nulls.getInstance("3"));
	}
}
