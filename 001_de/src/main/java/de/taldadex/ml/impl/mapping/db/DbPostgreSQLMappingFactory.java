/*
 * Records metadata about a stored mapping as a row in the oimappingstore_meta table and returns a
 * DbMappingMetaData that carries the key the database generated for that row. open must run before
 * createDbMappingMetaData, because it prepares the insert statement on the connection the
 * superclass opened. close releases that statement before the superclass does its own cleanup.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbPostgreSQLMappingFactory extends AbstractDbMappingFactory {

	protected static final String insertMetaDataString = 
			  "INSERT INTO oimappingstore_meta (mp_uid, oip_uid_left, oip_uid_right, name) VALUES ( ?, ?, ?, ?);";

	protected PreparedStatement insertMetaData;

	/**
	 * Erzeugt eine neue DbPostgreSQLMappingFactory
	 *
	 * @param connectionURL JDBCUrl
	 */
	public DbPostgreSQLMappingFactory(final String connectionURL) {
		super(connectionURL);
	}
	
	@Override
	public void open() throws SQLException {
		super.open();
		// RETURN_GENERATED_KEYS is what lets createDbMappingMetaData read the new row's key back
		// through getGeneratedKeys.
		this.insertMetaData = this.con.prepareStatement(insertMetaDataString, Statement.RETURN_GENERATED_KEYS);
	}


	@Override
	public void close() {
		DbUtils.dbClose(this.insertMetaData);
		super.close();
	}

	public DbMappingMetaData createDbMappingMetaData(final Class<? extends IMappingProvider> classIMatchResultProvider, final String name, final IObjectInstanceProvider oip_left, final IObjectInstanceProvider oip_right) 
	                                                                                                                 throws SQLException {
		// These checks run only when assertions are enabled; without them, a null class or
		// provider fails later with a NullPointerException.
		assert classIMatchResultProvider != null: "classIMatchResultProvider must not be NULL!";
		assert name != null: "name must not be NULL!";
		assert oip_left != null: "oip_left must not be NULL!";
		assert oip_right != null: "oip_right must not be NULL!";
		
		ResultSet rs = null;
		try{
			this.insertMetaData.setString(1, classIMatchResultProvider.getName());
			this.insertMetaData.setString(2, oip_left.getObjectInstanceProviderUID());
			this.insertMetaData.setString(3, oip_right.getObjectInstanceProviderUID());
			this.insertMetaData.setString(4, name);
			this.insertMetaData.executeUpdate();
			rs = this.insertMetaData.getGeneratedKeys();
			// The insert adds a single row, so its first generated key is the new metadata id; if
			// the driver returns no key, an SQLException is thrown instead.
			if(rs.next() == false){
				throw new SQLException("NO autoincrement available!");
			}
			
			return new DbMappingMetaData(rs.getInt(1), name, oip_left, oip_right, false, classIMatchResultProvider, this.connectionURL);
		}finally {
			// This runs even when the insert or the key lookup throws; rs is still null if the
			// failure came before getGeneratedKeys.
			DbUtils.dbClose(rs);
		}
	
	}

}
