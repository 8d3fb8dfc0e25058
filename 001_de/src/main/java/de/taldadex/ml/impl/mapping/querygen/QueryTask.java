/*
 * Runs one generated query for the group of input instances that share it. The query string is
 * opened as a URL, the response body is copied into a uniquely named temp file, and the response
 * processor parses that file into attribute maps. Every parsed record is paired with every covered
 * input instance at similarity 1.0. The entries and the metadata go back in a QueryTaskResult.
 * Failures are logged rather than thrown, so the caller always gets a result object.
 */
package de.taldadex.ml.impl.mapping.querygen;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Represents a single task of querying some target web repository or service
 * returning key/value html or xml(!) pages
 */
public class QueryTask implements Callable<QueryTaskResult> {

	private final static Logger log = Logger.getLogger(QueryTask.class);
	private IResponseProcessor responseProcessor;
	private String query;
	private ArrayList<IObjectInstance> coveredInstances = new ArrayList<IObjectInstance>();
	private String tempdir;
	
	
	public QueryTask(IResponseProcessor responseProcessor, IObjectInstance queryOI, String tempDir) {
		this.responseProcessor = responseProcessor;
		// The query attribute is both the URL to fetch and the key that groups input instances
		// into one task through getQuery.
		this.query = queryOI.getStringValue("query");
		this.tempdir = tempDir;
	}

	

	public String getQuery() {
		return query;
	}

	/**
	 * Duplicates are not filtered, so an instance added twice yields two copies of each of its
	 * entries.
	 */
	public void addCoveredInstance(IObjectInstance oi) {
		coveredInstances.add(oi);
	}

	public boolean isCovered(IObjectInstance oi) {
		return coveredInstances.contains(oi);
	}

	@Override
	public QueryTaskResult call() throws Exception {
		ArrayList<IMappingEntry> results = new ArrayList<IMappingEntry>();
		IObjectInstanceMetaData metaData = null;
		String id = responseProcessor.getIDAttribute();

		//TODO maybe there is a better solution without copy... isn't there?
		String tempFileName =  this.tempdir + "temp-" + UUID.randomUUID() + System.nanoTime();
		URL url=null; 
		URLConnection conn=null;
		File tempFile = new File(tempFileName);
		FileOutputStream tempFileWriter=null;

		try{
			// The writer opens before the URL is parsed, so a malformed query still leaves an
			// empty file that the finally block deletes.
			tempFileWriter = new FileOutputStream(tempFile);
			url = new URL(query); 
			conn = url.openConnection();
			String charSet = conn.getContentEncoding();
			if(charSet == null){
				charSet = "UTF8";
			}
			try (InputStream is = conn.getInputStream()) {
				//copy content into temp file
				byte[] buffer = new byte[65535];
				int len;
				while ((len = is.read(buffer)) != -1) {
					tempFileWriter.write(buffer,0,len);
				} 
			}

			Response response = new Response();
			response.setDocument(tempFile);
			
			// The processor reads the document from the temp file, which is why the writer must
			// hold the full body first.
			ArrayList<HashMap<String, Object>> processedResult = responseProcessor.processResponse(response);
			//create oi...
			HashSet<String> attributeNames = responseProcessor.getAttributeNames();
			HashMap<String, Class<?>> m = new HashMap<String, Class<?>>();
			for (String s : attributeNames) {
				m.put(s, String.class);
			}
			// Every attribute is declared as String, whatever type the processor's values have.
			metaData = new ObjectInstanceMetaData(m, id);
			//make a roundtrip of the covered OIs and create entries for all retrieved results!
			for (HashMap<String, Object> attributeValueMap: processedResult) {
				// Forms a cross product: 3 records and 2 covered instances give 6 entries, each
				// with its own new right-hand ObjectInstance.
				for (IObjectInstance inOi : coveredInstances) {
					IObjectInstance resOi =  new ObjectInstance(attributeValueMap, id);
					log.debug("task for " + query + ": adding mapping entry");
					log.debug("left: " + inOi.toString());
					log.debug("right: " + resOi.toString());
					results.add(new MappingEntry(inOi, resOi, new Similarity(1.0)));
				}
			}
		}
		catch (IOException e) {
			log.error(e,e);

		}
		catch (EmptyResultExeption e) {
			log.warn(e,e);
			// A null list marks an empty result; the caller skips null and empty lists alike.
			results = null;
		}
		catch (Exception e) {
			log.error(e,e);
		}
		finally{
			if (tempFileWriter != null) {
				try {
					tempFileWriter.close();
				}
				catch (IOException e) {
					log.warn(e,e);
				}
			}
			// Runs after success and failure alike, so no temp file outlives the task.
			tempFile.delete();
		}
		QueryTaskResult result = new QueryTaskResult();
		result.setQueryResult(results);
		// Stays null if the failure came before the metadata was built.
		result.setMetaData(metaData);
		return result;
	}
}
