/*
 * Maps each column label of a result set to the Java class loaded from the class name the JDBC
 * driver reports for that column; no rows are read.
 */
package de.taldadex.ml.impl.oi.db;

import de.taldadex.ml.impl.ObjectInstanceMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DbObjectInstanceMetaData
extends ObjectInstanceMetaData {
	private static final long serialVersionUID = 1L;

	public DbObjectInstanceMetaData (ResultSet rs, String idColumn) throws SQLException, ClassNotFoundException {
		super(idColumn);
		assert rs != null:"rs must not be NULL!";
		
		ResultSetMetaData rsmf = rs.getMetaData();
		int cnt = rsmf.getColumnCount();
		for (int c=1;c<=cnt;c++) {
			metaData.put(rsmf.getColumnLabel(c), Class.forName(rsmf.getColumnClassName(c)));
		}
	}
}
