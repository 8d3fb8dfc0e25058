/*
 * Checks RdfMappingProvider, which reads a Turtle alignment file, runs a SPARQL SELECT over it and
 * turns each result row into a mapping entry. Entities are resolved against a left and a right
 * instance provider, and the similarity is read from the named variable. The test checks the
 * number of entries across several passes, their order under ORDER BY ?m, how found and unknown
 * ids are resolved, how a plain similarity literal is read, and that a query which does not parse
 * makes openProvider fail.
 */
package de.taldadex.ml.impl.mapping.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 22: a mapping read from an RDF alignment file. */
public class RdfMappingProviderTest {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static StoreableMainMemoryObjectInstanceProvider provider(String id, String name) {
		HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put("id", String.class);
		meta.put("name", String.class);
		StoreableMainMemoryObjectInstanceProvider provider = new StoreableMainMemoryObjectInstanceProvider(
				new ObjectInstanceMetaData(meta, "id"));
		provider.add(new ObjectInstance("id", id, "name", name));
		return provider;
	}

	@Test
	public void correspondencesComeFromTheAlignment() throws Exception {
		// Four cells are written. m1 and m2 share the left entity l1, m3 reuses the right entity
		// r1, and only m4 gives its measure as a plain literal with no xsd:float type.
		File file = tmp.newFile("alignment.ttl");
		Files.writeString(file.toPath(), "@prefix al: <http://example.org/align#> .\n"
				+ "@prefix xsd: <http://www.w3.org/2001/XMLSchema#> .\n"
				+ "al:m1 al:entity1 <http://left/l1> ; al:entity2 <http://right/r1> ; al:measure \"0.85\"^^xsd:float .\n"
				+ "al:m2 al:entity1 <http://left/l1> ; al:entity2 <http://right/r2> ; al:measure \"0.5\"^^xsd:float .\n"
				+ "al:m3 al:entity1 <http://left/l2> ; al:entity2 <http://right/r1> ; al:measure \"0.4\"^^xsd:float .\n"
				+ "al:m4 al:entity1 <http://left/l3> ; al:entity2 <http://right/r3> ; al:measure \"0.3\" .\n");
		// Each provider holds a single instance, so only l1 and r1 resolve to real instances, and
		// r2, l2, l3 and r3 do not.
		StoreableMainMemoryObjectInstanceProvider left = provider("http://left/l1", "Faust");
		StoreableMainMemoryObjectInstanceProvider right = provider("http://right/r1", "Faust I");
		// ORDER BY ?m fixes the order m1, m2, m3, m4, and the checks by list index below rely on
		// it. "m" and "sim" name the cell and similarity variables of the query.
		RdfMappingProvider mapping = new RdfMappingProvider(file.getPath(),
				"PREFIX al: <http://example.org/align#> SELECT ?m ?e1 ?e2 ?sim "
						+ "WHERE { ?m al:entity1 ?e1 ; al:entity2 ?e2 ; al:measure ?sim } ORDER BY ?m",
				"m", "sim", left, right);
		mapping.openProvider();
		// a pass left unfinished does not count
		mapping.iterator().hasNext();
		List<IMappingEntry> entries = new ArrayList<IMappingEntry>();
		for (IMappingEntry me : mapping)
			entries.add(me);
		// the size is the number of cells once a full pass has run, and a second pass keeps it
		assertEquals(4, mapping.getSize());
		for (IMappingEntry me : mapping)
			assertNotNull(me);
		// The count stays at 4 after the second pass; a cell is not counted twice.
		assertEquals(4, mapping.getSize());
		mapping.closeProvider();

		assertEquals(4, entries.size());
		// assertSame shows that a found id yields the provider's own instance object.
		assertSame(left.getInstance("http://left/l1"), entries.get(0).getLeft());
		assertSame(right.getInstance("http://right/r1"), entries.get(0).getRight());
		// The 1e-6 delta absorbs the float-to-double step, since 0.85 read as a float is not
		// exactly the double 0.85.
		assertEquals(0.85, entries.get(0).getSimilarity().getSim(), 1e-6);
		// an id that the right provider lacks gives a placeholder holding only the id
		assertEquals("http://right/r2", entries.get(1).getRight().getId());
		// The placeholder for an unknown id has no "name" attribute value.
		assertNull(entries.get(1).getRight().getValue("name"));
		assertEquals(0.5, entries.get(1).getSimilarity().getSim(), 1e-6);
		// a similarity without datatype is read as it stands
		assertEquals(0.3, entries.get(3).getSimilarity().getSim(), 1e-6);

		// a query that does not parse fails the opening
		RdfMappingProvider broken = new RdfMappingProvider(file.getPath(), "SELECT ?m WHER { }", "m", "sim", left, right);
		try {
			// Construction with the broken query ("WHER") does not throw; the failure only
			// surfaces when the provider is opened.
			broken.openProvider();
			fail("the query does not parse");
		} catch (MappingProviderException expected) {
		}
	}
}
