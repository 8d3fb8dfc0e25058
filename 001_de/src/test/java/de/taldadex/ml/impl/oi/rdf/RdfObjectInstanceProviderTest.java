/*
 * Starts one SPARQL endpoint for the whole class over 2001 generated subjects. It checks that the
 * endpoint provider finds an instance by id, reports the query variables as attributes, and yields
 * every subject exactly once in a full pass. Both tests share the endpoint, which is closed after
 * the class.
 */
package de.taldadex.ml.impl.oi.rdf;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.SparqlEndpoint;

/** Job 11: instances from a SPARQL endpoint (the stand-in in stubs), fetched in pages of 1000. */
public class RdfObjectInstanceProviderTest {

	/**
	 * With pages of 1000, 2001 subjects make two full pages and a third page holding one row, so a
	 * full pass crosses two page borders.
	 */
	private static final int SUBJECTS = 2001;

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static SparqlEndpoint endpoint;

	@BeforeClass
	public static void startEndpoint() throws Exception {
		StringBuilder triples = new StringBuilder();
		for (int i = 0; i < SUBJECTS; i++)
			triples.append(String.format("<http://example.org/s%04d> <http://example.org/name> \"name %d\" .%n", i, i));
		File file = tmp.newFile("names.nt");
		Files.writeString(file.toPath(), triples);
		endpoint = new SparqlEndpoint(file.getPath(), 0);
	}

	@AfterClass
	public static void stopEndpoint() throws Exception {
		endpoint.close();
	}

	private static RdfObjectInstanceProvider names() throws Exception {
		RdfObjectInstanceProvider provider = new RdfObjectInstanceProvider("s", endpoint.getUrl(),
				"SELECT ?s ?name WHERE { ?s <http://example.org/name> ?name } ORDER BY ?s");
		provider.open();
		return provider;
	}

	@Test
	public void instancesComeFromTheEndpoint() throws Exception {
		RdfObjectInstanceProvider provider = names();
		assertEquals("name 7", provider.getInstance("http://example.org/s0007").getStringValue("name"));
		assertEquals(new HashSet<String>(Arrays.asList("s", "name")), provider.getMetaData().getAttributes());
		provider.close();
	}

	@Test
	public void everyPageIsFetchedOnce() throws Exception {
		RdfObjectInstanceProvider provider = names();
		Set<String> ids = new HashSet<String>();
		int count = 0;
		for (IObjectInstance oi : provider) {
			ids.add(oi.getId());
			count++;
		}
		provider.close();
		// Checking the count and the size of the id set together detects both rows dropped and
		// rows repeated at a page border.
		assertEquals(SUBJECTS, count);
		assertEquals(SUBJECTS, ids.size());
	}
}
