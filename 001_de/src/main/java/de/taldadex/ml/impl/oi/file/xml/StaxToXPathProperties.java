/*
 * Opens an XML file with a StAX event reader that does not resolve external entities and returns
 * the local name of the root element, the first start element in the stream. While reading it
 * keeps a stack of open element names, and a helper joins such a stack into a slash-separated
 * path; read() returns at the first start element, before either goes further. Failures are logged
 * and an empty result returned.
 */
package de.taldadex.ml.impl.oi.file.xml;

import java.util.Iterator;
import java.util.Stack;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class StaxToXPathProperties {
	protected final static Logger log = Logger.getLogger(StaxToXPathProperties.class);

	String fileIn;

	public StaxToXPathProperties(String fileIn) throws XMLStreamException {
		this.fileIn = fileIn;
	}

	public String read() {			
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// Do not resolve external entities of the input document
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// Empty means no start element seen yet; it is also the result when the file has no
		// element or reading fails.
		String topElement = "";

		try {
			// The file name is passed to StreamSource as its system id.
			XMLEventReader evRd = inputFactory.createXMLEventReader(new StreamSource(fileIn));
			Stack<String> stck = new Stack<String>();

			while (evRd.hasNext()) {
				XMLEvent ev = evRd.nextEvent();

				if (ev.isStartElement()) {
					stck.push((ev.asStartElement()).getName().getLocalPart());

					//Top element of the XML document is the first start element. All other start elements cannot be top elements, so return this one 
					if (topElement.equals("")) {
						topElement = stck.get(0);
						return topElement;
					}

					Iterator<Attribute> iter = ev.asStartElement().getAttributes();



					while (iter.hasNext()) {
						Attribute attribute = iter.next();
					}
				}

				if (ev.isCharacters()) {
					ev.asCharacters().getData();
					
				}

				if (ev.isEndElement()) {					
					stck.pop();					
				}
			}

		} catch(Exception e) {
			log.error(e, e);
		}

		return topElement;
	}

	private static String buildXPathString(Stack<String> stck, String postfix) {
		StringBuffer sb = new StringBuffer();

		for (String s : stck) {
			sb.append("/").append(s);
		}
		sb.append(postfix);

		return sb.toString();
	}	
}
