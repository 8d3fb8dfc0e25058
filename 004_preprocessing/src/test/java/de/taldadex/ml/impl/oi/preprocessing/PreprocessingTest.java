/*
 * Exercises the attribute preprocessors, TFIDFReducer and AdaptedCachedTermInfo on small in-memory
 * providers. provider builds instances from alternating id and text arguments, where text may also
 * be null or a number, and values reads a target attribute back by iterating, so each preprocessor
 * runs through its iterator. The term-info test builds its own Lucene index in memory to check
 * both document-frequency bounds.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.apache.mahout.math.Vector;
import org.apache.mahout.vectorizer.TFIDF;
import org.junit.Test;

public class PreprocessingTest {

	/** An in-memory provider of instances with the attributes id and text, given as id, text pairs. */
	static IObjectInstanceProvider provider(Object... idText) {
		ObjectInstanceMetaData meta = new ObjectInstanceMetaData("id");
		meta.put("id", String.class);
		meta.put("text", String.class);
		StoreableMainMemoryObjectInstanceProvider oip = new StoreableMainMemoryObjectInstanceProvider(meta);
		// Arguments come in pairs; an odd count makes idText[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idText.length; i += 2) {
			oip.add(new ObjectInstance("id", idText[i], "text", idText[i + 1]));
		}
		return oip;
	}

	/** id -> value of attr, for every instance the provider gives. */
	static Map<String, Object> values(IObjectInstanceProvider oip, String attr) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Iteration drives the wrapping providers, so their processing runs here; a repeated id
		// keeps only the last value.
		for (IObjectInstance oi : oip) {
			result.put(oi.getId(), oi.getValue(attr));
		}
		return result;
	}

	@Test
	public void replaceTrimsAndDropsEmptyNullAndNonStringValues() {
		ReplacePreprocessor pre = new ReplacePreprocessor(provider("1", "  Haus & Hof ", "2", "   ", "3", null, "4", 42), "text", "clean");
		Map<String, Object> clean = values(pre, "clean");
		assertEquals("Haus & Hof", clean.get("1"));
		// Whitespace-only text gives null rather than an empty string, and null and the Integer 42
		// give null too, yet all four instances are still iterated.
		assertNull(clean.get("2"));
		assertNull(clean.get("3"));
		assertNull(clean.get("4"));
		assertEquals(4, clean.size());
		// the source attribute stays, the target is in the metadata and in getInstance
		assertEquals(42, pre.getInstance("4").getValue("text"));
		assertEquals("Haus & Hof", pre.getInstance("1").getValue("clean"));
		assertEquals(String.class, pre.getMetaData().getClassForAttribute("clean"));
		assertTrue(pre.getMetaData().getAttributes().contains("text"));
	}

	@Test
	public void replaceAppliesGivenReplacementsInOrder() {
		// Trace for " Haus & Hof": the expected result has no leading underscore, so the value is
		// trimmed first; "&" then gives "Haus und Hof" and \s+ gives "Haus_und_Hof". For "x" the
		// last pair leaves "", which stays empty rather than becoming null.
		ReplacePreprocessor pre = new ReplacePreprocessor(provider("1", " Haus & Hof", "2", "x"), "text", "clean",
				Arrays.asList(new String[] { "&", "und" }, new String[] { "\\s+", "_" }, new String[] { "x", "" }));
		Map<String, Object> clean = values(pre, "clean");
		assertEquals("Haus_und_Hof", clean.get("1"));
		assertEquals("", clean.get("2"));
	}

	@Test
	public void sameWordEliminatorKeepsTheLongestOfSimilarWords() {
		// At 0.8 "haus" and "häuser" are both kept, lower-cased and stripped of punctuation, while
		// the repeated "haus" is dropped; the Integer 1234 comes back as the string "1234".
		SameWordEliminator pre = new SameWordEliminator(provider("1", "Haus, Häuser haus! Hof", "2", 1234), 0.8, "text", "words");
		Map<String, Object> words = values(pre, "words");
		assertEquals("häuser haus hof", words.get("1"));
		assertEquals("1234", words.get("2"));
		// At 0.5 "haus" and "häuser" count as one word, and only the longer stays.
		assertEquals("häuser hof", values(new SameWordEliminator(provider("1", "Haus Häuser Hof"), 0.5, "text", "w"), "w").get("1"));
	}

	@Test
	public void subStringCutsFromStartToEnd() {
		// Start 1 and end 3 act as in String.substring: "abcdef" gives "bc", and 123456 is cut as
		// its decimal text to "23".
		Map<String, Object> sub = values(new SubStringPreprocessor(provider("1", "abcdef", "2", 123456), "text", "sub", 1, 3), "sub");
		assertEquals("bc", sub.get("1"));
		assertEquals("23", sub.get("2"));
	}

	@Test
	public void subStringBeforeCutsAtTheMarkerElseKeepsTheValue() {
		// Unlike SubStringPreprocessor, the Integer 1234 passes through unconverted, and null
		// stays null.
		Map<String, Object> sub = values(new SubStringBeforePreprocessor(provider("1", "Kamera (neu)", "2", "Stativ", "3", null, "4", 1234),
				"text", "sub", " ("), "sub");
		assertEquals("Kamera", sub.get("1"));
		assertEquals("Stativ", sub.get("2"));
		assertNull(sub.get("3"));
		assertEquals(1234, sub.get("4"));
	}

	@Test
	public void tfidfReducerPutsTheTopTermsOfEachInstance() {
		IObjectInstanceProvider oip = provider("1", "Kamera Objektiv Objektiv Tasche", "2", "Kamera Stativ", "3", "Kamera Blitz Tasche");
		// After the attribute names: no stop-word file, a maximum document frequency of 50 percent
		// and one term per instance.
		TFIDFReducer reducer = new TFIDFReducer(new TFIDF(), oip, "text", "top", null, 50, 1);
		Map<String, Object> top = values(reducer, "top");
		assertEquals("objektiv", top.get("1"));
		assertEquals("stativ", top.get("2"));
		assertEquals("blitz", top.get("3"));
		// "kamera" (3 of 3 documents) and "tasche" (2 of 3) are above 50 %, so they have no dimension
		assertEquals(3, reducer.getCardinality());
		assertEquals(3, reducer.getPoints().size());
		// The first vector spans all three dimensions, but only its objektiv entry is set.
		Vector v = reducer.getVectors().get("1");
		assertEquals(3, v.size());
		assertEquals(1, v.getNumNondefaultElements());

		// With no cut the first document has three stems, objektiv twice in one document, tasch
		// once in two, kamera once in all three, which gives that weight order; asking for five
		// still yields only three.
		Map<String, Object> all = values(new TFIDFReducer(new TFIDF(), oip, "text", "top", null, 100, 5), "top");
		// the terms are the German stems, by falling weight
		assertEquals("objektiv tasch kamera", all.get("1"));
	}

	@Test
	public void tfidfReducerFailsOnAMissingValueOrAnUnreadableStopWordFile() {
		IObjectInstanceProvider oip = provider("1", "Kamera Stativ", "2", null);
		try {
			// Indexing happens in the constructor, so the failure comes before any iteration.
			new TFIDFReducer(new TFIDF(), oip, "text", "top", null, 50, 1);
			fail("a missing source value is not indexed");
		} catch (IllegalStateException expected) {
		}
		try {
			// The longer form takes a second provider and a second attribute, and still fails with
			// the same exception.
			new TFIDFReducer(new TFIDF(), oip, provider(), "text", "top", "text", null, 50, 1);
			fail("a missing offer value is not indexed");
		} catch (IllegalStateException expected) {
		}
		try {
			new TFIDFReducer(new TFIDF(), provider("1", "Kamera"), "text", "top", new File("no/such/stopwords.txt"), 50, 1);
			fail("the stop-word file does not exist");
		} catch (IllegalStateException expected) {
			// The file error is wrapped, with FileNotFoundException kept as the cause.
			assertTrue(expected.getCause() instanceof FileNotFoundException);
		}
	}

	@Test
	public void termInfoKeepsTermsWithinTheDocumentFrequencyBounds() throws Exception {
		RAMDirectory dir = new RAMDirectory();
		// Whitespace analysis keeps each letter as its own unchanged term; true creates a new
		// index.
		IndexWriter writer = new IndexWriter(dir, new WhitespaceAnalyzer(Version.LUCENE_36), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (String text : new String[] { "a b c", "a b", "a", "a" }) {
			Document doc = new Document();
			doc.add(new Field("content", text, Field.Store.NO, Field.Index.ANALYZED));
			// Every document also has "b" in a second field, so the term walk must stop at the end
			// of "content" and lookups under "other" must miss.
			doc.add(new Field("other", "b", Field.Store.NO, Field.Index.ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
		IndexReader reader = IndexReader.open(dir, true);

		// df: a 4, b 2, c 1; both bounds are inclusive (50 % of 4 documents is 2)
		AdaptedCachedTermInfo bounded = new AdaptedCachedTermInfo(reader, "content", 2, 50);
		// maxDf is 4 * 50 / 100 = 2.0: a (4) lies above it, c (1) lies below minDf 2, and b (2) is
		// kept at index 0.
		assertEquals(1, bounded.totalTerms("content"));
		assertEquals("b", bounded.getTermPos().get(0));
		assertEquals(2, bounded.getTermEntry("content", "b").getDocFreq());
		assertNull(bounded.getTermEntry("content", "a"));
		assertNull(bounded.getTermEntry("other", "b"));

		// minDf 1 and 100 percent keep all three terms, numbered in term order.
		AdaptedCachedTermInfo all = new AdaptedCachedTermInfo(reader, "content", 1, 100);
		assertEquals(3, all.totalTerms("content"));
		assertEquals("{0=a, 1=b, 2=c}", all.getTermPos().toString());
		assertEquals(2, all.getTermEntry("content", "c").getTermIdx());
		reader.close();
	}
}
