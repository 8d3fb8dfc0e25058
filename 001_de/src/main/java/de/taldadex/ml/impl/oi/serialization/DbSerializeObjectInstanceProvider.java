/*
 * Reads object instances stored as Java-serialized bytes in a relational table over JDBC, taking
 * the bytes from the second column of each row. Three constructors cover an already open result
 * set, a connection URL with a query, and an existing connection with a query; open() then creates
 * the statement used by iterator() and, if queryInstance is given, a prepared statement for single
 * lookups. Iterators read rows lazily through readOI() and register their result sets in
 * managedResultSets so close() can release any left unfinished. close() closes a connection only
 * when the provider opened it from a URL.
 */
package de.taldadex.ml.impl.oi.serialization;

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

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

public class DbSerializeObjectInstanceProvider extends
		AbstractObjectInstanceProvider {
	protected static final Logger log = Logger
			.getLogger(DbSerializeObjectInstanceProvider.class);

	protected Connection con;
	protected Statement stmt;
	protected PreparedStatement psQueryInstance;
	protected ResultSet rs;
	protected String connectionURL;
	protected String query;
	protected String queryInstance;
	protected final IObjectInstanceMetaData metaData;
	protected final String idColumn;
	protected final String oip_uid;
	/**
	 * Result sets opened by iterators and not yet read to their end; hasNext() removes a set once
	 * it is exhausted, and close() closes what remains.
	 */
	protected final Vector<ResultSet> managedResultSets = new Vector<>();

	/**
	 * NEVER close this connection while iterating!
	 * 
	 * @param idColumn
	 * @param con
	 * @param stmt
	 * @param rs
	 * @param metaData
	 */
	public DbSerializeObjectInstanceProvider(String idColumn, Connection con,
			Statement stmt, ResultSet rs, IObjectInstanceMetaData metaData) {
		super(EOIProviderCapabilityHint.DBLIKE);
		assert idColumn != null : "idColumn must not be NULL!";
		assert con != null : "Connection must not be NULL!";
		assert rs != null : "ResultSet must not be NULL!";
		this.con = con;
		this.stmt = stmt;
		this.rs = rs;
		this.idColumn = idColumn;
		this.metaData = metaData;
		this.connectionURL = null;
		this.query = null;
		// The UID is built from the toString() values of connection and statement, so stmt must
		// not be null here.
		this.oip_uid = new StringBuilder().append(con.toString()).append(":")
				.append(stmt.toString()).toString();
	}

	public DbSerializeObjectInstanceProvider(String idColumn,
			String connectionURL, String query, String queryInstance,
			IObjectInstanceMetaData metaData) {
		super(EOIProviderCapabilityHint.DBLIKE);
		assert idColumn != null : "idColumn must not be NULL!";
		assert connectionURL != null : "connectionURL must not be NULL!";
		assert query != null : "query must not be NULL!";
		this.connectionURL = connectionURL;
		this.queryInstance = queryInstance;
		this.query = query;
		this.idColumn = idColumn;
		this.metaData = metaData;
		this.oip_uid = new StringBuilder().append(connectionURL).append(":")
				.append(query).append(":").append(idColumn).toString();
	}

	/**
	 * NEVER close this connection while iterating!
	 * 
	 * @param idColumn
	 * @param con
	 * @param query
	 * @param queryInstance
	 * @param metaData
	 */
	public DbSerializeObjectInstanceProvider(String idColumn, Connection con,
			String query, String queryInstance, IObjectInstanceMetaData metaData) {
		super(EOIProviderCapabilityHint.DBLIKE);
		assert idColumn != null : "idColumn must not be NULL!";
		assert con != null : "Connection must not be NULL!";
		assert query != null : "query must not be NULL!";
		this.connectionURL = null;
		this.con = con;
		this.queryInstance = queryInstance;
		this.query = query;
		this.idColumn = idColumn;
		this.metaData = metaData;
		this.oip_uid = new StringBuilder().append(connectionURL).append(":")
				.append(query).append(":").append(idColumn).toString();
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		if (connectionURL == null && con == null) {
			return;
		}
		try {
			if (con == null) {
				con = DriverManager.getConnection(connectionURL);
			}
			// A new statement is created even when one was passed to the constructor, and it
			// replaces that one in stmt.
			stmt = con.createStatement();
			stmt.setFetchSize(Integer.MIN_VALUE);
			// Without queryInstance, open() still succeeds, but getInstance() will throw
			// UnsupportedOperationException.
			if (queryInstance == null) {
				log.warn("queryInstance IS NULL. Please give a query Instance prepared statement string");
			} else {
				psQueryInstance = con.prepareStatement(queryInstance);
			}
		} catch (SQLException e) {
			log.error(e, e);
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
			// The id is bound to the first parameter of queryInstance and only the first matching
			// row is read; the result set is closed in finally on every path. An SQL error is
			// logged and gives null, the same as an unknown id.
			psQueryInstance.setString(1, id);
			rs = psQueryInstance.executeQuery();
			return readOI(rs);
		} catch (SQLException e) {
			log.error(e, e);
			return null;
		} finally {
			DbUtils.dbClose(rs);
		}
	}

	/**
	 * OI needs to be in the second column of the db struct
	 * 
	 * @param rs
	 * @return the deserialized instance of the next row, or null if there is
	 *         no further row
	 * 
	 * @throws SQLException
	 */
	protected IObjectInstance readOI(ResultSet rs) throws SQLException {
		// Advances the cursor by one row, so repeated calls walk the result set; the second column
		// must hold Java-serialized bytes, as in the id, data rows written by
		// DbSerializeObjectInstanceStore.
		if (!rs.next()) {
			return null;
		}
		byte[] ser = rs.getBytes(2);
		return (IObjectInstance) SerializationUtils
				.deserialize(ser);
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		// lazy evaluated iterator
		try {
			// Under JDBC, running a query on a statement closes that statement's current result
			// set, so an iterator created later on the same provider ends the rows of an earlier
			// one that is still in use.
			return new Iterator<IObjectInstance>() {
				ResultSet rs;
				{
					// Without a query, the result set given to the constructor is read, once.
					rs = query != null ? stmt.executeQuery(query) : DbSerializeObjectInstanceProvider.this.rs;
					managedResultSets.add(rs);
				}
				private IObjectInstance next = null;

				@Override
				public boolean hasNext() {
					try {
						if (next != null) {
							return true;
						}
						// rs is set to null once exhausted, so further hasNext() calls return
						// false without touching the closed set.
						if (rs == null) {
							return false;
						}
						next = readOI(rs);
						if (next != null) {
							return true;
						}
						rs.close();
						managedResultSets.remove(rs);
						rs = null;
						return false;
					} catch (SQLException e) {
						log.error(e, e);
						// Iterator methods cannot throw checked exceptions, so SQL errors surface
						// as RuntimeException.
						throw new RuntimeException(e);
					}
				}

				@Override
				public IObjectInstance next() {
					// Returns the row prefetched by hasNext(); without a preceding hasNext() call
					// it returns null.
					IObjectInstance retNext = next;
					next = null;
					return retNext;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		} catch (SQLException e) {
			log.error(e, e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return metaData;
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		// Errors while closing result sets are ignored, while a failing close of the statement,
		// the prepared statement or the connection ends the method with an exception before the
		// later steps run.
		for (ResultSet rs : managedResultSets) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				log.error(e, e);
				throw new ObjectInstanceProviderException(e);
			}
		}
		if (psQueryInstance != null) {
			try {
				psQueryInstance.close();
			} catch (SQLException e) {
				log.error(e, e);
				throw new ObjectInstanceProviderException(e);
			}
		}

		// A connection handed to a constructor belongs to the caller and stays open.
		if (con != null && connectionURL != null) {
			try {
				con.close();
			} catch (SQLException e) {
				log.error(e, e);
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
