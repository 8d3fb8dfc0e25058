/*
 * Checks MappingContainerToCSVExoprter.export. It writes a header of left id, right id and one
 * column per matcher key, then one row per pair, with "?" where a matcher has no similarity.
 * "trigram" is added first, but the header lists "levenshtein" before it.
 */
package de.taldadex.ml.impl.mappingcontainer.enhancement;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.mappingcontainer.ArrayListMappingContainer;

import java.io.StringWriter;

import org.junit.Test;
import org.supercsv.prefs.CsvPreference;

/** Job 24: a container exported as CSV, one column per matcher, "?" where a matcher gave no similarity. */
public class MappingContainerToCSVExoprterTest {

	@Test
	public void exportsOneColumnPerKeyAndMarksMissingSimilarities() throws Exception {
		ObjectInstance a = TestOis.oi("a"), b = TestOis.oi("b"), x = TestOis.oi("x");
		MainMemoryMapping trigram = new MainMemoryMapping();
		trigram.add(a, x, new Similarity(0.5));
		trigram.add(b, x, new Similarity(0.25));
		MainMemoryMapping levenshtein = new MainMemoryMapping();
		levenshtein.add(a, x, new Similarity(0.75));
		ArrayListMappingContainer container = new ArrayListMappingContainer(null, null);
		container.addMapping("trigram", trigram);
		container.addMapping("levenshtein", levenshtein);

		StringWriter out = new StringWriter();
		MappingContainerToCSVExoprter.export(container, out, CsvPreference.STANDARD_PREFERENCE);
		// Row b,x shows "?" for levenshtein because that mapping has no b–x entry. Each line ends
		// in CRLF, the line end of Super CSV's STANDARD_PREFERENCE.
		assertEquals("leftId,rightId,levenshtein,trigram\r\na,x,0.75,0.5\r\nb,x,?,0.25\r\n", out.toString());
	}
}
