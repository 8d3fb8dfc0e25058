/*
 * Checks JSONObjectInstanceStore and JSONObjectInstanceProvider. Instances written together with
 * their metadata are read back with typed values and program data. A store whose data cannot be
 * flushed must fail on close. Plain JSON objects without metadata are read with a chosen id key,
 * arrays become Object[], and a "programDataValues" object becomes program data.
 */
package de.taldadex.ml.impl.oi.file.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 3: instances to JSON and back, and plain JSON objects without metadata. */
public class JSONObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedInstancesReadBackWithTheirMetadata() throws Exception {
		// Besides "name", the metadata types age as Integer and the program data value score as
		// Double.
		ObjectInstanceMetaData meta = TestOis.meta("name");
		meta.put("age", Integer.class);
		// The metadata key carries the "programDataValues." prefix, while putProgramDataValue
		// below uses only "score".
		meta.putClassForProgramDataValue("programDataValues.score", Double.class);
		ObjectInstance anna = TestOis.oi("a", "name", "Anna", "age", 31);
		anna.putProgramDataValue("score", 0.5);
		String file = tmp.newFile().getPath();
		JSONObjectInstanceStore store = new JSONObjectInstanceStore(file, meta, true);
		store.open();
		store.addAll(TestOis.oip(meta, anna, TestOis.oi("b", "name", "Bert")));
		store.close();

		JSONObjectInstanceProvider p = new JSONObjectInstanceProvider(file);
		p.open();
		// The attribute map read from the file equals the one written.
		assertEquals(meta.getAttributes(), p.getMetaData().getAttributes());
		IObjectInstance back = p.getInstance("a");
		assertEquals("Anna", back.getValue("name"));
		// assertEquals with the int 31 passes only if the value comes back as an Integer, as the
		// metadata declares.
		assertEquals(31, back.getValue("age"));
		assertEquals(0.5, ((ObjectInstance) back).getProgramDataValue("score"));
		assertEquals(2, p.size());
		p.close();

		// a full disk: the instances cannot be flushed, and close() says so
		JSONObjectInstanceStore full = new JSONObjectInstanceStore("/dev/full", meta);
		full.open();
		full.add(anna);
		try {
			// Writing to /dev/full fails once data is flushed, so close() has to throw instead of
			// returning normally.
			full.close();
			fail("close() reported a store as written that is not");
		} catch (ObjectInstanceStoreException e) {
			// expected
		}
	}

	@Test
	public void plainObjectsWithArraysAndProgramDataAreRead() throws Exception {
		File f = TestOis.file(tmp, "{\"key\":\"k1\",\"tags\":[\"x\",\"y\"],\"programDataValues\":{\"rank\":2,\"label\":\"L\"}}\n"
				+ "{\"key\":\"k2\",\"n\":7}");
		// "key" is named as the id attribute because the file carries no metadata.
		JSONObjectInstanceProvider p = new JSONObjectInstanceProvider(f.getPath(), "key");
		p.open();
		assertEquals(2, p.size());
		ObjectInstance k1 = (ObjectInstance) p.getInstance("k1");
		// A JSON array comes back as an Object[] of its elements.
		assertArrayEquals(new Object[] { "x", "y" }, (Object[]) k1.getValue("tags"));
		// Numbers are compared through Number, since their exact boxed type is not fixed here.
		assertEquals(2, ((Number) k1.getProgramDataValue("rank")).intValue());
		assertEquals("L", k1.getProgramDataValue("label"));
		assertEquals(7, ((Number) p.getInstance("k2").getValue("n")).intValue());
		// The metadata built from plain objects types "tags" as Object[].
		assertEquals(Object[].class, p.getMetaData().getClassForAttribute("tags"));
		p.close();
	}
}
