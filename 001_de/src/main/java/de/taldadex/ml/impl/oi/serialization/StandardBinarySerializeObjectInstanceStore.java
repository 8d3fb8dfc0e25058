/*
 * Writes object instances to a stream with Java serialization, in the layout
 * StandardBinarySerializeObjectInstanceProvider reads. open() writes the metadata object first,
 * each add() appends one instance, and close() flushes and closes the stream, so open() must come
 * before add().
 */
package de.taldadex.ml.impl.oi.serialization;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class StandardBinarySerializeObjectInstanceStore implements
		IObjectInstanceStore {
	protected static final Logger log = Logger
			.getLogger(StandardBinarySerializeObjectInstanceStore.class);
	protected static final int BUFF = 1024 * 1024;
	protected final OutputStream stream;
	protected final IObjectInstanceMetaData metaData;
	protected ObjectOutputStream out;

	public StandardBinarySerializeObjectInstanceStore(OutputStream stream,
			IObjectInstanceMetaData metaData) {
		// Every constructor wraps its target in a 1 MiB buffer; the file constructors create or
		// truncate the file when the store is constructed, before open().
		this.stream = new BufferedOutputStream(stream, BUFF);
		this.metaData = metaData;
	}

	public StandardBinarySerializeObjectInstanceStore(URL outURL,
			IObjectInstanceMetaData metaData) throws IOException {
		this.stream = new BufferedOutputStream(
				new FileOutputStream(outURL.getFile()), BUFF);
		this.metaData = metaData;
	}

	public StandardBinarySerializeObjectInstanceStore(File file,
			IObjectInstanceMetaData metaData) throws IOException {
		this.stream = new BufferedOutputStream(new FileOutputStream(file), BUFF);
		this.metaData = metaData;
	}

	public StandardBinarySerializeObjectInstanceStore(String file,
			IObjectInstanceMetaData metaData) throws IOException {
		this(new File(file), metaData);
	}

	@Override
	public void open() throws ObjectInstanceStoreException {
		try {
			out = new ObjectOutputStream(stream);
			out.writeObject(metaData);
		} catch (IOException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	@Override
	public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
		try {
			// Java serialization remembers objects already written, so adding the same object
			// again stores only a back-reference, and later changes to it are not saved.
			out.writeObject(oi);
		} catch (IOException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}

	public void addAll(IObjectInstanceProvider oip)
			throws ObjectInstanceStoreException {
		// The provider must already be open; its instances are appended in iteration order.
		for (IObjectInstance oi : oip) {
			add(oi);
		}
	}

	@Override
	public void close() throws ObjectInstanceStoreException {
		try {
			// Closing flushes the buffer and also closes the underlying stream, including one
			// supplied by the caller.
			out.close();
		} catch (IOException e) {
			log.error(e, e);
			throw new ObjectInstanceStoreException(e);
		}
	}
}
