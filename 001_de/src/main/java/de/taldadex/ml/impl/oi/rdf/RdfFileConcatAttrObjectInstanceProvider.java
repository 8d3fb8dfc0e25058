/*
 * Exposes the rows of a SPARQL SELECT query over an RDF file as object instances, merging each run
 * of consecutive rows that share one id into a single instance. open() must run first: it parses
 * the query and loads the file into an in-memory model, which every later iterator() call queries
 * afresh. Each instance holds only the id and one string built by joining the values of the source
 * columns from all merged rows. getInstance() scans such an iteration, and close() releases the
 * query execution that the latest iterator created.
 */
package de.taldadex.ml.impl.oi.rdf;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class RdfFileConcatAttrObjectInstanceProvider extends
		AbstractObjectInstanceProvider {
	protected static final Logger log = Logger
			.getLogger(RdfFileConcatAttrObjectInstanceProvider.class);

	protected String fileName;
	protected Model model;
	protected String queryString;
	protected QueryExecution qexec;
	protected Query query;
	/**
	 * Shared by the provider and its iterators, so each new iterator() call replaces the cursor of
	 * any earlier one.
	 */
	protected QuerySolution sol;
	protected final String idColumn;
	/**
	 * Read in this order for every merged row, and each value is followed by one space.
	 */
	protected final String[] sourceConcatColumns;
	protected final String targetConcatColumn;

	/**
	 * Built from the file name, query text and id column, so two providers over the same file with
	 * different queries get different ids.
	 */
	protected final String oip_uid;

	protected ObjectInstanceMetaData metaData;

	public RdfFileConcatAttrObjectInstanceProvider(String idColumn,
			String fileName, String query, String resultConcatColumn,
			String... concatColumns) {
		// These checks run only when assertions are enabled, and resultConcatColumn is not checked
		// at all.
		assert fileName != null : "connectionURL must not be NULL!";
		assert query != null : "query must not be NULL!";
		assert idColumn != null : "idColumn must not be NULL!";
		assert concatColumns != null : "concatColumn must not be NULL!";

		this.fileName = fileName;
		this.queryString = query;
		this.idColumn = idColumn;
		this.sourceConcatColumns = concatColumns;
		this.targetConcatColumn = resultConcatColumn;
		this.oip_uid = fileName + " : " + query + " : " + idColumn;
	}

	public void open() throws ObjectInstanceProviderException {
		try {
			// A syntax error is logged and rethrown as ObjectInstanceProviderException before the
			// file is read, so a failed open leaves model null.
			this.query = QueryFactory.create(queryString, Syntax.syntaxARQ);

		} catch (QueryException e) {
			this.log.error(e);
			throw new ObjectInstanceProviderException(e);
		}

		model = ModelFactory.createDefaultModel();
		model = FileManager.get().readModel(model, fileName);

		// Only the merged column and the id column are declared, both as String, whatever the
		// query selects.
		Map<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put(targetConcatColumn, String.class);
		meta.put(idColumn, String.class);
		this.metaData = new ObjectInstanceMetaData(meta, idColumn);

	}

	/**
	 * Runs a new query execution through iterator() and returns the first instance that passes
	 * both checks, or null when none does.
	 */
	public IObjectInstance getInstance(String id) {
		for (IObjectInstance oi : this) {
			if (id.hashCode() == oi.hashCode() && oi.getId().equals(id)) {
				return oi;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Iterator<IObjectInstance> iterator() {
		// Each call executes the query again against the loaded model, so the results can be
		// walked more than once.
		return new Iterator<IObjectInstance>() {
			ResultSet rs;
			private IObjectInstance next;

			{
				qexec = QueryExecutionFactory.create(query, model);
				rs = qexec.execSelect();
				// sol always holds the next solution not yet merged into an instance, null at the end.
				sol = rs.hasNext() ? rs.nextSolution() : null;
				this.next = null;
			}

			public boolean hasNext() {

				// A buffered instance is kept until next() takes it, so repeated hasNext() calls
				// do not consume rows.
				if (next == null) {

					if (rs != null && sol != null) {
						// With columns a and b, the rows (x,a1,b1), (x,a2,b2) and (y,a3,b3) give x
						// with "a1 b1 a2 b2 " and y with "a3 b3 ". Rows for one id that are not
						// adjacent become separate instances with the same id.
						String id = sol.get(idColumn).toString();
						StringBuffer attributes = new StringBuffer();
						// consecutive solutions with the same id are merged into one instance
						while (sol != null
								&& sol.get(idColumn).toString().equals(id)) {
							for (String concatColumn : sourceConcatColumns) {
								attributes.append(sol.get(concatColumn)
										.toString() + " ");
							}

							sol = rs.hasNext() ? rs.nextSolution() : null;

						}

						Map<String, Object> map = new HashMap<String, Object>();
						map.put(targetConcatColumn, attributes.toString());
						map.put(idColumn, id);
						next = new RdfObjectInstance(map, idColumn);
						return true;
					} else {
						// Dropping the result set makes every later hasNext() return false without
						// touching the query again.
						rs = null;
						return false;
					}
				}
				return true;
			}

			// Returns null unless hasNext() has just filled the buffer, so each call must follow a
			// hasNext() that returned true.
			public IObjectInstance next() {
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
	 * Only the execution from the most recent iterator() is closed, and a failure is logged and
	 * rethrown as ObjectInstanceProviderException.
	 */
	public void close() throws ObjectInstanceProviderException {
		if (qexec != null) {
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
		return oip_uid;
	}

}
