package de.taldadex.ml.impl.oi.web.interfaces;

import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Call order matters: SimpleXqueryResponseProcessor fills its attribute names inside
 * processResponse(), so getAttributeNames() throws EmptyResultExeption until a response has been
 * processed. SearchQueryProvider.open() calls processResponse() first, once per Response.
 */
public interface IResponseProcessor {
	
	/**
	 * Process a query response. It is
	 * noteworthy, that only one call to
	 * processResponse() can take place, since  this method
	 * may close and delete the documents of the Response object. 
	 * 
	 * @param response the response
	 * 
	 * @return the arraylists for the resulting OIs
	 * 
	 * @throws ResponseProcessingException the response processing exception
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public ArrayList<HashMap<String, Object>> processResponse(Response response) throws ResponseProcessingException, EmptyResultExeption;
	
	/**
	 * This function must return the names of the  attributes found
	 * in the response. 
	 * 
	 * @return the set of attribute names
	 * 
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public HashSet<String> getAttributeNames() throws EmptyResultExeption;
	
	/**
	 * This function must return a HashMap.
	 * The attribute names of the mapping must conform with those returned with
	 * getAttributeNames(), the values must represent the data type (corresponding
	 * to the data type of the objects returned by processResponse()) as a Class, e.g.
	 * String.class. 
	 * 
	 * @return the map of attribute names and data types
	 * 
	 * @throws ResponseProcessingException the response processing exception
	 */
	public HashMap<String, Class<?>> getAttributeTypes() throws ResponseProcessingException;
	
	
	/**
	 * This function must return the name of the 
	 * ID attribute.
	 * 
	 * @return the iD attribute
	 * 
	 * @throws EmptyResultExeption the empty result exeption
	 */
	public String getIDAttribute() throws EmptyResultExeption;
}
