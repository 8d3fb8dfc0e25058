/*
 * Runs the search provider against a local SearchServer serving books.xml, with the search term
 * appended to the server URL. The response processor turns the response into instances keyed by
 * id. The test covers an XQuery processor, a dummy processor, a term with no hits, and an XQuery
 * that cannot be evaluated on the response.
 */
package de.taldadex.ml.impl.oi.web.provider.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.oi.web.responseprocessors.DummyResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.xml.SimpleXqueryResponseProcessor;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;

import stubs.SearchServer;

/** Job 12: instances from a search URL (the stand-in search server in stubs) through an XQuery. */
public class SearchQueryProviderTest {

	/** Turns each book of a response into an instance with the attributes id and title. */
	public static final String BOOKS_XQUERY = "for $b in doc([RESPONSE])//book "
			+ "return <OI><id>{data($b/id)}</id><title>{data($b/title)}</title></OI>";

	@Test
	public void theResponseBecomesInstances() throws Exception {
		// try-with-resources closes the server after all four providers have been checked.
		try (SearchServer server = new SearchServer("src/test/resources/books.xml", 0)) {
			SearchQueryProvider provider = new SearchQueryProvider(server.getUrl() + "faust",
					new SimpleXqueryResponseProcessor(BOOKS_XQUERY, "id"), "id");
			provider.open();
			TreeMap<String, Object> titles = new TreeMap<String, Object>();
			for (IObjectInstance oi : provider)
				titles.put(oi.getId(), oi.getValue("title"));
			// Only books 1 and 3 match faust; the TreeMap sorts by id so the string is stable.
			assertEquals("{1=Faust, 3=Faust II}", titles.toString());
			// The attributes are the child element names of each OI element the XQuery returns.
			assertEquals(new HashSet<String>(Arrays.asList("id", "title")), provider.getMetaData().getAttributes());
			assertEquals("Faust II", provider.getInstance("3").getValue("title"));

			SearchQueryProvider dummy = new SearchQueryProvider(server.getUrl() + "tell", new DummyResponseProcessor(), "id");
			dummy.open();
			assertEquals(1, dummy.size());
			// The dummy processor yields a single instance whose value attribute holds the string
			// value.
			assertEquals("value", dummy.iterator().next().getValue("value"));

			// no hits: an empty provider
			SearchQueryProvider none = new SearchQueryProvider(server.getUrl() + "nothing", new SimpleXqueryResponseProcessor(BOOKS_XQUERY, "id"), "id");
			none.open();
			assertFalse(none.iterator().hasNext());

			// a query that cannot process the response: open() fails
			SearchQueryProvider unprocessed = new SearchQueryProvider(server.getUrl() + "faust",
					new SimpleXqueryResponseProcessor("for $b in doc([RESPONSE])//book return", "id"), "id");
			try {
				unprocessed.open();
				fail("open() succeeded without processing the response");
			} catch (ObjectInstanceProviderException e) {
				// reported
			}
		}
	}
}
