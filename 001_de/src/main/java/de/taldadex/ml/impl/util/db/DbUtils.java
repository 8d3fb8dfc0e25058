package de.taldadex.ml.impl.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Closes JDBC resources quietly; null is accepted.
 */
public final class DbUtils {

	private DbUtils() {}

	public static void dbClose(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	public static void dbClose(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	public static void dbClose(Statement... statements) {
		if (statements == null)
			return;
		for (Statement st : statements) {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					// nothing left to do
				}
			}
		}
	}

	public static void dbClose(Statement st, ResultSet rs) {
		dbClose(rs);
		dbClose(st);
	}
}
