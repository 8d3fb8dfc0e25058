package de.taldadex.ml.impl;

import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.rules.TemporaryFolder;

/** Instances and in-memory providers for the tests: id attribute "id", further attributes as name/value pairs. */
public final class TestOis {

	private TestOis() {
	}

	public static ObjectInstance oi(String id, Object... namesAndValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("id", id);
		for (int i = 0; i < namesAndValues.length; i += 2)
			values.put((String) namesAndValues[i], namesAndValues[i + 1]);
		return new ObjectInstance(values, "id");
	}

	/** String-typed metadata with id attribute "id". */
	public static ObjectInstanceMetaData meta(String... attributes) {
		ObjectInstanceMetaData meta = new ObjectInstanceMetaData("id");
		meta.put("id", String.class);
		for (String attr : attributes)
			meta.put(attr, String.class);
		return meta;
	}

	public static StoreableMainMemoryObjectInstanceProvider oip(ObjectInstanceMetaData meta, IObjectInstance... ois) {
		StoreableMainMemoryObjectInstanceProvider p = new StoreableMainMemoryObjectInstanceProvider(meta);
		for (IObjectInstance oi : ois)
			p.add(oi);
		return p;
	}

	/** A new file in the folder, holding the text in UTF-8. */
	public static File file(TemporaryFolder tmp, String text) throws IOException {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The mapping's entries as leftId + rightId = similarity, sorted. */
	public static String pairs(Iterable<IMappingEntry> mapping) {
		TreeMap<String, Double> pairs = new TreeMap<String, Double>();
		for (IMappingEntry me : mapping)
			pairs.put(me.getLeft().getId() + me.getRight().getId(), me.getSimilarity().getSim());
		return pairs.toString();
	}
}
