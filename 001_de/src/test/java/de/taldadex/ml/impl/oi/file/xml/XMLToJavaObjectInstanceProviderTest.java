/*
 * Runs the XML-to-Java provider on small files in a temporary folder. open() turns an XML file
 * into an object of a class in package calvatia named after the root element, held in the public
 * field output. Iteration then yields the marshalled document line by line, with ids counting from
 * 1. Before each test the root property points the provider at the temporary folder, and after
 * each test both properties are cleared, so one test's xjc override does not reach the next. A
 * file that is not XML must raise the provider's checked exception and leave output null and the
 * iteration empty.
 */
package de.taldadex.ml.impl.oi.file.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 5: XML file → trang schema → xjc classes → DynaCode → JAXB object. */
public class XMLToJavaObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setRoot() {
		System.setProperty(XMLToJavaObjectInstanceProvider.ROOT_PROPERTY, tmp.getRoot().getPath());
	}

	@After
	public void clearRoot() {
		System.clearProperty(XMLToJavaObjectInstanceProvider.ROOT_PROPERTY);
		System.clearProperty(XMLToJavaObjectInstanceProvider.XJC_PROPERTY);
	}

	/**
	 * Writes the content as UTF-8 into a new file of the temporary folder and returns its path;
	 * newFile fails if the name already exists, so each test uses a name only once.
	 */
	private String file(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void xmlFileBecomesObjectOfGeneratedClasses() throws Exception {
		String xml = file("book.xml", "<book><title>Dune</title><year>1965</year></book>");
		XMLToJavaObjectInstanceProvider p = new XMLToJavaObjectInstanceProvider(xml, new File(tmp.getRoot(), "book.xsd").getPath());
		p.open();

		// The class Book comes from the root element book; it is reachable only by reflection,
		// hence getMethod and invoke.
		assertEquals("calvatia.Book", p.output.getClass().getName());
		assertEquals("Dune", p.output.getClass().getMethod("getTitle").invoke(p.output));
		// toString keeps the check independent of the return type of the generated getter.
		assertEquals("1965", p.output.getClass().getMethod("getYear").invoke(p.output).toString());

		StringBuilder lines = new StringBuilder();
		int n = 0;
		for (IObjectInstance oi : p) {
			// Ids are the 1-based line numbers of the marshalled document, checked in order.
			assertEquals(String.valueOf(++n), oi.getId());
			lines.append(oi.getStringValue(XMLToJavaObjectInstanceProvider.DATA_COLUMN).trim());
		}
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><book><title>Dune</title><year>1965</year></book>",
				lines.toString());
		assertEquals("<title>Dune</title>", p.getInstance("3").getStringValue(XMLToJavaObjectInstanceProvider.DATA_COLUMN).trim());
		// An id past the last line gives null, not an exception.
		assertNull(p.getInstance("9"));

		// StaxToXPathProperties reads the name of the root element, book here.
		assertEquals("book", new StaxToXPathProperties(xml).read());
	}

	/**
	 * The timeout turns a hang into a failure. The script writes 300000 bytes to standard output
	 * before it runs the real xjc, so the child blocks unless its output is read while it runs.
	 */
	@Test(timeout = 120000)
	public void anXjcWritingMoreThanAPipeHoldsStillGeneratesTheClasses() throws Exception {
		// xjc as with a schema of many classes: a long report before the classes
		File xjc = new File(file("xjc", "#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' x\nexec xjc \"$@\"\n"));
		xjc.setExecutable(true);
		// With this property set, the provider runs the script instead of xjc; clearRoot removes
		// the property again.
		System.setProperty(XMLToJavaObjectInstanceProvider.XJC_PROPERTY, xjc.getPath());
		String xml = file("book.xml", "<book><title>Dune</title></book>");
		XMLToJavaObjectInstanceProvider p = new XMLToJavaObjectInstanceProvider(xml, new File(tmp.getRoot(), "book.xsd").getPath());
		p.open();
		assertEquals("calvatia.Book", p.output.getClass().getName());
	}

	@Test
	public void fileThatIsNotXmlFailsWithoutEndingTheJvm() throws Exception {
		String text = file("plain.xml", "just text, no markup");
		XMLToJavaObjectInstanceProvider p = new XMLToJavaObjectInstanceProvider(text, new File(tmp.getRoot(), "plain.xsd").getPath());
		try {
			p.open();
			fail("open() accepted a file that is not XML");
		} catch (ObjectInstanceProviderException e) {
			// reported; the JVM and this test go on
		}
		// After the failed open nothing is half set: output stays null and the iterator has no
		// element.
		assertNull(p.output);
		assertFalse(p.iterator().hasNext());
		// For text without markup, read finds no root element name.
		assertEquals("", new StaxToXPathProperties(text).read());
	}
}
