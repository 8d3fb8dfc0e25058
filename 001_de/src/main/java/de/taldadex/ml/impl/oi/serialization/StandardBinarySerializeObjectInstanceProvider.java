/*
 * Reads object instances back from a file of Java serialization written by
 * StandardBinarySerializeObjectInstanceStore: one metadata object followed by the instances in
 * order. createIn() opens a fresh stream per call, loading the metadata into the field on the
 * first call and skipping it on later ones, and records every stream in managedIns. open() checks
 * the file and loads the metadata. Each iterator then reads its own independent stream, and
 * close() closes all recorded streams.
 */
package de.taldadex.ml.impl.oi.serialization;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class StandardBinarySerializeObjectInstanceProvider extends
		AbstractObjectInstanceProvider {
	/**
	 * Iterator over one private stream; it prefetches one object in hasNext() and ends at end of
	 * file or at a null object.
	 */
	class JavaSerIt implements Iterator<IObjectInstance> {
		ObjectInputStream in;
		IObjectInstance next;

		JavaSerIt() {
			in = createIn();
			next = null;
		}

		@Override
		public boolean hasNext() {
			// in is null when createIn() failed, so such an iterator is simply empty.
			if (in == null) {
				return false;
			}
			if (next != null) {
				return true;
			}
			try {
				next = (IObjectInstance) in.readObject();
				if (next != null) {
					return true;
				}
				return false;
			} catch (EOFException e) {
				if (log.isDebugEnabled()) {
					log.debug(e, e);
				}
			} catch (IOException e) {
				log.error(e, e);
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				log.error(e, e);
				throw new RuntimeException(e);
			}
			return false;
		}

		@Override
		public IObjectInstance next() {
			IObjectInstance oi = next;
			next = null;
			return oi;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Releases this stream before the provider closes, e.g. when getInstance() stops early.
		 */
		public void close() {
			IOUtils.closeQuietly(in);
			managedIns.remove(in);
		}
	}

	protected static final Logger log = Logger
			.getLogger(StandardBinarySerializeObjectInstanceProvider.class);
	protected static final int BUFF = 1024 * 1024;
	protected final ArrayList<ObjectInputStream> managedIns = new ArrayList<>();
	protected IObjectInstanceMetaData metaData = null;
	protected final File file;

	public StandardBinarySerializeObjectInstanceProvider(URL outURL)
			throws IOException {
		// URL.getFile() gives the path part as written, without decoding escapes such as %20.
		this(outURL.getFile());
	}

	public StandardBinarySerializeObjectInstanceProvider(File file)
			throws IOException {
		this.file = file;
		hints.add(EOIProviderCapabilityHint.FILELIKE);
	}

	public StandardBinarySerializeObjectInstanceProvider(String file)
			throws IOException {
		this(new File(file));
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		if (!file.exists()) {
			throw new ObjectInstanceProviderException(file + " not exists!");
		}
		if (!file.canRead()) {
			throw new ObjectInstanceProviderException(file + " can't read!");
		}
		// reads the meta data, so getMetaData() answers before any iteration
		IOUtils.closeQuietly(createIn());
		// createIn() logs its errors and returns null instead of throwing, so an unreadable header
		// shows up here only as missing metadata.
		if (metaData == null) {
			throw new ObjectInstanceProviderException(file + " has no readable meta data!");
		}
	}

	protected ObjectInputStream createIn() {
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(file), BUFF));
			// closed by the provider's close() at the latest
			managedIns.add(ois);
			if (this.metaData == null) {
				metaData = (IObjectInstanceMetaData) ois.readObject();
				return ois;
			}
			// skip the leading meta data object
			ois.readObject();
			return ois;
		} catch (FileNotFoundException e) {
			log.error(e, e);
		} catch (IOException e) {
			log.error(e, e);
		} catch (ClassNotFoundException e) {
			log.error(e, e);
		}
		return null;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		return new JavaSerIt();
	}

	@Override
	public void close() {
		for (ObjectInputStream in : managedIns) {
			try {
				in.close();
			} catch (IOException e) {
				log.error(e, e);
			}
		}
		managedIns.clear();
	}

	@Override
	public IObjectInstance getInstance(String id) {
		// Scans the whole file from its start on each call; the iterator is closed on both paths
		// so its stream leaves managedIns.
		JavaSerIt it = (JavaSerIt) iterator();
		IObjectInstance oi;
		while (it.hasNext()) {
			oi = it.next();
			if (oi.getId().equals(id)) {
				it.close();
				return oi;
			}
		}
		it.close();
		return null;
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return metaData;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return new StringBuilder().append(
				"StandardBinarySerializeObjectInstanceProvider:").append(file)
				.toString();
	}
}
