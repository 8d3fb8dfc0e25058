/*
 * Checks two statistics over an attribute of three instances. For string lengths, a missing value
 * counts as length 0 by default and is left out when the analyzer is given false. For token
 * counts, only array values are counted.
 */
package de.taldadex.ml.impl.statistics;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.junit.Test;

/** Job 19: statistics of an attribute's string lengths and token counts. */
public class StatisticsAnalyzerTest {

	private final StoreableMainMemoryObjectInstanceProvider source = TestOis.oip(TestOis.meta("name", "tokens"),
			TestOis.oi("1", "name", "ab", "tokens", new String[] { "a", "b", "c" }), TestOis.oi("2", "name", "abcd"), TestOis.oi("3"));

	@Test
	public void lengthsWithNullsCountedAsZeroOrLeftOut() {
		DescriptiveStatistics withZero = new StatisticsAnalyzer().createDescriptiveStatisticsOverStringLen(source, "name");
		assertEquals(3, withZero.getN());
		assertEquals(2.0, withZero.getMean(), 1e-9);
		DescriptiveStatistics withoutNull = new StatisticsAnalyzer(false).createDescriptiveStatisticsOverStringLen(source, "name");
		assertEquals(2, withoutNull.getN());
		assertEquals(4.0, withoutNull.getMax(), 1e-9);
	}

	@Test
	public void tokenCountsSkipValuesThatAreNoArrays() {
		// Only instance 1 has a tokens array, of three strings, so n is 1 and the sum is 3; the
		// missing values of 2 and 3 are left out because the analyzer is given false.
		DescriptiveStatistics tokens = new StatisticsAnalyzer(false).createDescriptiveStatisticsOverCountTokens(source, "tokens");
		assertEquals(1, tokens.getN());
		assertEquals(3.0, tokens.getSum(), 1e-9);
	}
}
