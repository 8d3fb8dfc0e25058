/*
 * Creates new mapping metadata rows by inserting into oimappingstore_meta and reading back the id
 * the database generates. open extends the base open by preparing the insert with
 * RETURN_GENERATED_KEYS, so it must run before createDbMappingMetaData. Rows written here always
 * have with_ois false, so DbMapping stores their entries by id only, not as serialized objects.
 */
package de.taldadex.ml.impl.mapping.db;

import de.taldadex.ml.impl.util.db.DbUtils;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implementation of AbstractDbMappingFactory for Databases which allow Autoincremental column.
 */
public class DbGeneratedKeysMappingFactory extends AbstractDbMappingFactory
{

	protected static final String	insertMetaDataString	= "INSERT INTO oimappingstore_meta (mp_uid, oip_uid_left, oip_uid_right, name, with_ois) VALUES ( ?, ?, ?, ?, ?);";
	protected PreparedStatement		insertMetaData;

	public DbGeneratedKeysMappingFactory(String connectionURL)
	{
		super(connectionURL);
	}

	@Override
	public void open() throws SQLException
	{
		super.open();
		insertMetaData = con.prepareStatement(insertMetaDataString, Statement.RETURN_GENERATED_KEYS);
	}

	@Override
	public void close()
	{
		// The insert statement is closed before super.close drops the connection it was prepared
		// on.
		DbUtils.dbClose(insertMetaData);
		super.close();
	}

	@Override
	public DbMappingMetaData createDbMappingMetaData(Class<? extends IMappingProvider> classIMatchResultProvider, String name,
			IObjectInstanceProvider oip_left, IObjectInstanceProvider oip_right) throws SQLException
	{
		// These checks run only with assertions enabled; otherwise a null class or provider fails
		// at the first method call on it below.
		assert classIMatchResultProvider != null : "classIMatchResultProvider must not be NULL!";
		assert name != null : "name must not be NULL!";
		assert oip_left != null : "oip_left must not be NULL!";
		assert oip_right != null : "oip_right must not be NULL!";

		ResultSet rs = null;

		try {
			insertMetaData.setString(1, classIMatchResultProvider.getName());
			insertMetaData.setString(2, oip_left.getObjectInstanceProviderUID());
			insertMetaData.setString(3, oip_right.getObjectInstanceProviderUID());
			insertMetaData.setString(4, name);
			insertMetaData.setBoolean(5, false);

			insertMetaData.executeUpdate();

			// Only the first column of the first generated-key row is taken as the new metadata
			// id.
			rs = insertMetaData.getGeneratedKeys();
			if (rs.next()) {
				return new DbMappingMetaData(rs.getInt(1), name, oip_left, oip_right,
						false, classIMatchResultProvider, connectionURL);
			}

			// Thrown when the driver returns no generated key, after the insert has already
			// executed.
			throw new SQLException("NO autoincrement available!");

		} finally {
			DbUtils.dbClose(rs);
		}
	}
}
