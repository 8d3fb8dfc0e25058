/*
 * Reads a text file line by line and exposes each line as an object instance holding a 1-based
 * line number and the line's text, described by metadata whose id column is the line number.
 * open() closes any readers still tracked, then only checks that the file exists, is readable and
 * can be opened. Each call to iterator() opens its own reader on the file and registers it in a
 * shared list, so close() can release readers of iterations that were left before the end. An
 * iterator unregisters its reader once it reaches end of file.
 */
package de.taldadex.ml.impl.oi.file.line;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Read a File-Like Object line by line (to the end of the object)
 * Generate one objectInstance per line.
 */
public class FileLineObjectInstanceProvider extends AbstractObjectInstanceProvider {
	protected final static Logger log = Logger
			.getLogger(FileLineObjectInstanceProvider.class);

	/**
	 * Path as given; it is resolved again by open() and by every iterator() call, so each
	 * iteration sees the file's contents at that moment.
	 */
	protected final String fileName;
	protected final ObjectInstanceMetaData oimd;
	
	/**
	 * Readers of iterations that have not yet hit end of file, shared by all iterators of this
	 * provider and emptied by close().
	 */
	protected final ArrayList<BufferedReader> managedBufferedReaders = new ArrayList<BufferedReader>();
	
	/** Number-id of line. */
	public static final String ID_COLUMN = "lineNumber";
	/** Data of one line. */
	public static final String DATA_COLUMN = "lineData";


	public FileLineObjectInstanceProvider(final String fileName) {
		super(EOIProviderCapabilityHint.FILELIKE);
		this.fileName = fileName;

		// The metadata types lineNumber as Integer and lineData as String and names lineNumber as
		// the id column, matching what each iterator builds.
		HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put(ID_COLUMN, Integer.class);
		meta.put(DATA_COLUMN, String.class);
		this.oimd = new ObjectInstanceMetaData(meta, ID_COLUMN);
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		// Closing first means a repeated open() also releases readers left by earlier iterations.
		close();
		try {
			File f = new File(this.fileName);
			if (!f.exists())
				throw new ObjectInstanceProviderException(this.fileName + " not exists!");
			if (!f.canRead())
				throw new ObjectInstanceProviderException(this.fileName + " can't read!");
			
			// The reader is closed at once: it only proves the file can be opened, and each
			// iteration opens its own reader.
			final FileReader in = new FileReader(this.fileName);
			in.close();
		} catch (FileNotFoundException e) {
			log.error(e, e);
			throw new ObjectInstanceProviderException(e);
		} catch (IOException e) {
			log.error(e, e);
			throw new ObjectInstanceProviderException(e);
		}

	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		for (BufferedReader br : this.managedBufferedReaders) {
			try {
				br.close();
			} catch (IOException e) {
				log.warn(e, e);
			}
		}
		// Clearing after the loop keeps the list from being changed while it is iterated.
		this.managedBufferedReaders.clear();
	}

	@Override
	public IObjectInstance getInstance(String id) {
		for (IObjectInstance oi : this) {    // sehr langsam, da wennn möglich immer neuanfang
			if ((id.hashCode() == oi.hashCode()) && (oi.getId().equals(id)))
				return oi;
		}
		return null;
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return this.oimd;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return "FileLineObjectInstanceProvider:" + fileName;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		try {
			// The instance initializer opens the reader when the iterator is built; a
			// FileNotFoundException from it propagates out of the anonymous class's construction
			// and is caught below.
			return new Iterator<IObjectInstance>() {
				int lineNumber = 0;
				String next = null;
				ObjectInstance nextOI = null;
				final BufferedReader in;
				{
					in = new BufferedReader(new FileReader(fileName));
					managedBufferedReaders.add(in);
				}

				@Override
				public boolean hasNext() {
					// A line is read only when none is buffered, so calling hasNext() twice does
					// not skip a line; lineNumber counts reads, so the first line gets 1 and the
					// third gets 3.
					if (this.next == null) {
						try {
							this.next = in.readLine();
							this.lineNumber++;
							this.nextOI = null;
						} catch (IOException e) {
							log.error(e, e);
							return false;
						}
					}
					boolean hasNext = (this.next != null);
					// At end of file the reader is closed and removed from the shared list, so
					// close() no longer needs to handle it.
					if (hasNext == false) {
						try {
							in.close();
							managedBufferedReaders.remove(in);
						} catch (IOException e) {
							log.warn(e, e);
						}
					}
					return hasNext;
				}

				@Override
				public IObjectInstance next() {
					if (this.nextOI == null)
						this.nextOI = new ObjectInstance(ID_COLUMN, this.lineNumber, DATA_COLUMN, this.next);
					// Clearing the buffered line makes the following hasNext() read the next line.
					this.next = null;
					return this.nextOI;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

			};

		} catch (FileNotFoundException e) {
			log.fatal(e, e);
			throw new RuntimeException(e);
		}
	}
	
	

}
