/*
 * Supplies object instances from a SQL database, either from a connection URL and query or from a
 * connection, statement and result set the caller already holds. open() connects when given a URL
 * and reads column labels and types into metadata. Each iterator wraps the rows of its result set
 * as DbObjectInstance objects, and getInstance looks up a single row by id through an optional
 * prepared statement. Result sets opened by iterators are kept in a shared list, so close() can
 * release them before closing the statement, the prepared statement and the connection. open()
 * must run before iterating or calling getInstance.
 */
package de.taldadex.ml.impl.oi.db;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads a list of object instances from an SQL database, by running an appropriate query against
 * the DBMS.
 *
 */
public class DbObjectInstanceProvider
extends AbstractObjectInstanceProvider {

	protected final static Logger log = Logger.getLogger(DbObjectInstanceProvider.class);

	protected Connection con;
	protected Statement stmt;
	protected PreparedStatement psQueryInstance;
	protected ResultSet rs;
	 
	protected String connectionURL;
	protected String query;
	protected String queryInstance;
	
	protected DbObjectInstanceMetaData metaData;
	
	/**
	 * Column label whose value identifies each instance; passed to every DbObjectInstance and to
	 * the metadata.
	 */
	protected final String idColumn;
	
	/**
	 * Returned by getObjectInstanceProviderUID; built from the connection and statement strings,
	 * or from URL, query and id column.
	 */
	protected final String oip_uid;
	
	/**
	 * Result sets of iterators that have not yet reached their end; an iterator removes its own
	 * when its rows run out.
	 */
	protected final Vector<ResultSet> managedResultSets = new Vector<ResultSet>();

	/**
	 * With connectionURL and query left null, open() skips connecting and reads metadata from rs,
	 * and iterators read rs itself instead of running a query.
	 */
	public DbObjectInstanceProvider(String idColumn, Connection con, Statement stmt, ResultSet rs) {
		super(EOIProviderCapabilityHint.DBLIKE);
		assert idColumn != null:"idColumn must not be NULL!";
		assert con != null:"Connection must not be NULL!";
		assert rs != null:"ResultSet must not be NULL!";
		this.con = con;
		this.stmt = stmt;
		this.rs = rs;
		this.idColumn = idColumn;
		this.connectionURL = null;
		this.query = null;
		this.oip_uid = con.toString() + ":" + stmt.toString();
	}
	
	/**
	 * Without a queryInstance, open() only logs a warning and getInstance throws
	 * UnsupportedOperationException.
	 */
	public DbObjectInstanceProvider (String idColumn, String connectionURL, String query) {
		this(idColumn, connectionURL, query, null);
	}
	
	/**
	 * queryInstance is prepared in open() and must take exactly one parameter, which getInstance
	 * fills with the id.
	 */
	public DbObjectInstanceProvider (String idColumn, String connectionURL, String query, String queryInstance) {
		super(EOIProviderCapabilityHint.DBLIKE);
		assert idColumn != null:"idColumn must not be NULL!";
		assert connectionURL != null:"connectionURL must not be NULL!";
		assert query != null:"query must not be NULL!";
		this.connectionURL = connectionURL;
		this.queryInstance = queryInstance;
		this.query = query;
		this.idColumn = idColumn;
		this.oip_uid = connectionURL + ":" + query + ":" + idColumn;
	}
	
	@Override
	public void open() throws ObjectInstanceProviderException {
		// Only URL-built providers connect here; the other constructor already supplies con and
		// stmt.
		if (connectionURL != null) {
			try {
				con = DriverManager.getConnection(connectionURL);
				stmt = con.createStatement();
				if (queryInstance == null) {
					log.warn("queryInstance IS NULL. Please give a query Instance prepared statement string");
				}
				else {
					psQueryInstance = con.prepareStatement(queryInstance);
				}
			} catch (SQLException e) {
				log.error(e,e);
				throw new ObjectInstanceProviderException(e);
			}
		}
		try {
			// The query runs here only to read column labels and types; rows are read later by
			// each iterator. Without a query, they come from the result set given.
			ResultSet rs = query != null ? stmt.executeQuery(query) : this.rs;
			metaData = new DbObjectInstanceMetaData(rs, idColumn);
			// Only a result set run here is closed; the one handed to the constructor stays open
			// for the iterator.
			if (query != null)
				rs.close();
		} catch (SQLException e) {
			log.error(e,e);
			throw new ObjectInstanceProviderException(e);
		} catch (ClassNotFoundException e) {
			log.error(e,e);
			throw new ObjectInstanceProviderException(e);
		}
	}

	@Override
	public IObjectInstance getInstance(String id) {
		if (queryInstance == null) {
			log.error("queryInstance IS NULL. Please give a query Instance prepared statement string");
			throw new UnsupportedOperationException();
		}
		ResultSet rs = null;
		try {	
			// The id is bound as a string to the first placeholder.
			psQueryInstance.setString(1, id);
			rs = psQueryInstance.executeQuery();
			// Only the first matching row is used; with no match the result is null.
			if (rs.next()) {
				return new DbObjectInstance(rs,idColumn);
			} else {
				return null;
			}
		}
		catch (SQLException e) {
			// SQL errors are logged and reported as null, the same result as a missing id.
			log.error(e, e);
			return null;
		}
		finally {
			// The row's values were already read into the instance, so closing here does not
			// affect what is returned.
			DbUtils.dbClose(rs);
		}
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		try {
			return new Iterator<IObjectInstance>() {
				ResultSet rs;
				private IObjectInstance next;
				{
					// Each iterator reruns the query on the shared Statement. JDBC then closes any
					// result set an earlier iterator still holds. It is registered so close() can
					// release it if iteration stops early. Without a query, the result set given
					// is read, once.
					rs = query != null ? stmt.executeQuery(query) : DbObjectInstanceProvider.this.rs;
					managedResultSets.add(rs);
					next = null;
				}
	
				@Override
				public boolean hasNext() {
					try {
						// A row fetched by an earlier hasNext() and not yet taken is kept, so
						// repeated hasNext() calls do not skip rows.
						if (next != null) {
							return true;
						}
						if (rs != null && rs.next()) {
							next = new DbObjectInstance(rs,idColumn);
							return true;
						} else {
							// Once exhausted, the result set is closed and deregistered; with rs
							// null, later calls return false.
							if (rs != null) {
								try {
									// Ensure that the remaining ResultSet is closed
									rs.close();
									managedResultSets.remove(rs);
									rs = null;
								} catch (SQLException e1) {
									// Do nothing
								}
							}
							return false;
						}
					} catch (SQLException e) {
						log.error(e,e);
						return false;
					}
				}
	
				@Override
				public IObjectInstance next() {
					// next() does not advance the cursor; it hands over the row hasNext() fetched,
					// or null if there is none.
					IObjectInstance retNext = next;
					next = null;
					return retNext;
				}
	
				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}catch (SQLException e) {
			log.error(e,e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return metaData;
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		// Failures here are ignored so the statement, prepared statement and connection below are
		// still closed.
		for (ResultSet rs: managedResultSets) {
			try	{
				rs.close();
			}
			catch (SQLException e) {
				// do nothing
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				log.error(e,e);
				throw new ObjectInstanceProviderException(e);
			}
		}
		
		if (psQueryInstance != null){
			try {
				psQueryInstance.close();
			} catch (SQLException e) {
				log.error(e,e);
				throw new ObjectInstanceProviderException(e);
			}
		}
		
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				log.error(e,e);
				throw new ObjectInstanceProviderException(e);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbObjectInstanceProvider [");
		if (con != null) {
			builder.append("con=").append(con).append(", ");
		}
		if (connectionURL != null) {
			builder.append("connectionURL=").append(connectionURL).append(", ");
		}
		if (idColumn != null) {
			builder.append("idColumn=").append(idColumn).append(", ");
		}
		if (query != null) {
			builder.append("query=").append(query).append(", ");
		}
		if (stmt != null) {
			builder.append("stmt=").append(stmt);
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return oip_uid;
	}

}
