package de.taldadex.ml.impl.oi.web.responseprocessors;

import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The Class DummyResponseProcessor.
 */
public class DummyResponseProcessor implements IResponseProcessor {

	/**
	 * Process response.
	 *
	 * @param response the response
	 * @return the array list
	 * @throws ResponseProcessingException the response processing exception
	 */
	public ArrayList<HashMap<String, Object>> processResponse(
			Response response) throws ResponseProcessingException {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> entry = new HashMap<String, Object>();
		// The id is a Long timestamp, so each call yields a different id.
		entry.put("id", System.nanoTime());
		entry.put("value", "value");
		result.add(entry);
		return result;
	}

	/**
	 * Gets the attribute names.
	 *
	 * @return the attribute names
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public HashSet<String> getAttributeNames() throws EmptyResultExeption {
		HashSet<String> attributNames = new HashSet<String>();
		// The names are fixed and do not depend on any processed response, so this never throws.
		attributNames.add("value");
		attributNames.add("id");
		return attributNames;
	}

	/**
	 * Gets the attribute types.
	 *
	 * @return the attribute types
	 * @throws ResponseProcessingException the response processing exception
	 */
	public HashMap<String, Class<?>> getAttributeTypes()
			throws ResponseProcessingException {
		HashMap<String, Class<?>> result = new HashMap<String, Class<?>>();
		result.put("id", String.class);
		result.put("value", String.class);
		return result;
	}

	/**
	 * Gets the iD attribute.
	 *
	 * @return the iD attribute
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public String getIDAttribute() throws EmptyResultExeption {
		// Matches the "id" key used in processResponse().
		return "id";
	}

}
