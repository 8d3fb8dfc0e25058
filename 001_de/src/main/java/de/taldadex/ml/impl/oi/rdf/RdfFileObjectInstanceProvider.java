/*
 * Turns each row of a SPARQL SELECT query over an RDF file into one object instance, with no
 * merging of rows. open() parses the query, loads the file into an in-memory model and runs the
 * query once to record the result variable names as metadata. Each iterator() call then executes
 * the query again on the model, and getInstance() searches such an iteration. close() releases the
 * execution from the latest iterator, or the one already closed by open().
 */
package de.taldadex.ml.impl.oi.rdf;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class RdfFileObjectInstanceProvider extends AbstractObjectInstanceProvider {
	protected static final Logger log = Logger.getLogger(RdfObjectInstanceProvider.class);
	
	protected String fileName;
	protected Model model;
	protected String queryString;
	protected QueryExecution qexec;
	protected Query query;
	protected final String idColumn;
	
	protected final String oip_uid;
	
	protected ObjectInstanceMetaData metaData;
	
	public RdfFileObjectInstanceProvider(String idColumn, String fileName, String query) {
		assert fileName != null: "connectionURL must not be NULL!";
		assert query != null: "query must not be NULL!";
		assert idColumn != null: "idColumn must not be NULL!";
		
		this.fileName = fileName;
		this.queryString = query;
		this.idColumn = idColumn;
		// Built from the file name, query text and id column.
		this.oip_uid = fileName + " : " + query + " : " +idColumn;
	}

	
	public void open() throws ObjectInstanceProviderException {
		try {
			// A syntax error is logged and rethrown as ObjectInstanceProviderException before any
			// file is read.
			this.query = QueryFactory.create(queryString, Syntax.syntaxARQ);
			
		} catch (QueryException e) {
			this.log.error(e);
			throw new ObjectInstanceProviderException(e);
		}
		
		
		model = ModelFactory.createDefaultModel();   
        model = FileManager.get().readModel( model, fileName );
      
		
		this.qexec = QueryExecutionFactory.create(query, model);

		ResultSet rs = qexec.execSelect();
		
		// Every result variable is recorded as a String attribute, so the metadata matches the
		// columns each instance will hold.
		this.metaData = new RdfObjectInstanceMetaData(rs, idColumn);
		
		//because it is currently impossible to iterate over a ResultSet twice
		//we close current qexec and create a new one everytime an iterator is requested
		//see iterator method
		this.qexec.close();
	}

	@SuppressWarnings("unchecked")
	public IObjectInstance getInstance(String id) {
		// Iterates the whole result anew on every call and returns the first instance that passes
		// both checks, or null when none matches.
		for(IObjectInstance oi: this) {
			if(id.hashCode() == oi.hashCode()) {
				if(oi.getId().equals(id)) {
					return oi;
				}
			}
		}
		return null;
	}

	public Iterator<IObjectInstance> iterator() {
		return new Iterator<IObjectInstance>() {
			ResultSet rs;
			private IObjectInstance next;
			{
				// Replaces the shared qexec, so close() afterwards releases this iterator's
				// execution.
				qexec = QueryExecutionFactory.create(query, model);
				rs = qexec.execSelect();
				
				this.next = null;
			}
			
			
			public boolean hasNext() {
				
				// A buffered instance is held until next() takes it, so repeated hasNext() calls
				// consume no rows.
				if(next == null) {
					if(rs != null && rs.hasNext()) {
						// One instance per solution, holding every variable the solution names as
						// a string.
						next = new RdfObjectInstance(rs.nextSolution(), idColumn);
						return true;
					}
					else {
						// Clearing the result set keeps every later call false without reading
						// further.
						rs = null;
						return false;
					}
				}else {
					return true;
				}
			}

			public IObjectInstance next() {
				// Returns null unless a hasNext() returning true came first.
				IObjectInstance retNext = this.next;
				this.next = null;
				return retNext;
			}

			
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	@Override
	public IObjectInstanceMetaData getMetaData() {
		return this.metaData;
	}

	
	/**
	 * Any failure while closing is logged and rethrown as ObjectInstanceProviderException.
	 */
	public void close()  throws ObjectInstanceProviderException {
		if (this.qexec != null) {
			try {
				qexec.close();
			} catch (Exception e) {
				this.log.error(e, e);
				throw new ObjectInstanceProviderException(e);
			}
		}
	}

	
	
	
	@Override
	public String toString() {
		return null;
	}


	public String getObjectInstanceProviderUID() {
		return this.oip_uid;
	}
	
	
	
}
