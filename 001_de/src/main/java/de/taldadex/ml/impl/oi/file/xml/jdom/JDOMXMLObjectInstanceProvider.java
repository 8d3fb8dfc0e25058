package de.taldadex.ml.impl.oi.file.xml.jdom;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class JDOMXMLObjectInstanceProvider extends AbstractObjectInstanceProvider {
	protected final static Logger log = Logger.getLogger(JDOMXMLObjectInstanceProvider.class);
	
	/**
	 * The file-name constructors turn the path into a file URL, so both forms end up here.
	 */
	protected URL url;
	protected final String xpath;
	protected Document doc = null;
	protected String idAttribute;
	
	public JDOMXMLObjectInstanceProvider(String fileName, String idAttribute) throws MalformedURLException {
		this(new File(fileName).toURI().toURL(), idAttribute);
	}
	
	public JDOMXMLObjectInstanceProvider(String fileName, String idAttribute, String xpath) throws MalformedURLException {
		this(new File(fileName).toURI().toURL(), idAttribute, xpath);
	}
	
	public JDOMXMLObjectInstanceProvider(URL url, String idAttribute) {
		this(url, idAttribute, "/*");
	}

	public JDOMXMLObjectInstanceProvider(URL url, String idAttribute, String xpath) {
		super(EOIProviderCapabilityHint.MEMORY);
		this.url = url;
		this.xpath = xpath;
		this.idAttribute = idAttribute;
	}
	
	@Override
	public void open() throws ObjectInstanceProviderException {
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities of the input document
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// Parse and I/O errors are only logged; doc then keeps its previous value, null after
			// construction or close().
			this.doc = builder.build(this.url);
		} catch (JDOMException e) {
			log.error(e, e);
		} catch (IOException e) {
			log.error(e, e);
		}	
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<IObjectInstance> iterator() {
		try {
			return new Iterator<IObjectInstance>() {
				List<Element> ergebnis;
				Iterator<Element> it;
				{
					// The expression is evaluated once, when the iterator is built; a
					// JDOMException from it propagates out of that construction and is caught
					// below.
					this.ergebnis = XPath.selectNodes(doc, xpath);
					this.it = this.ergebnis.iterator();
				}
				
				@Override
				public boolean hasNext() {
					return it.hasNext();
				}
				
				@Override
				public IObjectInstance next() {
					Element elm = it.next();
					// getAttributeValue gives null when the element lacks the attribute, so such
					// an instance has a null id.
					return new JDOMElementObjectInstance(idAttribute, elm.getAttributeValue(idAttribute), elm);
				}
				
				@Override
				public void remove() {
					throw new UnsupportedOperationException();					
				}
				
			};
		} catch (JDOMException e) {
			log.error(e, e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return null;
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return null;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return this.getClass().getSimpleName()+":"+this.url;
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		this.doc = null;
	}
	
	

}
