/*
 * Exposes the rows of a SPARQL SELECT query over an RDF file as object instances, merging each run
 * of consecutive rows with one id into one instance. Unlike the plain concatenating provider, a
 * resource bound to the value column is replaced by the objects of its own statements, found by a
 * second query on the same model. open() must run first to parse the query and load the file, and
 * every iterator() call executes the main query again. Both the provider and its iterators use the
 * shared qexec and sol fields, and close() releases only the latest main execution.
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

public class RdfFileConcatAttrObjectInstanceProviderEx extends
		AbstractObjectInstanceProvider {
	protected static final Logger log = Logger
			.getLogger(RdfFileConcatAttrObjectInstanceProviderEx.class);

	protected String fileName;
	protected Model model;
	protected String queryString;
	protected QueryExecution qexec;
	protected Query query;
	protected QuerySolution sol;
	protected final String idColumn;
	/**
	 * Names the one source column whose resource values are expanded, while literal values in it
	 * are appended as they are.
	 */
	protected final String valueColumn;
	protected final String[] sourceConcatColumns;
	protected final String targetConcatColumn;

	protected final String oip_uid;

	protected IObjectInstanceMetaData metaData;

	public RdfFileConcatAttrObjectInstanceProviderEx(String idColumn,
			String fileName, String query, String targetConcatColumn,
			String valueColumn, String... sourceConcatColumn) {
		assert fileName != null : "connectionURL must not be NULL!";
		assert query != null : "query must not be NULL!";
		assert idColumn != null : "idColumn must not be NULL!";
		assert sourceConcatColumn != null : "concatColumn must not be NULL!";

		this.fileName = fileName;
		this.queryString = query;
		this.idColumn = idColumn;
		this.sourceConcatColumns = sourceConcatColumn;
		this.targetConcatColumn = targetConcatColumn;
		this.valueColumn = valueColumn;
		// Built from the file name, query text and id column, so the value column and the
		// concatenated columns do not affect it.
		this.oip_uid = fileName + " : " + query + " : " + idColumn;
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		try {
			// A parse failure is logged and rethrown as ObjectInstanceProviderException, and in
			// that case the model is never loaded.
			this.query = QueryFactory.create(queryString, Syntax.syntaxARQ);

		} catch (QueryException e) {
			this.log.error(e);
			throw new ObjectInstanceProviderException(e);
		}

		model = ModelFactory.createDefaultModel();
		model = FileManager.get().readModel(model, fileName);

		// The metadata declares only the merged column and the id column, both as String.
		Map<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put(targetConcatColumn, String.class);
		meta.put(idColumn, String.class);
		this.metaData = new ObjectInstanceMetaData(meta, idColumn);

	}

	@Override
	public IObjectInstance getInstance(String id) {
		for (IObjectInstance oi : this) {
			if (id.hashCode() == oi.hashCode() && oi.getId().equals(id)) {
				return oi;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<IObjectInstance> iterator() {
		return new Iterator<IObjectInstance>() {
			ResultSet rs;
			private IObjectInstance next;

			{
				// Each new iterator replaces qexec and sol, so two iterators used at once would
				// share one cursor.
				qexec = QueryExecutionFactory.create(query, model);
				rs = qexec.execSelect();
				// sol always holds the next solution not yet merged into an instance, null at the end.
				sol = rs.hasNext() ? rs.nextSolution() : null;
				this.next = null;
			}

			@Override
			public boolean hasNext() {

				// While an instance is buffered, hasNext() returns true without reading more rows.
				if (next == null) {

					if (rs != null && sol != null) {
						// The id is taken from the first row of a run, and the inner loop stops at
						// the first row whose id differs or when rows run out.
						String id = sol.get(idColumn).toString();
						StringBuffer attributes = new StringBuffer();
						// consecutive solutions with the same id are merged into one instance
						while (sol != null
								&& sol.get(idColumn).toString().equals(id)) {
							for (String concatColumn : sourceConcatColumns) {

								// resource values are replaced by the objects of their statements
								if (concatColumn.equals(valueColumn)
										&& sol.get(concatColumn).isResource()) {
									// The resource is placed in angle brackets as its IRI (a blank
									// node as <_:label>), and every object of any predicate is
									// selected.
									String queryString = "SELECT ?o WHERE { <"
											+ (sol.get(concatColumn).isAnon() ? "_:" : "")
											+ sol.get(concatColumn)
													.toString()
											+ ">  ?p  ?o.} ";
									Query query2 = QueryFactory.create(
											queryString, Syntax.syntaxARQ);

									// The sub-query runs against the same loaded model, so it can
									// only find statements that came from the file.
									QueryExecution qexec2 = QueryExecutionFactory
											.create(query2, model);

									ResultSet rs2 = qexec2.execSelect();
									while (rs2.hasNext()) {
										QuerySolution sol2 = rs2
												.nextSolution();
										// Every object except the NamedIndividual IRI is appended
										// with a trailing space. For r with type NamedIndividual
										// and label x, only the text of x is added.
										if (!sol2
												.get("o")
												.toString()
												.equals("http://www.w3.org/2002/07/owl#NamedIndividual"))
											attributes.append(sol2.get("o") + " ");
									}

									// Each sub-query execution is closed right after use, so
									// close() only has the main execution left to release.
									qexec2.close();
								} else {
									attributes.append(sol.get(concatColumn)
											.toString() + " ");
								}
							}

							sol = rs.hasNext() ? rs.nextSolution() : null;

						}

						Map<String, Object> map = new HashMap<String, Object>();
						map.put(targetConcatColumn, attributes.toString());
						map.put(idColumn, id);
						next = new RdfObjectInstance(map, idColumn);
						return true;
					} else {
						// Clearing the result set keeps every later hasNext() false once the rows
						// are exhausted.
						rs = null;
						return false;
					}
				}
				return true;
			}

			@Override
			public IObjectInstance next() {
				IObjectInstance retNext = this.next;
				this.next = null;
				return retNext;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return this.metaData;
	}

	@Override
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

	@Override
	public String getObjectInstanceProviderUID() {
		return oip_uid;
	}

}
