/*
 * Writes object instances to a file as concatenated JSON values. open() creates or overwrites the
 * file and writes the metadata first, each add() appends one instance, and close() flushes and
 * closes the writer. Instances are serialized by ObjectInstanceStoreTypeConverter using the same
 * metadata, so the output matches what JSONObjectInstanceProvider's serialized mode reads.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class JSONObjectInstanceStore implements IObjectInstanceStore {
	private static final Logger log = Logger.getLogger(JSONObjectInstanceStore.class);

	protected static final int BUFFER_SIZE = 1024 * 1024;

	protected Writer payload;

	protected final Gson gson;

	private final String fileName;
	IObjectInstanceMetaData metaData;

	public JSONObjectInstanceStore(String fileName, IObjectInstanceMetaData metaData) {
		this(fileName, metaData, false);
	}

	/**
	 * metaData fixes which attributes are written for every instance.
	 */
	public JSONObjectInstanceStore(String fileName, IObjectInstanceMetaData metaData, boolean pretty) {
		this.fileName = fileName;
		this.metaData = metaData;

		final GsonBuilder gsonBuilder = new GsonBuilder();

		gsonBuilder.registerTypeAdapter(IObjectInstanceMetaData.class, new MetaDataTypeConverter());
		gsonBuilder.registerTypeAdapter(IObjectInstance.class, new ObjectInstanceStoreTypeConverter(metaData));

		if (pretty) {
			// Pretty printing only adds whitespace, and a stream parser still splits the values
			// apart.
			gsonBuilder.setPrettyPrinting();
		}
		gson = gsonBuilder.create();

	}

	@Override
	public void open() throws ObjectInstanceStoreException {
		try {
			payload = new FileWriter(fileName);
			payload = new BufferedWriter(payload, BUFFER_SIZE);

			gson.toJson(metaData, new TypeToken<IObjectInstanceMetaData>() {
			}.getType(), payload);
		} catch (final IOException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	@Override
	public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
		// Requires open() first, since payload is null until then; no separator is written between
		// values.
		gson.toJson(oi, IObjectInstance.class, payload);
	}

	public void addAll(IObjectInstanceProvider oip) throws ObjectInstanceStoreException {
		// Each instance goes through add(), so the same open() precondition applies.
		for (final IObjectInstance oi : oip) {
			add(oi);
		}
	}

	@Override
	public void close() throws ObjectInstanceStoreException {
		try {
			// flushes the buffered instances; a store never opened has nothing to close
			IOUtils.close(payload);
		} catch (final IOException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}
}
