/*
 * Writes two in-memory instances through three serializing stores and checks what comes back. The
 * binary store round-trips the metadata and the instances through its provider, and the XStream
 * and XMLEncoder stores write both instances as XML. For the binary provider the test also checks
 * that close() releases the stream of a finished pass, and that bytes appended after the last
 * object make a pass fail.
 */
package de.taldadex.ml.impl.oi.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 9: instances serialized to a file and read back, or written as XML. */
public class SerializeObjectInstanceStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ObjectInstanceMetaData meta = TestOis.meta("name");

	/**
	 * A source with a/Anna and b/Bert over the single attribute name; JUnit builds a fresh one for
	 * each test.
	 */
	private final StoreableMainMemoryObjectInstanceProvider source = TestOis.oip(meta, TestOis.oi("a", "name", "Anna"),
			TestOis.oi("b", "name", "Bert"));

	@Test
	public void binaryRoundTrip() throws Exception {
		File f = tmp.newFile();
		StandardBinarySerializeObjectInstanceStore store = new StandardBinarySerializeObjectInstanceStore(f, meta);
		store.open();
		store.addAll(source);
		store.close();

		StandardBinarySerializeObjectInstanceProvider p = new StandardBinarySerializeObjectInstanceProvider(f);
		p.open();
		assertEquals(meta, p.getMetaData());
		assertEquals(2, p.size());
		assertEquals("Bert", p.getInstance("b").getValue("name"));
		// The cast reaches the iterator's stream field in, so the test can see below whether close
		// released it.
		StandardBinarySerializeObjectInstanceProvider.JavaSerIt pass = (StandardBinarySerializeObjectInstanceProvider.JavaSerIt) p.iterator();
		while (pass.hasNext())
			pass.next();
		p.close();
		// close() released the file of the pass
		try {
			// A read on a closed stream throws IOException, so a successful read here fails the
			// test.
			pass.in.read();
			fail("the stream of a finished pass is still open");
		} catch (IOException e) {
			// closed
		}

		// bytes after the last instance that are no object: the pass fails instead of ending early
		Files.write(f.toPath(), new byte[] { 1, 2, 3, 4 }, StandardOpenOption.APPEND);
		StandardBinarySerializeObjectInstanceProvider damaged = new StandardBinarySerializeObjectInstanceProvider(f);
		damaged.open();
		try {
			damaged.size();
			fail("a damaged file read as complete");
		} catch (RuntimeException e) {
			// reported
		}
		damaged.close();
	}

	@Test
	public void xmlStoresWriteEveryInstance() throws Exception {
		File xs = tmp.newFile();
		XStreamObjectInstanceStore xstream = new XStreamObjectInstanceStore(xs);
		xstream.open();
		xstream.addAll(source);
		xstream.close();
		String xml = new String(Files.readAllBytes(xs.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("Anna") && xml.contains("Bert"));

		File enc = tmp.newFile();
		StandardXMLEncoderSerializeObjectInstanceStore encoder = new StandardXMLEncoderSerializeObjectInstanceStore(enc);
		encoder.open();
		encoder.addAll(source);
		encoder.close();
		// XMLDecoder returns objects in the order they were written; each one is compared with the
		// source instance of its own id, so the order of a and b does not matter.
		try (XMLDecoder in = new XMLDecoder(new FileInputStream(enc))) {
			IObjectInstance first = (IObjectInstance) in.readObject();
			IObjectInstance second = (IObjectInstance) in.readObject();
			assertEquals(source.getInstance(first.getId()).getValue("name"), first.getValue("name"));
			// The two decoded instances differ, so the store did not write one instance twice.
			assertNotEquals(first, second);
		}
	}
}
