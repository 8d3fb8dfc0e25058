/*
 * Reads object instances from a file of concatenated JSON values: either a metadata object
 * followed by instances, as JSONObjectInstanceStore writes them, or bare instances whose attribute
 * types are guessed from their values. Each iterator opens its own buffered reader and registers
 * it in the shared payloads list, so close() can shut readers still open. In serialized mode
 * open() must run before iterating, because it reads the leading metadata and hands it to the
 * instance converter. In bare mode open() instead parses up to 100 instances so the converter can
 * record attribute types.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonStreamParser;
import com.google.gson.reflect.TypeToken;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class JSONObjectInstanceProvider extends AbstractObjectInstanceProvider {
	/**
	 * Iterates over one pass of the file; hasNext parses one value ahead into next, so each next()
	 * must be preceded by hasNext() or it returns null.
	 */
	class JSonIt implements Iterator<IObjectInstance> {
		IObjectInstance next = null;
		final JsonStreamParser p;

		Reader payload;

		public JSonIt() throws FileNotFoundException {
			payload = new FileReader(baseFileName);
			payload = new BufferedReader(payload, BUFFER_SIZE);
			payloads.add(payload);
			p = new JsonStreamParser(payload);
			// In serialized files the first value is the metadata that open() already read, so it
			// is skipped here to leave only instances.
			if (serialiezed && p.hasNext()) {
				p.next(); // read metadata
			}
		}

		public void close() {
			IOUtils.closeQuietly(payload);
			payloads.remove(payload);
		}

		@Override
		public boolean hasNext() {
			if (next != null) {
				return true;
			}
			try {
				if (false == p.hasNext()) {
					return false;
				}
				final JsonElement elm = p.next();
				// The adapter registered for IObjectInstance differs between the two constructors,
				// which decides how types are resolved.
				next = gson.fromJson(elm, IObjectInstance.class);
				return true;
			} catch (final JsonParseException e) {
				// Parse errors are logged and rethrown, so iteration stops at the first malformed
				// value.
				log.error(e, e);
				throw e;
			}
		}

		@Override
		public IObjectInstance next() {
			final IObjectInstance ret = next;
			next = null;
			return ret;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	protected static final Logger log = Logger
			.getLogger(JSONObjectInstanceProvider.class);

	protected static final int BUFFER_SIZE = 512 * 1024; // 512KB

	protected final String baseFileName;

	final boolean serialiezed;

	protected IObjectInstanceMetaData meta;

	protected final GsonBuilder gsonBuilder = new GsonBuilder();

	protected final Gson gson;

	protected ObjectInstanceTypeConverterWithMetaData oiTypeConverter = new ObjectInstanceTypeConverterWithMetaData();

	protected Vector<Reader> payloads = new Vector<Reader>();

	/**
	 * Serialized mode: metadata stays unknown until open() reads it into oiTypeConverter.
	 */
	public JSONObjectInstanceProvider(String fileName) {
		super(EOIProviderCapabilityHint.FILELIKE);

		serialiezed = true;
		gsonBuilder.registerTypeAdapter(IObjectInstanceMetaData.class,
				new MetaDataTypeConverter());
		gsonBuilder
				.registerTypeAdapter(IObjectInstance.class, oiTypeConverter);

		gson = gsonBuilder.create();

		baseFileName = fileName;
	}

	/**
	 * Bare mode: metadata starts with only the id column and grows as the converter meets new
	 * attributes.
	 */
	public JSONObjectInstanceProvider(String fileName, String idColumn) {
		super(EOIProviderCapabilityHint.FILELIKE);

		baseFileName = fileName;
		serialiezed = false;

		gsonBuilder.registerTypeAdapter(IObjectInstanceMetaData.class,
				new MetaDataTypeConverter());
		final ObjectInstanceMetaData meta = new ObjectInstanceMetaData(idColumn);
		this.meta = meta;
		gsonBuilder.registerTypeAdapter(IObjectInstance.class,
				new ObjectInstanceTypeConverterWithoutMetaData(meta));

		gson = gsonBuilder.create();
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		try {
			Reader payload = new FileReader(baseFileName);
			payload = new BufferedReader(payload, BUFFER_SIZE);

			final JsonStreamParser parser = new JsonStreamParser(payload);
			if (serialiezed) {
				readMetaSerilaized(parser);
			}
			IOUtils.closeQuietly(payload);

			if (false == serialiezed) {
				// read the first instances to detect the attribute types
				final Iterator<IObjectInstance> it = iterator();
				// Parsing is what records attribute types in meta, so instances are read and
				// discarded, stopping early if the file has fewer than 100.
				for (int i = 0; i < 100; i++) {
					if (false == it.hasNext()) {
						break;
					}
					it.next();
				}
			}

		} catch (final Exception e) {
			log.error(e, e);
			throw new ObjectInstanceProviderException(e);
		}

	}

	protected void readMetaSerilaized(JsonStreamParser parser)
			throws JsonParseException, IOException {
		if (parser.hasNext()) {
			final JsonElement elm = parser.next();
			meta = gson.fromJson(elm,
					new TypeToken<IObjectInstanceMetaData>() {
					}.getType());
			// The converter reads meta for every instance, so this assignment has to happen before
			// any serialized instance is parsed.
			oiTypeConverter.meta = meta;
		}
	}

	protected JsonStreamParser openJsonParser() throws IOException {
		Reader payload = new FileReader(baseFileName);
		payload = new BufferedReader(payload, BUFFER_SIZE);
		payloads.add(payload);
		return new JsonStreamParser(payload);
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		// Closes readers of iterators not yet closed; JSonIt.close already removed its own reader
		// from this list.
		for (final Reader p : payloads) {
			try {
				p.close();
			} catch (final IOException e) {
				log.warn(e, e);
			}
		}
	}

	@Override
	public IObjectInstance getInstance(String id) {
		final JSonIt it = (JSonIt) iterator();
		IObjectInstance oi;
		while (it.hasNext()) {
			oi = it.next();
			// Only instances whose hashCode equals the id's hashCode go on to the id comparison;
			// both return paths close the iterator to release its reader.
			if (id.hashCode() == oi.hashCode()) {
				if (oi.getId().equals(id)) {
					it.close();
					return oi;
				}
			}
		}
		it.close();

		return null;
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return meta;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		// For a file name data.json this gives "JSONObjectInstanceProvider:data.json".
		return new StringBuilder("JSONObjectInstanceProvider:").append(
				baseFileName).toString();
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		try {
			return new JSonIt();
		} catch (final IOException e) {
			log.error(e, e);
			// A failure to open the file surfaces unchecked because Iterator methods cannot throw
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}
}
