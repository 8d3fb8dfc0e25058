package de.taldadex.ml.impl.oi.db;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DbObjectInstanceStore
implements IObjectInstanceStore {

	private static final Logger log = Logger.getLogger(DbObjectInstanceStore.class);

	private final String connectionURL;
	
	private final int batchSize=4096;
	private int batchCount = 0;
	private Connection connection = null;
	private PreparedStatement stmt = null;
	
	private String insertInstanceEntry = null;
	private IObjectInstanceMetaData metaData;
	
	public DbObjectInstanceStore(String connectionURL, String table, IObjectInstanceMetaData metaData) {
		this.connectionURL = connectionURL;
		this.metaData = metaData;
		// For attributes id and name in table t, the result is "INSERT INTO t (id, name) VALUES (
		// ?, ?);".
		insertInstanceEntry = "INSERT INTO " + table + " (";
		for(String attrName: metaData.getAttributes()){
			insertInstanceEntry += attrName + ", ";
		}
		// strip the trailing ", "
		insertInstanceEntry = insertInstanceEntry.substring(0, insertInstanceEntry.length()-2);
		insertInstanceEntry += ") ";
		insertInstanceEntry += "VALUES ( ";
		for(int i= 0; i<metaData.getAttributes().size(); i++){
			insertInstanceEntry += "?, ";
		}
		insertInstanceEntry = insertInstanceEntry.substring(0, insertInstanceEntry.length()-2);
		insertInstanceEntry += ");";
		log.info(insertInstanceEntry);
	}


	@Override
	public void open()
			throws ObjectInstanceStoreException {
		
		try {
			// An existing connection is reused; only a new one gets auto-commit switched off.
			if (connection == null) {
				connection = DriverManager.getConnection(this.connectionURL);
				connection.setAutoCommit(false);
			}

			stmt = connection.prepareStatement(insertInstanceEntry);

		} catch (SQLException e) {
			log.error(e,e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	@Override
	public void add(IObjectInstance oi)
	throws ObjectInstanceStoreException {
			try {
				// Attributes are walked as in the constructor, so the i-th value fills the i-th
				// placeholder, starting at 1.
				int i = 1;
				for(String attrName: metaData.getAttributes()){
					// Every value is sent as its toString() text, whatever the column's type.
					stmt.setString(i, oi.getValue(attrName).toString());
					i++;
				}
				stmt.addBatch();
				batchCount++;
					
				// For example, 4100 adds send one batch of 4096 here and leave 4 for close().
				if (batchCount == batchSize) {
					stmt.executeBatch();
					batchCount = 0;
				}
			}
			catch (SQLException e) {
				log.error(e,e);
				throw new ObjectInstanceStoreException(e);
			}
	}

	/**
	 * The provider must already be open, since its iterator uses the statement open() creates.
	 */
	public void addAll(IObjectInstanceProvider oip)
	throws ObjectInstanceStoreException {
		for (IObjectInstance oi: oip) add(oi);	
	}

	@Override
	public void close() throws ObjectInstanceStoreException {
		try {
			// Sends rows queued since the last full batch.
			if (stmt != null && batchCount != 0) {
				stmt.executeBatch();
			}
			if (connection != null) {
				connection.commit();
				connection.close();
				// open() connects anew, so the store can be opened again after close()
				connection = null;
			}
		}
		catch ( Exception e ) {
			log.error(e,e);
			throw new ObjectInstanceStoreException(e);
		}
	}
}
