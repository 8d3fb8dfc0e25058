/*
 * Stand-in for a web search service that answers query URLs with XML, which cannot be had here.
 * It reads a local XML data file whose root element holds one element per record, the record's
 * child elements being its fields, e.g. <books><book><id>1</id><title>Faust</title></book></books>.
 * A request with the parameter "q" (e.g. GET /search?q=faust+goethe) is answered with
 * <results> holding a copy of each matching record, in file order: q is split at " OR " into
 * alternatives, and a record matches when all words of one alternative are among the words of its
 * fields, ignoring case. It listens on 127.0.0.1 at the port the caller chooses (0 takes a free
 * one); getUrl() + the encoded terms is a query URL for SearchQueryProvider or a query template.
 * Start from a shell: java stubs.SearchServer FILE [PORT]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SearchServer extends LoopbackHttpServer {

	private final List<Element> records = new ArrayList<Element>();
	private final List<Set<String>> recordWords = new ArrayList<Set<String>>();

	public SearchServer(String dataFile, int port) throws Exception {
		super(port);
		Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
		for (Node record = data.getDocumentElement().getFirstChild(); record != null; record = record.getNextSibling()) {
			if (record instanceof Element) {
				Set<String> words = new HashSet<String>();
				for (Node field = record.getFirstChild(); field != null; field = field.getNextSibling())
					words.addAll(words(field.getTextContent()));
				records.add((Element) record);
				recordWords.add(words);
			}
		}
		start();
	}

	/** The query URL without its terms, e.g. "http://127.0.0.1:8080/search?q=". */
	public String getUrl() {
		return getBaseUrl() + "/search?q=";
	}

	@Override
	protected Answer answer(String path, Map<String, String> params) throws Exception {
		String q = params.get("q");
		Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element results = result.createElement("results");
		result.appendChild(results);
		for (int i = 0; q != null && i < records.size(); i++) {
			for (String alternative : q.split(" OR ")) {
				Set<String> wanted = words(alternative);
				if (!wanted.isEmpty() && recordWords.get(i).containsAll(wanted)) {
					results.appendChild(result.importNode(records.get(i), true));
					break;
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(result), new StreamResult(out));
		return new Answer(200, "text/xml; charset=UTF-8", out.toByteArray());
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<String>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
		words.remove("");
		return words;
	}

	public static void main(String[] args) throws Exception {
		SearchServer server = new SearchServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(server.getUrl());
		Thread.currentThread().join();
	}
}
