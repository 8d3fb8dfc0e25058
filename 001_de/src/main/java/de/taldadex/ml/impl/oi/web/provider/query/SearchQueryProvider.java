package de.taldadex.ml.impl.oi.web.provider.query;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * The currently implemented XQuery expressions have to conform with the following criteria:
 * - the return statement has to contain the ID attribute.
 * - no other transformations must take place.
 * 
 * This is important for a match with the resulting mapping when converting the return
 * statement of the Xquery into XML.
 * Furthermore the values of corresponding attributes must be the same for different ois.
 * It is recommended to put an OIMD into a OI when doing ODM with more than one instance.
 * The values have  to be of type String.
 *
 */
public class SearchQueryProvider extends AbstractObjectInstanceProvider implements IObjectInstanceProvider{
	
	/** The log. */
	protected static final Logger log = Logger.getLogger(SearchQueryProvider.class);

	/** The temp directory. */
	private final String TEMP_DIRECTORY="/tmp/";
		
	/** The url string. */
	private String urlString;
	
	/** The is cached. */
	private boolean isCached = false;
	
	/** The processed result. */
	private ArrayList<HashMap<String, Object>> processedResult;
	
	/** The id attribute. */
	private String idAttribute;
	
	/** The response processor. */
	private IResponseProcessor responseProcessor;

	/** The attribute names. */
	private HashSet<String> attributeNames = new HashSet<String>();

	/** The oimd. */
	protected IObjectInstanceMetaData oimd = null;

	/**
	 * Instantiates a new search query provider.
	 *
	 * @param urlString the url string
	 * @param responseProcessor the response processor
	 * @param idAttribute the id attribute
	 * @throws UnsupportedEncodingException the unsupported encoding exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws XPathException the x path exception
	 * @throws EmptyResultExeption the empty result exeption
	 * @throws SAXException the sAX exception
	 * @throws ResponseProcessingException the response processing exception
	 */
	public SearchQueryProvider(String urlString, IResponseProcessor responseProcessor, String idAttribute) throws UnsupportedEncodingException, IOException, XPathException, EmptyResultExeption, SAXException, ResponseProcessingException {
		this.idAttribute = idAttribute;
		// Only spaces are percent-encoded, e.g. "a b" becomes "a%20b"; every other character
		// reaches URL as given. The encoded string is also the provider UID.
		this.urlString = urlString.replace(" ", "%20");
		this.responseProcessor = responseProcessor;
		// All results are held in processedResult after open(), so the provider works from memory.
		hints.add(EOIProviderCapabilityHint.MEMORY);	
	}

	
	/**
	 * Gets the instance.
	 *
	 * @param idVal the id val
	 * @return the instance
	 */
	@Override
	public IObjectInstance getInstance(String idVal) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Requires a successful open(); before it processedResult is null. Every entry must hold a
		// value for idAttribute.
		for (HashMap<String, Object> entry : processedResult) {
			if (entry.get(idAttribute).equals(idVal)) {
				// The first entry with a matching id wins when ids repeat.
				map = entry;
				break;
			}
		}
		// When no entry matches, the instance is built from an empty map rather than returning
		// null.
		return new ObjectInstance(map, idAttribute);
	}

	
	/**
	 * Gets the meta data.
	 *
	 * @return the meta data
	 */
	@Override
	public IObjectInstanceMetaData getMetaData() {
		return oimd;
	}

	
	/**
	 * Gets the object instance provider uid.
	 *
	 * @return the object instance provider uid
	 */
	@Override
	public String getObjectInstanceProviderUID() {
		// Two providers built from the same URL report the same UID.
		return urlString;
	}

	
	/**
	 * Iterator.
	 *
	 * @return the iterator
	 */
	@Override
	public Iterator<IObjectInstance> iterator() {
		Iterator<IObjectInstance> iterator = null;
		// Requires a successful open(). Each next() builds a new ObjectInstance from the stored
		// map.
		final Iterator<HashMap<String, Object>> processedResultIterator = processedResult.iterator();
		try {
			iterator = new Iterator<IObjectInstance>(){
				
				public boolean hasNext() {
					return processedResultIterator.hasNext();
				}

				public IObjectInstance next() {
					return new ObjectInstance(processedResultIterator.next(), idAttribute);
				}

				public void remove() {
					// The result list is read-only through this iterator.
					throw new UnsupportedOperationException();
				}
			};
		
		//fill the iterator with the ois from the hashmap.	
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return iterator;
	}


	/**
	 * Open.
	 *
	 * @throws ObjectInstanceProviderException the object instance provider exception
	 */
	@Override
	public void open() throws ObjectInstanceProviderException {

		// 1. Create a file object
		String tempFileName = TEMP_DIRECTORY + "temp-" + System.nanoTime() + urlString.hashCode();
		// 2. Create writer for writing the content of the url into the file
		FileOutputStream tempFileWriter = null;
		// 3. Open a URL connection, to get the InputStream
		URL url = null;
		URLConnection conn = null;
		InputStream is = null;
		// The name joins nanoTime and the URL hash, e.g. nanoTime 5000 and hash -7 give
		// "/tmp/temp-5000-7"; a negative hash adds its own minus sign.
		File tempFile = new File(tempFileName);
		
		try {
			tempFileWriter = new FileOutputStream(tempFile);
			url = new URL(urlString);
			conn = url.openConnection();
					
			//get charset. If none is specified use utf-8
			String charSet = conn.getContentEncoding();
			if (charSet == null) {
				charSet = "UTF8";
			}
			
			//read the bytes into the file
			is = conn.getInputStream();
			// Reads up to 0xFFFF (65535) bytes at a time; only the len bytes actually read are
			// written.
			byte[] buffer = new byte[0xFFFF];
			for (int len; (len = is.read(buffer)) != -1;) {
				tempFileWriter.write(buffer, 0, len);
			}
			
			//instantiate an response object and process the file in 
			Response response = new Response();
			// FileOutputStream has no buffer of its own, so every byte written is already in the
			// file when the processor reads it, even though the stream is closed only in finally.
			response.setDocument(tempFile);
			
			// processResponse() may be called only once per Response, because it may close and
			// delete the document.
			processedResult = responseProcessor.processResponse(response);
			// Must follow processResponse(), which is where SimpleXqueryResponseProcessor collects
			// the names.
			attributeNames = responseProcessor.getAttributeNames();
			HashMap<String, Class<?>> m = new HashMap<String, Class<?>>();

			for (String s : attributeNames) {
				// Every attribute is typed String, whatever getAttributeTypes() would report; the
				// class comment requires String values.
				m.put(s, String.class);
			}
			oimd = new ObjectInstanceMetaData(m, idAttribute);
			
			// Reached only on success. An empty result leaves the provider empty; other failures
			// are thrown.
			super.size = processedResult.size();
		} catch (EmptyResultExeption e) {
			// An empty result is only a warning; other failures are logged as errors.
			log.warn(e, e);
			processedResult = new ArrayList<HashMap<String, Object>>();
			super.size = 0;
		} catch (IOException e) {
			log.error(e, e);
			throw new ObjectInstanceProviderException(e);
		} catch (ResponseProcessingException e) {
			log.error(e, e);
			throw new ObjectInstanceProviderException(e);
		}finally {
			
			try {
				if (tempFileWriter != null) {
					tempFileWriter.close();
					// The file stays on disk until the JVM exits. It is registered only if the
					// stream was opened.
					tempFile.deleteOnExit();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				log.warn(e, e);
			}
		}

	}


	/**
	 * Close.
	 *
	 * @throws ObjectInstanceProviderException the object instance provider exception
	 */
	@Override
	public void close() throws ObjectInstanceProviderException {
		
	}
}
