/*
 * Exercises several helpers. HTTPTools downloads a page from a local SearchServer, by URL and by a
 * raw socket request, and cuts out the values between two markers. FileHandler writes, zips,
 * lists, deletes, unzips and reads back a file in a temporary folder. SimpleXMLContentHandler
 * gathers each OI element of a SAX stream into one map.
 */
package de.taldadex.ml.impl.oi.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import stubs.SearchServer;

/** Job 27: the helpers HTTPTools, FileHandler, FileExtensionFilter and SimpleXMLContentHandler. */
public class WebHelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pagesAreDownloadedAndTheirValuesExtracted() throws Exception {
		try (SearchServer server = new SearchServer("src/test/resources/books.xml", 0)) {
			// downloadURL returns the body; the faust search holds two titles, which extractValues
			// returns in document order.
			String page = HTTPTools.downloadURL(server.getUrl() + "faust");
			assertArrayEquals(new String[] { "Faust", "Faust II" }, HTTPTools.extractValues("<title>", "</title>", page));

			// a raw HTTP/1.0 request; the headers are cut off
			String body = HTTPTools.downloadURLBySocket("/search?q=tell", "127.0.0.1", server.getPort());
			// startsWith shows that no header line is left before the XML declaration.
			assertTrue(body, body.startsWith("<?xml"));
			assertArrayEquals(new String[] { "Wilhelm Tell" }, HTTPTools.extractValues("<title>", "</title>", body));
		}
	}

	@Test
	public void aFileIsWrittenZippedAndUnzipped() throws Exception {
		File dir = tmp.newFolder();
		FileHandler handler = new FileHandler(dir.getPath(), "notes.txt");
		// createOutputFile opens fileWriterHandler, which must be open before print.
		assertTrue(handler.createOutputFile());
		// FileHandler.NL separates the two lines that readLine returns later.
		handler.fileWriterHandler.print("first line" + FileHandler.NL + "second line");
		handler.closeOutputFile();
		// closeOutputFile runs before zipFile, so the written text is on disk when it is archived.
		assertTrue(handler.zipFile());

		// FileExtensionFilter leaves notes.txt out
		ArrayList<String> zips = handler.getDirectoryContent(dir.getPath(), ".zip");
		assertEquals(1, zips.size());
		// The original is deleted, so the text read back below can only come from the unzipped
		// copy.
		assertTrue(handler.deleteFile());
		// the entry is named with the file's whole location, so an empty target path puts it back
		ArrayList<ArrayList<String>> unzipped = handler.deZipFile("", new File(dir, zips.get(0)).getPath());
		// The result holds one pair per extracted file, target path first and then entry name;
		// here the entry name is the absolute path of notes.txt.
		assertEquals(Arrays.asList(Arrays.asList("", handler.getAbsolutePathName())), unzipped);

		assertTrue(handler.createInputFile());
		assertEquals("first line", handler.fileReaderHandler.readLine());
		assertEquals("second line", handler.fileReaderHandler.readLine());
		handler.closeInputFile();
		// getPathName returns the directory with a trailing slash.
		assertEquals(dir.getPath() + "/", handler.getPathName());

		// an archive with folders, one with an entry of its own: both are created and their files extracted
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "docs.zip")))) {
			zip.putNextEntry(new ZipEntry("docs/"));
			zip.putNextEntry(new ZipEntry("docs/a.txt"));
			zip.write("in docs\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("more/b.txt"));
			zip.write("in more\n".getBytes(StandardCharsets.UTF_8));
		}
		String path = dir.getPath() + "/";
		// The directory entry yields no pair; only the two files are listed, each with the target
		// path given.
		assertEquals(Arrays.asList(Arrays.asList(path, "docs/a.txt"), Arrays.asList(path, "more/b.txt")), handler.deZipFile(path, "docs.zip"));
		assertEquals(Arrays.asList("in docs"), Files.readAllLines(new File(dir, "docs/a.txt").toPath()));
		assertEquals(Arrays.asList("in more"), Files.readAllLines(new File(dir, "more/b.txt").toPath()));
	}

	@Test
	public void objectElementsBecomeMapsWithRepeatedNamesJoined() throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		SimpleXMLContentHandler handler = new SimpleXMLContentHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader("<root><OI><id>1</id><author>A</author><author>B</author>"
				+ "<link href=\"x\"/></OI><oi><id>2</id></oi></root>")));
		assertEquals(2, handler.getObjects().size());
		// The two author elements are joined with a semicolon, and the href attribute of link
		// becomes a key of its own; the TreeMap only sorts the keys for the comparison.
		assertEquals("{author=A;B, href=x, id=1}", new TreeMap<String, Object>(handler.getObjects().get(0)).toString());
		assertEquals("{id=2}", handler.getObjects().get(1).toString());

		// text and attributes outside the object elements are left out
		SimpleXMLContentHandler around = new SimpleXMLContentHandler();
		reader.setContentHandler(around);
		reader.parse(new InputSource(new StringReader("<results><total>2</total><OI><id>1</id></OI><next href=\"p2\"/>"
				+ "<OI><id>2</id></OI></results>")));
		// So total 2 and href p2 appear in neither map; each map holds only its id.
		assertEquals("[{id=1}, {id=2}]", around.getObjects().toString());
	}
}
