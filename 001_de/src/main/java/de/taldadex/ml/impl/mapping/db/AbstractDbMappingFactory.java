/*
 * Loads stored mapping metadata from the oimappingstore_meta table over JDBC and wraps it in a
 * DbMapping bound to two object instance providers. open must run before any load call, since it
 * creates the connection and the prepared lookup that later calls reuse. close releases the
 * connection. Subclasses supply createDbMappingMetaData, which writes a new metadata row.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractDbMappingFactory
{
	protected final String connectionURL;
	/**
	 * Null until open runs; subclasses prepare their own statements on it.
	 */
	protected Connection con;

	protected static final String	queryMetaDataString		= "SELECT mp_uid, oip_uid_left, oip_uid_right, name, with_ois FROM oimappingstore_meta WHERE id = ?;";
	/**
	 * Prepared once in open and reused by every lookup, each of which resets its single id
	 * parameter first.
	 */
	protected PreparedStatement		queryMetaData;

	public AbstractDbMappingFactory(String connectionURL)
	{
		this.connectionURL = connectionURL;
	}

	public void open() throws SQLException
	{
		this.con = DriverManager.getConnection(connectionURL);

		queryMetaData = con.prepareStatement(queryMetaDataString);
	}

	public void close()
	{
		DbUtils.dbClose(con);
	}

	public DbMapping loadDbMapping(int id, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) throws SQLException,
			ClassNotFoundException
	{
		DbMappingMetaData meta = loadDbMappingMetaData(id);

		return new DbMapping(meta, leftProvider, rightProvider);
	}

	public DbMappingMetaData loadDbMappingMetaData(int id) throws SQLException, ClassNotFoundException
	{
		ResultSet rs = null;

		try {
			queryMetaData.setInt(1, id);

			rs = queryMetaData.executeQuery();

			if (rs.next()) {
				// The SELECT order is mp_uid, left uid, right uid, name, with_ois, so the name
				// comes from column 4 and the provider class name from column 1, which the
				// constructor resolves with Class.forName.
				return new DbMappingMetaData(id, rs.getString(4), rs.getString(2), rs.getString(3), rs.getBoolean(5), rs
						.getString(1), connectionURL);
			}
		} finally {
			DbUtils.dbClose(rs);
		}
		// Reached only when no row matches id; the finally block has already closed the result
		// set.
		throw new IllegalArgumentException("MetaData not found! " + id);
	}

	public abstract DbMappingMetaData createDbMappingMetaData(Class<? extends IMappingProvider> classIMatchResultProvider, String name,
			IObjectInstanceProvider oip_left, IObjectInstanceProvider oip_right) throws SQLException;

}
