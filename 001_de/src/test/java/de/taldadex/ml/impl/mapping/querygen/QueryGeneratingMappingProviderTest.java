/*
 * Checks that query generators fill a template with each input instance's title, and that
 * QueryGeneratingMappingProvider sends the selected queries to a search server. Each hit becomes a
 * mapping entry from the input instance to the book's id. The first test reads the generated
 * queries straight from a query store. The second reads the matches through the provider, with
 * either every query or only the first one per input. matches works on the fixed titles "Faust"
 * and "Tell" and reduces the result to a sorted string of pairs, so the assertions do not depend
 * on the order in which the provider yields entries.
 */
package de.taldadex.ml.impl.mapping.querygen;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.mapping.querygen.functions.AllQueries;
import de.taldadex.ml.impl.mapping.querygen.functions.TakeFirstQuery;
import de.taldadex.ml.impl.mapping.querygen.generators.AggregationTemplateQueryGenerator;
import de.taldadex.ml.impl.mapping.querygen.generators.SimpleTemplateQueryGenerator;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.impl.oi.web.provider.query.SearchQueryProviderTest;
import de.taldadex.ml.impl.oi.web.responseprocessors.xml.SimpleXqueryResponseProcessor;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.querygenerators.IQueryGeneratorSelectionFunction;
import de.taldadex.ml.interfaces.querygenerators.IQueryGenerator;

import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;

import stubs.SearchServer;

/** Job 25: queries generated from templates, selected, and answered by the stand-in search server. */
public class QueryGeneratingMappingProviderTest {

	/** Input instances with the titles given, with ids i1, i2, ... */
	private static StoreableMainMemoryObjectInstanceProvider input(String... titles) {
		// Both attributes are typed String, and "id" is named as the id attribute of the metadata.
		HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put("id", String.class);
		meta.put("title", String.class);
		StoreableMainMemoryObjectInstanceProvider input = new StoreableMainMemoryObjectInstanceProvider(
				new ObjectInstanceMetaData(meta, "id"));
		for (int i = 0; i < titles.length; i++)
			input.add(new ObjectInstance("id", "i" + (i + 1), "title", titles[i]));
		return input;
	}

	/** Runs the generators over the input titles and returns the pairs "input id->book id". */
	private static String matches(IQueryGeneratorSelectionFunction selection, IQueryGenerator... generators)
			throws Exception {
		StoreableMainMemoryObjectInstanceProvider input = input("Faust", "Tell");
		// The response processor takes the "id" of each hit, using the books XQuery defined in
		// SearchQueryProviderTest.
		QueryGeneratingMappingProvider mapping = new QueryGeneratingMappingProvider(input, selection,
				new SimpleXqueryResponseProcessor(SearchQueryProviderTest.BOOKS_XQUERY, "id"), 0, generators);
		mapping.openProvider();
		// A TreeSet sorts the pairs and collapses duplicates, so the returned text is the same
		// whatever order the entries arrive in.
		TreeSet<String> pairs = new TreeSet<String>();
		for (IMappingEntry me : mapping) {
			assertEquals(1.0, me.getSimilarity().getSim(), 0);
			pairs.add(me.getLeft().getId() + "->" + me.getRight().getId());
		}
		// getSize has to equal the number of distinct pairs, so a provider that yielded the same
		// pair twice would fail here.
		assertEquals(pairs.size(), mapping.getSize());
		return pairs.toString();
	}

	@Test
	public void valuesGoIntoTheTemplateAsTheyStand() throws Exception {
		// One title holds a space and a dollar sign, the other a backslash (the Java literal
		// "AC\\DC" is the text AC\DC). These characters show which generator encodes them.
		StoreableMainMemoryObjectInstanceProvider input = input("Price $1", "AC\\DC");
		AggregationTemplateQueryGenerator aggregation = new AggregationTemplateQueryGenerator("+OR+", 256);
		aggregation.setQueryTemplate("q=[title]");
		TreeSet<String> queries = new TreeSet<String>();
		for (IQueryGenerator generator : new IQueryGenerator[] { new SimpleTemplateQueryGenerator("q=[title]"), aggregation }) {
			// Each generator writes into a fresh store of its own, and the query text is read from
			// the "query" attribute of each entry's right side.
			MainMemoryMapping store = new MainMemoryMapping();
			generator.setInputOip(input);
			generator.setQueryStore(store);
			generator.run();
			for (IMappingEntry me : store)
				queries.add(me.getRight().getStringValue("query"));
		}
		// Expected: the simple generator turns the space into %20 but leaves the dollar sign and
		// the backslash alone. The aggregation generator joins both titles with "+OR+" and keeps
		// the raw space. The TreeSet sorts these queries and drops any repeats.
		assertEquals("[q=AC\\DC, q=Price $1+OR+AC\\DC, q=Price%20$1]", queries.toString());
	}

	@Test
	public void generatedQueriesFindTheBooks() throws Exception {
		// try-with-resources closes the server even when an assertion inside fails.
		try (SearchServer server = new SearchServer("src/test/resources/books.xml", 0)) {
			// The title placeholder is appended to the server's URL, so every generated query is a
			// request to this server.
			String template = server.getUrl() + "[title]";
			// With AllQueries every query runs: "Faust" finds books 1 and 3, and "Tell" finds book
			// 4.
			assertEquals("[i1->1, i1->3, i2->4]", matches(new AllQueries(), new SimpleTemplateQueryGenerator(template)));

			// the aggregated query of both titles comes first for each input, so TakeFirstQuery
			// keeps it and drops the single-title queries
			AggregationTemplateQueryGenerator aggregation = new AggregationTemplateQueryGenerator("+OR+", 256);
			aggregation.setQueryTemplate(template);
			// Each input now keeps the aggregated "Faust+OR+Tell" query, so both i1 and i2 map to
			// all three books that the two titles found separately above.
			assertEquals("[i1->1, i1->3, i1->4, i2->1, i2->3, i2->4]",
					matches(new TakeFirstQuery(), aggregation, new SimpleTemplateQueryGenerator(template)));
		}
	}
}
