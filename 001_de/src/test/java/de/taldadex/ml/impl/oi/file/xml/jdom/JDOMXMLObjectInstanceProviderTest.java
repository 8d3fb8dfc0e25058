/*
 * Checks that the JDOM provider reads an XML file and makes one instance per element matched by an
 * XPath, with the id taken from the named attribute, and that without an XPath the root element is
 * the only instance.
 */
package de.taldadex.ml.impl.oi.file.xml.jdom;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 4: XML elements chosen by an XPath. */
public class JDOMXMLObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void elementsSelectedByXPathBecomeInstances() throws Exception {
		// The cd element also carries an isbn, but it lies outside /lib/book and so must not
		// become an instance.
		File f = TestOis.file(tmp, "<lib><book isbn=\"1\"><title>Alpha</title></book><book isbn=\"2\"><title>Beta</title></book><cd isbn=\"3\"/></lib>");
		JDOMXMLObjectInstanceProvider p = new JDOMXMLObjectInstanceProvider(f.getPath(), "isbn", "/lib/book");
		p.open();
		List<String> seen = new ArrayList<String>();
		for (IObjectInstance oi : p)
			seen.add(oi.getId() + ":" + ((Element) oi.getValue(JDOMElementObjectInstance.ELEMENT_KEY)).getChildText("title"));
		assertEquals("[1:Alpha, 2:Beta]", seen.toString());

		JDOMXMLObjectInstanceProvider root = new JDOMXMLObjectInstanceProvider(f.getPath(), "isbn");
		root.open();
		assertEquals(1, root.size());
		// With no XPath the single instance holds the root element lib, read here under the
		// literal key element.
		assertEquals("lib", ((Element) root.iterator().next().getValue("element")).getName());
	}
}
