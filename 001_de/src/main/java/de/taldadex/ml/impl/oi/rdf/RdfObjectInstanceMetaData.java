/*
 * Metadata that declares every result variable of a SPARQL result set as a String attribute, with
 * the given id column.
 */
package de.taldadex.ml.impl.oi.rdf;

import com.hp.hpl.jena.query.ResultSet;

import de.taldadex.ml.impl.ObjectInstanceMetaData;

import java.util.List;

public class RdfObjectInstanceMetaData extends ObjectInstanceMetaData {

	private static final long serialVersionUID = 1L;

	public RdfObjectInstanceMetaData(ResultSet rs, String idColumn) {
		super(idColumn);
		assert (rs != null) : "rs must not be NULL!";
		
		// Only the variable names are read, so no rows of the result set are consumed.
		List<String> vars = rs.getResultVars();
		for (String string : vars) {
			this.metaData.put(string, String.class);
		}
	}
	
}
