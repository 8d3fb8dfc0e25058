/*
 * Reads object instances from a remote SPARQL endpoint with Jena ARQ, each result row becoming an
 * RdfObjectInstance keyed by the value in idColumn. open() parses the query and runs it once to
 * build metadata, and every iterator() call runs the query again page by page by appending LIMIT
 * and OFFSET to the query text. The iterator writes its current execution, parsed query and
 * metadata into the provider's shared fields, so close() closes whichever execution was created
 * last.
 */
package de.taldadex.ml.impl.oi.rdf;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryException;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.Syntax;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Provides object instances from the results of a SPARQL query against a
 * SPARQL endpoint.
 */
public class RdfObjectInstanceProvider extends
		AbstractObjectInstanceProvider {
	protected static final Logger log = Logger
			.getLogger(RdfObjectInstanceProvider.class);

	protected String connectionURL;
	protected String queryString;
	protected QueryExecution qexec;
	protected Query query;
	protected final String idColumn;
	protected int pageSize;
	/**
	 * Identifies the provider by endpoint, query text and id column joined with " : ".
	 */
	protected final String oip_uid;
	protected ObjectInstanceMetaData metaData;

	/**
	 * Implementation of the RdfObjectInstanceProvider (JENA ARQ Version).
	 * 
	 * @param idColumn
	 *            column name of the local ID, not NULL
	 * @param connectionURL
	 *            connection URL, not NULL
	 * @param queryString
	 *            query, not NULL
	 */
	public RdfObjectInstanceProvider(String idColumn, String connectionURL,
			String queryString) {
		assert connectionURL != null : "connectionURL must not be NULL!";
		assert queryString != null : "query must not be NULL!";
		assert idColumn != null : "idColumn must not be NULL!";
		this.connectionURL = connectionURL;
		this.queryString = queryString;
		this.idColumn = idColumn;
		this.oip_uid = new StringBuilder().append(connectionURL).append(" : ")
				.append(queryString).append(" : ").append(idColumn)
				.toString();

		// Rows fetched per page; when it is zero or less, no LIMIT/OFFSET is appended and the
		// query text runs unchanged.
		this.pageSize = 1000;
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		try {
			query = QueryFactory.create(queryString, Syntax.syntaxARQ);
		} catch (QueryException e) {
			// A parse error is logged and rethrown wrapped, before any request reaches the
			// endpoint.
			log.error(e);
			throw new ObjectInstanceProviderException(e);
		}
		qexec = QueryExecutionFactory.sparqlService(connectionURL, query);
		// This first result set only feeds the metadata; its rows are not read here.
		ResultSet rs = qexec.execSelect();
		this.metaData = new RdfObjectInstanceMetaData(rs, idColumn);
	}

	@Override
	public IObjectInstance getInstance(String id) {
		// Each call starts a new paged iteration, so every lookup queries the endpoint again from
		// offset 0 and returns the first row whose id matches, or null.
		Iterator<IObjectInstance> it = iterator();
		IObjectInstance oi;
		while (it.hasNext()) {
			oi = it.next();
			if (oi.getId().equals(id)) {
				return oi;
			}
		}
		return null;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		// pages through the results using LIMIT / OFFSET
		return new Iterator<IObjectInstance>() {
			ResultSet rs;
			QueryExecution pageExec;
			int offset;
			String basicQuery, queryS;
			{
				this.basicQuery = queryString;
				this.queryS = queryString;
				this.offset = 0;
				if (pageSize > 0) {
					queryS = basicQuery + " LIMIT " + pageSize + " OFFSET "
							+ offset;
				}

				query = QueryFactory.create(queryS, Syntax.syntaxARQ);
				qexec = pageExec = QueryExecutionFactory.sparqlService(connectionURL,
						query);
				this.rs = qexec.execSelect();
				metaData = new RdfObjectInstanceMetaData(rs, idColumn);
			}
			private IObjectInstance next = null;

			@Override
			public boolean hasNext() {
				if (next != null) {
					return true;
				}
				// When the current page is read to its end, the next one is fetched: with 1000 per
				// page the offsets go 0, 1000, 2000, and iteration stops at the first page with no
				// rows, so a result of 2500 rows costs four requests.
				if (rs == null || !rs.hasNext()) {
					this.offset += pageSize;
					if (pageSize > 0) {
						queryS = basicQuery + " LIMIT " + pageSize + " OFFSET "
								+ offset;
					}
					query = QueryFactory.create(queryS, Syntax.syntaxARQ);
					// the execution of the page read to its end is closed before the next
					pageExec.close();
					qexec = pageExec = QueryExecutionFactory.sparqlService(connectionURL,
							query);
					this.rs = qexec.execSelect();
					if (rs == null || !rs.hasNext()) {
						this.rs = null;
						return false;
					}
				}
				// hasNext() prefetches one row into next, so calling it again before next() does
				// not consume another row.
				next = new RdfObjectInstance(rs.nextSolution(), idColumn);
				return true;
			}

			@Override
			public IObjectInstance next() {
				// Returns the row prefetched by hasNext(); without a preceding hasNext() call this
				// yields null.
				IObjectInstance retNext = next;
				next = null;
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
		return metaData;
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		if (qexec != null) {
			try {
				qexec.close();
			} catch (Exception e) {
				log.error(e, e);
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
