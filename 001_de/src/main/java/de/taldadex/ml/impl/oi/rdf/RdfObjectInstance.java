/*
 * Object instance built either from one SPARQL solution, storing each variable as a string, or
 * from a ready attribute map of merged values.
 */
package de.taldadex.ml.impl.oi.rdf;

import com.hp.hpl.jena.query.QuerySolution;

import de.taldadex.ml.impl.ObjectInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RdfObjectInstance extends ObjectInstance {

	private static final long serialVersionUID = 1L;

	public RdfObjectInstance(QuerySolution sol, String idColumn) {
		super(idColumn);
		
		Map<String,String> map = new HashMap<String, String>();
		
		
		// Each variable the solution names is stored under that name with its value's toString()
		// text, so all values end up as strings.
		for (Iterator<String> it = sol.varNames(); it.hasNext();) {
			final String var = it.next();
			final String value = sol.get(var).toString();
			
			map.put(var, value);
		}
		
		this.values.putAll(map);

	}
	
	public RdfObjectInstance(Map<String,Object> attributes, String idAttribute) {
		super(attributes, idAttribute);
	}

}
