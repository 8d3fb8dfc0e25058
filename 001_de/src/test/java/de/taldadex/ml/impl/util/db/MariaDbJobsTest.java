/*
 * Runs the shared SQL jobs of DbJobsTestBase against a MariaDB server, supplying a generated-keys
 * mapping factory, LONGBLOB as the binary column type, and a read of the serialized rows. That
 * read goes through two providers, one that runs its own queries and one over a result set the
 * test opens, and requires both to describe the same rows. A further test checks that a mapping
 * provider over a query reports a stable size and yields its rows in query order.
 */
package de.taldadex.ml.impl.util.db;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.mapping.db.AbstractDbMappingFactory;
import de.taldadex.ml.impl.mapping.db.DbGeneratedKeysMappingFactory;
import de.taldadex.ml.impl.mapping.db.DbMappingProvider;
import de.taldadex.ml.impl.oi.serialization.DbSerializeObjectInstanceProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The SQL jobs on the MariaDB server of DE_MARIADB_URL, with those that need MariaDB's streaming
 * fetch size or generated keys.
 */
public class MariaDbJobsTest extends DbJobsTestBase {

	public MariaDbJobsTest() {
		// The base class takes this name; the url field used below is inherited from it.
		super("DE_MARIADB_URL");
	}

	@Override
	protected AbstractDbMappingFactory mappingFactory() {
		return new DbGeneratedKeysMappingFactory(url);
	}

	@Override
	protected String binaryType() {
		return "LONGBLOB";
	}

	@Override
	protected List<String> readSerialized() throws Exception {
		// Key column "id", a full scan ordered by id, a lookup by id with one parameter, and the
		// column metadata of the left side.
		DbSerializeObjectInstanceProvider oip = new DbSerializeObjectInstanceProvider("id", url, "SELECT id, data FROM de_test_ser ORDER BY id",
				"SELECT id, data FROM de_test_ser WHERE id = ?", left.getMetaData());
		oip.open();
		List<String> got = describe(oip);
		// Checks that a single instance can be fetched by its key, not only reached by iterating.
		assertEquals("name of a2", oip.getInstance("a2").getValue("name"));
		// The first provider is closed before the test opens its own connection.
		oip.close();

		// a provider over a result set the caller holds reads that result set
		try (Connection con = DriverManager.getConnection(url)) {
			Statement st = con.createStatement();
			DbSerializeObjectInstanceProvider given = new DbSerializeObjectInstanceProvider("id", con, st,
					st.executeQuery("SELECT id, data FROM de_test_ser ORDER BY id"), left.getMetaData());
			given.open();
			// Both providers must give the same descriptions in the same order, since both queries
			// sort by id.
			assertEquals(got, describe(given));
			given.close();
		}
		// The first provider's descriptions go back to the base class for its checks.
		return got;
	}

	@Test
	public void mappingFromAStreamedQuery() throws Exception {
		exec("CREATE TABLE de_test_map (l VARCHAR(20), r VARCHAR(20), s DOUBLE)",
				"INSERT INTO de_test_map VALUES ('a1', 'b2', 0.25), ('a2', 'b1', 0.5)");
		// Columns l, r and s serve as the left key, the right key and the score.
		DbMappingProvider mp = new DbMappingProvider(url, "SELECT l, r, s FROM de_test_map ORDER BY l", "l", "r", "s", left, right);
		mp.openProvider();
		assertEquals(2, mp.getSize());
		// a pass left unfinished does not change the size
		mp.iterator().hasNext();
		assertEquals(2, mp.getSize());
		// Each row reads "left-right:score", in the order of l.
		assertEquals(Arrays.asList("a1-b2:0.25", "a2-b1:0.5"), describe(mp));
		mp.closeProvider();
	}
}
