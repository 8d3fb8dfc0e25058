/*
 * Builds two providers of 200 instances each and a gold mapping that links li to ri. It samples
 * both sides with probability 0.5 and checks that the reduced mapping holds exactly the pairs
 * whose two ends were both kept. Raising the probability to 1 then keeps all 200 left instances.
 */
package de.taldadex.ml.impl.statistics.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import org.junit.Test;

/** Job 19: a random sample of two sources and the part of the gold mapping between the kept instances. */
public class RandomObjectInstanceSamplerTest {

	@Test
	public void goldMappingKeepsOnlyPairsWhoseEndsSurvived() throws Exception {
		StoreableMainMemoryObjectInstanceProvider left = new StoreableMainMemoryObjectInstanceProvider(TestOis.meta(), "left");
		StoreableMainMemoryObjectInstanceProvider right = new StoreableMainMemoryObjectInstanceProvider(TestOis.meta(), "right");
		MainMemoryMapping gold = new MainMemoryMapping(left, right);
		// Pair i links li to ri with similarity 1, so it can survive only if both ids are in the
		// samples.
		for (int i = 0; i < 200; i++) {
			ObjectInstance l = TestOis.oi("l" + i);
			ObjectInstance r = TestOis.oi("r" + i);
			left.add(l);
			right.add(r);
			gold.add(l, r, new Similarity(1));
		}
		RandomObjectInstanceSampler sampler = new RandomObjectInstanceSampler(left, right, gold);
		sampler.setProbability(0.5);
		// The expected count below is computed from these two samples, so the reduced mapping must
		// be based on them too.
		IObjectInstanceProvider keptLeft = sampler.getReducesOIleft();
		IObjectInstanceProvider keptRight = sampler.getReducesOIright();

		IMappingProvider reduced = sampler.getReducedMappingProvider();
		int expected = 0;
		for (int i = 0; i < 200; i++)
			if (keptLeft.getInstance("l" + i) != null && keptRight.getInstance("r" + i) != null)
				expected++;
		// With 0.5 on each side about a quarter of the 200 pairs survive, but the test compares
		// with the exact count rather than a range.
		assertEquals(expected, reduced.getSize());
		for (IMappingEntry me : reduced) {
			assertNotNull(keptLeft.getInstance(me.getLeft().getId()));
			assertNotNull(keptRight.getInstance(me.getRight().getId()));
		}
		sampler.setProbability(1f);
		// After setProbability(1f) the getter returns all 200, so it follows the probability set
		// last.
		assertEquals(200, sampler.getReducesOIleft().size());
	}
}
