/*
 * Tests for the database-backed providers, stores, caches and mappings, run once per server by a
 * subclass. The subclass supplies the name of the environment variable that holds the JDBC URL,
 * the mapping factory and the binary column type. Two in-memory providers feed every test: left
 * holds a1 and a2, and right holds b1 and b2. The describe helpers turn instances and mapping
 * entries into short strings for comparison in order.
 */
package de.taldadex.ml.impl.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.db.AbstractDbMappingFactory;
import de.taldadex.ml.impl.mapping.db.DbMapping;
import de.taldadex.ml.impl.mapping.db.DbMappingMetaData;
import de.taldadex.ml.impl.mapping.db.DbMappingProvider;
import de.taldadex.ml.impl.mapping.db.DbMappingStore;
import de.taldadex.ml.impl.mapping.db.GenericSimpleDbMappingProvider;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.db.DbObjectInstanceProvider;
import de.taldadex.ml.impl.oi.db.DbObjectInstanceStore;
import de.taldadex.ml.impl.oi.enhancement.persistence.DbFullyCachedObjectInstanceProvider;
import de.taldadex.ml.impl.oi.serialization.DbSerializeObjectInstanceStore;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SerializationUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQL jobs that run alike on MariaDB and PostgreSQL; a subclass names the server by the
 * environment variable that holds its JDBC URL. Every test starts from the shipped schema
 * (sql/&lt;dialect&gt;.sql) and drops all tables it used.
 */
public abstract class DbJobsTestBase {

	/**
	 * The JDBC URL, read from the environment once per test instance; every connection below is
	 * opened from it.
	 */
	protected final String url;
	/**
	 * JUnit creates a new instance for each test method, so these providers are rebuilt each time
	 * and an add to left in one test does not reach another.
	 */
	protected final StoreableMainMemoryObjectInstanceProvider left = provider("left", "a1", "a2");
	protected final StoreableMainMemoryObjectInstanceProvider right = provider("right", "b1", "b2");

	protected DbJobsTestBase(String urlVariable) {
		url = System.getenv(urlVariable);
		// A missing variable fails the test in the constructor, before any table is touched.
		assertNotNull(urlVariable + " is not set (bash .ci/test sets it)", url);
	}

	/** The factory that makes rows of oimappingstore_meta on this server. */
	protected abstract AbstractDbMappingFactory mappingFactory();

	/** The column type for serialized instances. */
	protected abstract String binaryType();

	@Before
	public void createTables() throws Exception {
		// The dialect is the second colon-separated part of the URL, for example jdbc:mariadb:...
		// gives mariadb and the resource /sql/mariadb.sql.
		String dialect = url.split(":")[1];
		String ddl = IOUtils.toString(getClass().getResourceAsStream("/sql/" + dialect + ".sql"), "UTF-8");
		// Splitting on semicolons runs one statement at a time and skips the blank piece after the
		// last semicolon.
		for (String sql : ddl.split(";")) {
			if (!sql.trim().isEmpty())
				exec(sql);
		}
	}

	@After
	public void dropTables() throws SQLException {
		// One statement drops every table any test may create; IF EXISTS lets it pass when a test
		// created only some of them.
		exec("DROP TABLE IF EXISTS oistore, oimappingstore_meta, oimappingstore, de_test_oi, de_test_ser, de_test_map");
	}

	@Test
	public void instancesGoIntoATableAndComeBackFromAQuery() throws Exception {
		// The columns match left's metadata, id and name, which the store fills.
		exec("CREATE TABLE de_test_oi (id VARCHAR(20), name VARCHAR(50))");
		DbObjectInstanceStore store = new DbObjectInstanceStore(url, "de_test_oi", left.getMetaData());
		store.open();
		store.add(left.getInstance("a1"));
		store.close();
		// a closed store opens again
		store.open();
		// The second session adds a2 next to a1, so both rows stay in the table.
		store.add(left.getInstance("a2"));
		store.close();

		// ORDER BY id gives the stable order that describe is compared against.
		DbObjectInstanceProvider all = new DbObjectInstanceProvider("id", url, "SELECT id, name FROM de_test_oi ORDER BY id");
		all.open();
		// The attribute types come from the result set's columns; VARCHAR gives String.
		assertEquals(String.class, all.getMetaData().getClassForAttribute("name"));
		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), describe(all));
		all.close();

		// The second query takes the id as its single parameter for getInstance; a3 has no row and
		// gives null.
		DbObjectInstanceProvider byId = new DbObjectInstanceProvider("id", url, "SELECT id, name FROM de_test_oi",
				"SELECT id, name FROM de_test_oi WHERE id = ?");
		byId.open();
		assertEquals("name of a2", byId.getInstance("a2").getValue("name"));
		assertEquals(null, byId.getInstance("a3"));
		byId.close();

		// a provider over a result set the caller holds reads that result set
		Connection con = DriverManager.getConnection(url);
		Statement st = con.createStatement();
		DbObjectInstanceProvider given = new DbObjectInstanceProvider("id", con, st, st.executeQuery("SELECT id, name FROM de_test_oi ORDER BY id"));
		given.open();
		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), describe(given));
		given.close();
	}

	@Test
	public void serializedInstancesGoIntoATable() throws Exception {
		// id is the primary key, so a second insert of a1 later fails; binaryType gives each
		// server its own binary column type.
		exec("CREATE TABLE de_test_ser (id VARCHAR(20) PRIMARY KEY, data " + binaryType() + ")");
		DbSerializeObjectInstanceStore store = new DbSerializeObjectInstanceStore(url, "de_test_ser", left.getMetaData());
		store.open();
		store.addAll(left);
		store.close();

		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), readSerialized());

		// the store opens again; a failing insert fails the close and nothing of that session stays
		store.open();
		// a3 is new but a1 repeats a stored key; both inserts belong to the session that close()
		// ends.
		store.add(new ObjectInstance("id", "a3", "name", "name of a3"));
		store.add(left.getInstance("a1"));
		try {
			store.close();
			fail("id a1 is stored already");
		} catch (ObjectInstanceStoreException expected) {
		}
		// a3 is absent too, so the whole session was dropped, not just the failing row.
		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), readSerialized());
	}

	/** The instances in de_test_ser, deserialized, in id order. */
	protected List<String> readSerialized() throws Exception {
		// The data column comes back as byte[], which SerializationUtils turns back into the
		// stored instance.
		DbObjectInstanceProvider rows = new DbObjectInstanceProvider("id", url, "SELECT id, data FROM de_test_ser ORDER BY id");
		rows.open();
		List<String> got = new ArrayList<String>();
		for (IObjectInstance row : rows)
			got.add(describe((IObjectInstance) SerializationUtils.deserialize((byte[]) row.getValue("data"))));
		rows.close();
		return got;
	}

	@Test
	public void secondPassComesFromTheDatabaseAndCloseRemovesTheRows() throws Exception {
		// Wraps left and caches its instances in the table oistore of the shipped schema.
		DbFullyCachedObjectInstanceProvider cached = new DbFullyCachedObjectInstanceProvider(left, url);
		cached.open();
		// a first pass left unfinished stores nothing twice
		cached.iterator().next();
		// describe runs a full pass and sorted sets the order; a count of 2 shows that the half
		// pass and the full pass did not insert a1 twice.
		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), sorted(describe(cached)));
		assertEquals(2, count("oistore"));

		// the inner provider changes; the cache keeps the first pass
		left.add(new ObjectInstance("id", "a3", "name", "name of a3"));
		// a3 stays out, because the second pass reads the cached rows and not left.
		assertEquals(Arrays.asList("a1=name of a1", "a2=name of a2"), sorted(describe(cached)));
		assertEquals("name of a1", cached.getInstance("a1").getValue("name"));

		cached.close();
		// close() deletes the cached rows and leaves oistore empty.
		assertEquals(0, count("oistore"));
	}

	@Test
	public void mappingIsStoredUnderANewMetaRowAndLoadedAgain() throws Exception {
		AbstractDbMappingFactory factory = mappingFactory();
		// The factory is opened before every create and load call below and closed before the
		// loaded mapping is read.
		factory.open();
		// Creating the meta row gives the id under which the entries below are stored.
		DbMappingMetaData meta = factory.createDbMappingMetaData(DbMapping.class, "run 1", left, right);
		DbMapping mapping = new DbMapping(meta, left, right);
		// Entries added between openStore and closeStore are written under meta's id.
		mapping.openStore();
		mapping.add(left.getInstance("a1"), right.getInstance("b2"), new Similarity(0.75));
		mapping.add(left.getInstance("a2"), right.getInstance("b1"), new Similarity(0.5));
		mapping.closeStore();
		// A second meta row gets another id, so the entries of different runs stay apart.
		assertTrue(factory.createDbMappingMetaData(DbMapping.class, "run 2", left, right).getId() != meta.getId());

		// Loading takes the id and both providers; the entries are read only after openProvider
		// below.
		DbMapping loaded = factory.loadDbMapping(meta.getId(), left, right);
		DbMappingMetaData loadedMeta = factory.loadDbMappingMetaData(meta.getId());
		assertEquals("run 1", loadedMeta.getName());
		assertEquals(left.getObjectInstanceProviderUID(), loadedMeta.getOip_uid_left());
		assertEquals(DbMapping.class, loadedMeta.getClassIMatchResultProvider());
		try {
			// An id 100 past meta's has no row and gives IllegalArgumentException.
			factory.loadDbMappingMetaData(meta.getId() + 100);
			fail("no such meta row");
		} catch (IllegalArgumentException expected) {
		}
		factory.close();

		loaded.openProvider();
		assertEquals(2, loaded.getSize());
		// sorted, because the order of the stored entries is not asserted; the similarities come
		// back as 0.75 and 0.5.
		assertEquals(Arrays.asList("a1-b2:0.75", "a2-b1:0.5"), sorted(describe(loaded)));
		loaded.closeProvider();
	}

	@Test
	public void mappingGoesIntoATableAndComesBackFromAQuery() throws Exception {
		// The sim column is DOUBLE PRECISION, so the same CREATE statement serves both servers.
		exec("CREATE TABLE de_test_map (id_left VARCHAR(20), id_right VARCHAR(20), sim DOUBLE PRECISION)");
		MainMemoryMapping mm = new MainMemoryMapping(left, right);
		mm.add(new MappingEntry(left.getInstance("a1"), right.getInstance("b1"), new Similarity(0.25)));
		mm.add(new MappingEntry(left.getInstance("a2"), right.getInstance("b1"), new Similarity(1.0)));
		// The column names for the left id, the right id and the similarity are given in that
		// order.
		DbMappingStore store = new DbMappingStore(url, "de_test_map", "id_left", "id_right", "sim");
		store.openStore();
		store.addAll(mm);
		store.closeStore();
		// on the caller's connection, left in auto-commit
		try (Connection con = DriverManager.getConnection(url)) {
			DbMappingStore onCon = new DbMappingStore(con, "de_test_map", "id_left", "id_right", "sim");
			onCon.openStore();
			// a2-b2, added on the caller's connection, appears in the query below together with
			// the other two rows.
			onCon.add(left.getInstance("a2"), right.getInstance("b2"), new Similarity(0.5));
			onCon.closeStore();
		}

		String query = "SELECT id_left, id_right, sim FROM de_test_map ORDER BY id_left, id_right";
		// true reads the third column as the similarity.
		GenericSimpleDbMappingProvider withSim = new GenericSimpleDbMappingProvider(url, query, left, right, true);
		withSim.openProvider();
		assertEquals(Arrays.asList("a1-b1:0.25", "a2-b1:1.0", "a2-b2:0.5"), describe(withSim));
		withSim.closeProvider();

		GenericSimpleDbMappingProvider withoutSim = new GenericSimpleDbMappingProvider(url, query, left, right, false);
		withoutSim.openProvider();
		// With false the third column is ignored and every entry gets similarity 1.0.
		assertEquals(Arrays.asList("a1-b1:1.0", "a2-b1:1.0", "a2-b2:1.0"), describe(withoutSim));
		withoutSim.closeProvider();
	}

	@Test
	public void failingStatementsWrapIntoTheExceptionOfTheirClass() throws Exception {
		// de_test_none is never created, so every statement in this test hits a missing table.
		DbObjectInstanceProvider provider = new DbObjectInstanceProvider("id", url, "SELECT id FROM de_test_none");
		try {
			provider.open();
			fail("query on a missing table");
		} catch (ObjectInstanceProviderException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		// close() after the failed open() must not throw.
		provider.close();

		DbObjectInstanceStore store = new DbObjectInstanceStore(url, "de_test_none", left.getMetaData());
		store.open();
		// addAll does not fail yet; the missing table shows only in close().
		store.addAll(left);
		try {
			store.close();
			fail("insert into a missing table");
		} catch (ObjectInstanceStoreException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}

		DbMappingStore mappingStore = new DbMappingStore(url, "de_test_none", "l", "r", "s");
		mappingStore.openStore();
		// As with the instance store, the failure shows only in closeStore.
		mappingStore.add(left.getInstance("a1"), right.getInstance("b1"), new Similarity(1.0));
		try {
			mappingStore.closeStore();
			fail("insert into a missing table");
		} catch (MappingStoreException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}

		// MariaDB fails on the missing table, PostgreSQL already on the streaming fetch size
		DbMappingProvider mappingProvider = new DbMappingProvider(url, "SELECT l, r, s FROM de_test_none", "l", "r", "s", left, right);
		try {
			mappingProvider.openProvider();
			fail("query on a missing table");
		} catch (MappingProviderException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		// closeProvider after the failed openProvider must not throw.
		mappingProvider.closeProvider();
	}

	/**
	 * Each call opens its own connection, runs the statements in order and closes the statement
	 * and the connection.
	 */
	protected void exec(String... sqls) throws SQLException {
		try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
			for (String sql : sqls)
				st.execute(sql);
		}
	}

	/**
	 * count(*) always gives exactly one row, so a single next() reaches the value.
	 */
	protected int count(String table) throws SQLException {
		try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT count(*) FROM " + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Builds a provider named by side, with id as its id attribute and one instance per id; each
	 * instance's name is "name of " plus the id, so a1 gets "name of a1".
	 */
	protected static StoreableMainMemoryObjectInstanceProvider provider(String side, String... ids) {
		Map<String, Class<?>> types = new HashMap<String, Class<?>>();
		types.put("id", String.class);
		types.put("name", String.class);
		StoreableMainMemoryObjectInstanceProvider oip = new StoreableMainMemoryObjectInstanceProvider(
				new ObjectInstanceMetaData(types, "id"), side);
		for (String id : ids)
			oip.add(new ObjectInstance("id", id, "name", "name of " + id));
		return oip;
	}

	/**
	 * Renders an instance as id=name, for example a1=name of a1.
	 */
	protected static String describe(IObjectInstance oi) {
		return oi.getId() + "=" + oi.getValue("name");
	}

	protected static List<String> describe(Iterable<IObjectInstance> oip) {
		List<String> got = new ArrayList<String>();
		for (IObjectInstance oi : oip)
			got.add(describe(oi));
		return got;
	}

	/**
	 * Renders an entry as left id, dash, right id, colon and similarity, for example a1-b2:0.75.
	 */
	protected static List<String> describe(IMappingProvider mp) {
		List<String> got = new ArrayList<String>();
		for (IMappingEntry me : mp)
			got.add(me.getLeft().getId() + "-" + me.getRight().getId() + ":" + me.getSimilarity().getSim());
		return got;
	}

	/**
	 * Sorts in place and returns the same list, for results whose order the source does not set.
	 */
	protected static List<String> sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list;
	}
}
