package de.taldadex.ml.impl.oi.web.responseprocessors.xml;

import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;
import de.taldadex.ml.impl.oi.web.util.SimpleXMLContentHandler;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class takes an XML file, executes the xQuery
 * and returns arraylists with <String,Object> hashmap, representing
 * the resulting ois.
 */ 
public class SimpleXqueryResponseProcessor implements IResponseProcessor {
	/**
	 * Only this exact 38-character string is recognised at the start of the query result.
	 */
	private static final String XML_DOCTYPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** The x query. */
	private final String xQuery;
	
	/** The id attribute. */
	private String idAttribute;
	
	/** The attribute names. */
	private HashSet<String> attributeNames = new HashSet<String>();

	/**
	 * Instantiates a new simple xquery response processor.
	 *
	 * @param xQuery the x query
	 * @param idAttribute the id attribute
	 */
	public SimpleXqueryResponseProcessor(String xQuery, String idAttribute) {
		this.xQuery = xQuery;
		this.idAttribute = idAttribute;
	}

	/**
	 * Process response. Inserts the path of the file object into the xQuery
	 * and initializes the transformation by configuring a StaticQueryContext object 
	 * which is invoked by the XQueryExpression object.
	 * The resulting StringBuffer of the Xquery is wrapped in a root element
	 * and parsed into the resulting ois.
	 * 
	 * @param response the response
	 * @return the array list
	 * @throws ResponseProcessingException the response processing exception
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public ArrayList<HashMap<String, Object>> processResponse(Response response)
			throws ResponseProcessingException, EmptyResultExeption {
		String newXQuery = "";
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		try {
			if (response.isFile()) {
				// set the absolute file path to the right location in the
				// xQuery
				newXQuery = xQuery.replace("[RESPONSE]", "\""
						+ response.getDocumment().getAbsolutePath().replace(
								"\\", "/") + "\"");
				// initialize a Configuration object for the
				// StaticQueryContext, which is needed for the
				// XQueryExecution
				Configuration config = new Configuration();
				StaticQueryContext context = new StaticQueryContext(config,
						true);

				// remove escape sequences from the query string
				newXQuery = newXQuery.replaceAll("\\\\t", "");
				newXQuery = newXQuery.replaceAll("\\\\n", "\n");
				newXQuery = newXQuery.replaceAll("\\\\r", "");
				newXQuery = newXQuery.replaceAll("\\\\", "");
				newXQuery = newXQuery.trim();

				// execute the xquery statement and collect its results in a
				// StringWriter
				XQueryExpression xQueryExpression = context
						.compileQuery(newXQuery);
				StringWriter xQueryResultWriter = new StringWriter();

				xQueryExpression.run(new DynamicQueryContext(config),
						new StreamResult(xQueryResultWriter), null);
				StringBuffer xQueryResultBuffer = xQueryResultWriter.getBuffer();

				// An empty result is reported as empty.
				if (xQueryResultBuffer.length() == 0) {
					// TODO maybe store the queries somewhere.
					throw new EmptyResultExeption(
							"No entries in xQuery result.");
				}

				// A result shorter than the declaration has none.
				if (!xQueryResultBuffer.toString().startsWith(XML_DOCTYPE)) {
					// insert the right xml declaration at the first position of
					// the string, plus a root element needed for the xml
					// parser.
					xQueryResultBuffer.insert(0, XML_DOCTYPE + "\n<root>");
					xQueryResultBuffer.append("</root>");
					// embed everything in a <root></root> element, since the
					// xml parser needs this.
				} else {
					// An existing declaration is kept and the root opens right after it.
					xQueryResultBuffer.replace(0, XML_DOCTYPE.length(), XML_DOCTYPE+"<root>");
					xQueryResultBuffer.append("</root>");
				}

				// parse the xml and return the arraylist of ois.
				InputSource inputSource = new InputSource(new StringReader(
						xQueryResultBuffer.toString()));

				XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				SimpleXMLContentHandler contentHandler = new SimpleXMLContentHandler();
				xmlReader.setContentHandler(contentHandler);
				xmlReader.parse(inputSource);

				result = contentHandler.getObjects();
				if (result.size() == 0) {
					// TODO maybe store the queries somewhere.
					throw new EmptyResultExeption(
							"No entries in xQuery result.");
				}

				// Names come from the first entry only. The set is never cleared, so names from
				// earlier calls remain.
				for (String attributName : result.get(0).keySet()) {

					attributeNames.add(attributName);

				}
				return result;
			} else {
				throw new ResponseProcessingException(
						"Some error processing the response.");
			}

		} catch (EmptyResultExeption e) {
			// The message is dropped here. This catch must stay before the generic one, so that an
			// empty result is not wrapped as a processing error.
			throw new EmptyResultExeption();
		} catch (Exception e) {
			// Everything else, including a Response without a file and parse errors, becomes a
			// ResponseProcessingException carrying only the message.
			throw new ResponseProcessingException(e.getMessage());
		}
	}

	/**
	 * Gets the attribute names.
	 *
	 * @return the attribute names
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public HashSet<String> getAttributeNames() throws EmptyResultExeption {
		// Empty until processResponse() has found at least one entry.
		if (attributeNames.size() == 0) {
			throw new EmptyResultExeption("Can't find any attribute names");
		}
		return attributeNames;
	}

	/**
	 * Gets the attribute types.
	 *
	 * @return the attribute types
	 * @throws ResponseProcessingException the response processing exception
	 */
	public HashMap<String, Class<?>> getAttributeTypes()
			throws ResponseProcessingException {
		try {
			// Works on the query text, not on a result. The greedy (?s) match removes everything
			// up to the last "return", "Return" or "RETURN", even when it sits inside another
			// word.
			String returnExpression = xQuery.replaceFirst(
					"(?s).*(return|Return|RETURN)", "");
			// Without (?s) the dot stops at line breaks, so only text on the same line before <OI>
			// is removed.
			returnExpression = returnExpression.replaceAll(".*<OI>", "<OI>");
			returnExpression = returnExpression.replaceAll("\\\\t", "");
			returnExpression = returnExpression.replaceAll("\\\\n", "\n");
			returnExpression = returnExpression.replaceAll("\\\\r", "");
			returnExpression = returnExpression.trim();

			// parse the xml and return the arraylist of ois.
			InputSource inputSource = new InputSource(new StringReader(
					returnExpression));

			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			SimpleXMLContentHandler contentHandler = new SimpleXMLContentHandler();
			xmlReader.setContentHandler(contentHandler);
			xmlReader.parse(inputSource);
			// Only the first parsed object is used. If there is none, get(0) throws and this
			// becomes a ResponseProcessingException.
			HashMap<String, Object> parserResult = contentHandler.getObjects()
					.get(0);

			HashMap<String, Class<?>> result = new HashMap<String, Class<?>>();
			for (Map.Entry<String, Object> entry : parserResult.entrySet()) {
				result.put(entry.getKey(), entry.getValue().getClass());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseProcessingException(e.getMessage());
		}
	}

	/**
	 * Gets the iD attribute.
	 *
	 * @return the iD attribute
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public String getIDAttribute() throws EmptyResultExeption {
		assert (idAttribute != null && !idAttribute.equals("")) : "id is empty or null";
		// Runs only with assertions enabled, and then throws EmptyResultExeption if no response
		// has been processed yet.
		assert (getAttributeNames().contains(idAttribute)) : "invalid id attribute";
		return idAttribute;
	}

}
