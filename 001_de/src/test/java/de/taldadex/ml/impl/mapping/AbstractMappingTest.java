/*
 * Checks the set operations and pair lookups that MainMemoryMapping inherits, on two small
 * mappings built from shared instances a, b, c, x and y. The first holds ax 0.8, by 0.6 and cx
 * 0.2, the second ax 0.2 and bx 1.0, so ax is the only pair found in both.
 */
package de.taldadex.ml.impl.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.matcher.ISimFunction;

import java.util.Iterator;

import org.junit.Test;

/** Job 23: set operations and lookups on mappings. */
public class AbstractMappingTest {

	private final ObjectInstance a = TestOis.oi("a"), b = TestOis.oi("b"), c = TestOis.oi("c");
	private final ObjectInstance x = TestOis.oi("x"), y = TestOis.oi("y");

	/**
	 * Averages the given similarities; for ax the intersection and union expect (0.8 + 0.2) / 2 =
	 * 0.5.
	 */
	private final ISimFunction average = new ISimFunction() {
		@Override
		public ISimilarity calc(ISimilarity... sims) {
			double sum = 0;
			for (ISimilarity s : sims)
				sum += s.getSim();
			return new Similarity(sum / sims.length);
		}
	};

	/**
	 * Reads its arguments in triples of left, right and similarity; each similarity must be a
	 * Double such as 0.8, since an Integer would fail the cast.
	 */
	private MainMemoryMapping mapping(Object... leftRightSim) {
		MainMemoryMapping m = new MainMemoryMapping();
		for (int i = 0; i < leftRightSim.length; i += 3)
			m.add(new MappingEntry((ObjectInstance) leftRightSim[i], (ObjectInstance) leftRightSim[i + 1], new Similarity((Double) leftRightSim[i + 2])));
		return m;
	}

	private final MainMemoryMapping first = mapping(a, x, 0.8, b, y, 0.6, c, x, 0.2);
	private final MainMemoryMapping second = mapping(a, x, 0.2, b, x, 1.0);

	@Test
	public void intersectUnionAndDiff() throws Exception {
		MainMemoryMapping result = new MainMemoryMapping();
		first.intersect(second, average, result);
		// Only ax lies in both mappings, so the intersection holds one entry with the averaged
		// 0.5.
		assertEquals("{ax=0.5}", TestOis.pairs(result));

		result = new MainMemoryMapping();
		first.union(second, average, result);
		// The union keeps one entry per pair: ax merged to 0.5 and the others with their own
		// similarity, four in all.
		assertEquals("{ax=0.5, bx=1.0, by=0.6, cx=0.2}", TestOis.pairs(result));
		assertEquals(4, result.getSize());

		result = new MainMemoryMapping();
		first.diff(second, result);
		// Diff keeps the pairs of the first mapping that the second lacks, so ax drops out while
		// by and cx stay.
		assertEquals("{by=0.6, cx=0.2}", TestOis.pairs(result));
	}

	@Test
	public void lookupsMatchOnLeftAndRightOnly() {
		assertEquals(0.6, first.getSimilarity(new MappingEntry(b, y, new Similarity(0))).getSim(), 0);
		// A new instance with the same id as a is expected to find the stored entry and return its
		// 0.8.
		assertEquals(0.8, first.getMappingEntry(new MappingEntry(TestOis.oi("a"), TestOis.oi("x"), null)).getSimilarity().getSim(), 0);
		assertNull(first.getMappingEntry(new MappingEntry(a, y, null)));
		assertNull(first.getSimilarity(new MappingEntry(y, a, null)));

		// valueIterator(a) should yield only entries whose left is a, in the order added, so x
		// then y, skipping bx.
		Iterator<IMappingEntry> ofX = mapping(a, x, 0.1, b, x, 0.2, a, y, 0.3).valueIterator(a);
		StringBuilder rights = new StringBuilder();
		while (ofX.hasNext())
			rights.append(ofX.next().getRight().getId());
		assertEquals("xy", rights.toString());
		// y occurs only as a right instance, so no entry has it on the left.
		assertFalse(first.valueIterator(y).hasNext());
	}
}
