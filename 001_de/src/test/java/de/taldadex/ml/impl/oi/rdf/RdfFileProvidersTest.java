/*
 * Reads a small Turtle file through SPARQL SELECT queries with three file providers. The plain
 * provider makes one instance per solution, keyed by the variable s. The two concat providers
 * merge all solutions of one id into one text attribute, and the Ex variant also replaces a
 * resource by its name. The helper read opens a provider, collects the id without the EX prefix
 * mapped to one attribute value in iteration order, and closes the provider, so each assertion
 * compares an ordered map string.
 */
package de.taldadex.ml.impl.oi.rdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 10: instances from an RDF file through a SPARQL query, one per solution or merged per id. */
public class RdfFileProvidersTest {

	private static final String EX = "http://example.org/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a, b and c with titles and tags, and gives a an author resource ex:goethe, which
	 * carries a name of its own.
	 */
	private String books() throws Exception {
		File file = tmp.newFile("books.ttl");
		Files.writeString(file.toPath(), "@prefix ex: <" + EX + "> .\n"
				+ "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
				+ "ex:a ex:title \"Faust\" ; ex:tag \"x\" , \"y\" ; ex:author ex:goethe .\n"
				+ "ex:b ex:title \"Tell\" ; ex:tag \"z\" .\n"
				+ "ex:c ex:title \"Stuart\" ; ex:tag \"v\" , \"w\" .\n"
				+ "ex:goethe a owl:NamedIndividual ; ex:name \"Goethe\" .\n");
		return file.getPath();
	}

	/**
	 * Ids are full IRIs, so the EX prefix is cut off to keep the keys short; LinkedHashMap keeps
	 * the order of iteration for the string comparison.
	 */
	private static Map<String, String> read(IObjectInstanceProvider provider, String attribute) throws Exception {
		provider.open();
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (IObjectInstance oi : provider)
			values.put(oi.getId().substring(EX.length()), oi.getStringValue(attribute));
		provider.close();
		return values;
	}

	@Test
	public void eachSolutionIsAnInstance() throws Exception {
		RdfFileObjectInstanceProvider provider = new RdfFileObjectInstanceProvider("s", books(),
				"SELECT ?s ?title WHERE { ?s <" + EX + "title> ?title } ORDER BY ?s");
		assertEquals("{a=Faust, b=Tell, c=Stuart}", read(provider, "title").toString());
		// The metadata attributes are the query's variables, the id variable s included.
		assertEquals(new TreeSet<String>(Arrays.asList("s", "title")), provider.getMetaData().getAttributes());
		assertEquals("Tell", provider.getInstance(EX + "b").getStringValue("title"));
	}

	@Test
	public void rowsOfOneIdAreMergedUpToTheLastSolution() throws Exception {
		String file = books();
		String tags = "SELECT ?s ?tag WHERE { ?s <" + EX + "tag> ?tag } ORDER BY ?s ?tag";
		// Each tag value is followed by a space, so a's x and y give x y with a trailing space.
		// ORDER BY ?s ?tag keeps the solutions of one id together and their tags sorted.
		assertEquals("{a=x y , b=z , c=v w }",
				read(new RdfFileConcatAttrObjectInstanceProvider("s", file, tags, "text", "tag"), "text").toString());
		assertEquals("{a=x y , b=z , c=v w }",
				read(new RdfFileConcatAttrObjectInstanceProviderEx("s", file, tags, "text", null, "tag"), "text").toString());

		RdfFileConcatAttrObjectInstanceProvider none = new RdfFileConcatAttrObjectInstanceProvider("s", file,
				"SELECT ?s ?tag WHERE { ?s <" + EX + "none> ?tag }", "text", "tag");
		none.open();
		// A query without solutions opens without error and yields an empty iterator.
		assertFalse(none.iterator().hasNext());
	}

	@Test
	public void theExVariantExpandsResources() throws Exception {
		String query = "SELECT ?s ?title ?author WHERE { ?s <" + EX + "title> ?title ; <" + EX + "author> ?author }";
		// Only a has an author, so only a appears; the author IRI ex:goethe is replaced by its
		// name Goethe and appended after the title, each value followed by a space.
		assertEquals("{a=Faust Goethe }", read(new RdfFileConcatAttrObjectInstanceProviderEx("s", books(), query,
				"text", "author", "title", "author"), "text").toString());
	}
}
