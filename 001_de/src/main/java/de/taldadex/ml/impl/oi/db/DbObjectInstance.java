/*
 * Builds an object instance from the row the result set's cursor is on, storing each column's
 * value under its label; the caller positions the cursor.
 */
package de.taldadex.ml.impl.oi.db;

import de.taldadex.ml.impl.ObjectInstance;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DbObjectInstance
extends ObjectInstance {
	private static final long serialVersionUID = 1L;

	public DbObjectInstance (ResultSet rs, String idColumn) throws SQLException {
		super(idColumn);
		ResultSetMetaData rsmf = rs.getMetaData();
		int cnt = rsmf.getColumnCount();
		for (int c=1;c<=cnt;c++) {
			values.put(rsmf.getColumnLabel(c), rs.getObject(c));
		}
	}
}
