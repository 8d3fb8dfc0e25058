package de.taldadex.ml.impl.oi.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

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
			String page = HTTPTools.downloadURL(server.getUrl() + "faust");
			assertArrayEquals(new String[] { "Faust", "Faust II" }, HTTPTools.extractValues("<title>", "</title>", page));

			// a raw HTTP/1.0 request; the headers are cut off
			String body = HTTPTools.downloadURLBySocket("/search?q=tell", "127.0.0.1", server.getPort());
			assertTrue(body, body.startsWith("<?xml"));
			assertArrayEquals(new String[] { "Wilhelm Tell" }, HTTPTools.extractValues("<title>", "</title>", body));
		}
	}

	@Test
	public void aFileIsWrittenZippedAndUnzipped() throws Exception {
		File dir = tmp.newFolder();
		FileHandler handler = new FileHandler(dir.getPath(), "notes.txt");
		assertTrue(handler.createOutputFile());
		handler.fileWriterHandler.print("first line" + FileHandler.NL + "second line");
		handler.closeOutputFile();
		assertTrue(handler.zipFile());

		// FileExtensionFilter leaves notes.txt out
		ArrayList<String> zips = handler.getDirectoryContent(dir.getPath(), ".zip");
		assertEquals(1, zips.size());
		assertTrue(handler.deleteFile());
		// the entry is named with the file's whole location, so an empty target path puts it back
		ArrayList<ArrayList<String>> unzipped = handler.deZipFile("", new File(dir, zips.get(0)).getPath());
		assertEquals(Arrays.asList(Arrays.asList("", handler.getAbsolutePathName())), unzipped);

		assertTrue(handler.createInputFile());
		assertEquals("first line", handler.fileReaderHandler.readLine());
		assertEquals("second line", handler.fileReaderHandler.readLine());
		handler.closeInputFile();
	}

	@Test
	public void objectElementsBecomeMapsWithRepeatedNamesJoined() throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		SimpleXMLContentHandler handler = new SimpleXMLContentHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader("<root><OI><id>1</id><author>A</author><author>B</author>"
				+ "<link href=\"x\"/></OI><oi><id>2</id></oi></root>")));
		assertEquals(2, handler.getObjects().size());
		assertEquals("{author=A;B, href=x, id=1}", new TreeMap<String, Object>(handler.getObjects().get(0)).toString());
		assertEquals("{id=2}", handler.getObjects().get(1).toString());
	}
}
