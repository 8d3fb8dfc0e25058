/*
 * Writes object instances as rows of (id, Java-serialized bytes) into a database table through a
 * JDBC batch insert, the layout that DbSerializeObjectInstanceProvider reads back. open() must run
 * first; it opens a connection when only a URL was given and prepares the insert. add() buffers
 * rows, and close() sends the rest and, on a connection this store opened itself, commits and
 * closes it.
 */
package de.taldadex.ml.impl.oi.serialization;

import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

public class DbSerializeObjectInstanceStore implements IObjectInstanceStore {
	protected static final Logger log = Logger
			.getLogger(DbSerializeObjectInstanceStore.class);

	protected final IObjectInstanceMetaData metaData;
	private final String tableData;
	private final String connectionURL;

	/**
	 * Rows are sent every 4096 adds: for 10000 instances, batches run after the 4096th and 8192nd
	 * add, and the last 1808 rows go out in close().
	 */
	private static final int BATCH_SIZE = 1024 * 4;
	private int batchCount = 0;

	private Connection connection = null;

	private PreparedStatement ps = null;

	public DbSerializeObjectInstanceStore(Connection con, String tableData,
			IObjectInstanceMetaData metaData) {
		this.metaData = metaData;
		this.tableData = tableData;
		this.connectionURL = null;
		this.connection = con;
	}

	public DbSerializeObjectInstanceStore(String connectionURL,
			String tableData, IObjectInstanceMetaData metaData) {
		this.metaData = metaData;
		this.tableData = tableData;
		this.connectionURL = connectionURL;
	}

	@Override
	public void open() throws ObjectInstanceStoreException {
		try {
			if (connection == null) {
				// Only a connection opened here runs without auto commit; a passed-in connection
				// keeps its own setting, and committing it is up to the caller.
				connection = DriverManager.getConnection(connectionURL);
				connection.setAutoCommit(false);
			}
			// tableData is placed into the SQL text as is, so it must name a table with id and
			// data columns.
			String insertInstance = new StringBuilder().append("INSERT INTO ")
					.append(tableData).append(" ( id, data) VALUES ( ?, ?);")
					.toString();

			ps = connection.prepareStatement(insertInstance);
		} catch (SQLException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	@Override
	public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
		String id = oi.getId();

		// SerializationUtils uses standard Java serialization, so the instance and everything it
		// references must be serializable.
		byte[] ser = SerializationUtils.serialize(oi);
		try {
			ps.setString(1, id);
			ps.setBytes(2, ser);

			ps.addBatch();
			batchCount++;
			if (batchCount == BATCH_SIZE) {
				ps.executeBatch();
				batchCount = 0;
			}
		} catch (SQLException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	public void addAll(IObjectInstanceProvider oip)
			throws ObjectInstanceStoreException {
		Iterator<IObjectInstance> it = oip.iterator();
		while (it.hasNext()) {
			add(it.next());
		}
	}

	@Override
	public void close() throws ObjectInstanceStoreException {
		try {
			ps.executeBatch();
			ps.close();
		} catch (SQLException e) {
			log.error(e, e);
			// nothing is committed: closing the own connection rolls its rows back
			if (connectionURL != null) {
				DbUtils.dbClose(connection);
				connection = null;
			}
			throw new ObjectInstanceStoreException(e);
		}
		try {
			if (connectionURL != null) {
				// own connection runs without auto commit
				connection.commit();
				connection.close();
				connection = null;
			}
		} catch (SQLException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}
}
