/*
 * Prefetches instances from a wrapped provider on a daemon thread into a bounded blocking queue,
 * so the consumer can read while the source is still producing. Each call to iterator closes the
 * provider and opens it again, which interrupts any previous worker and starts a new one that
 * reads from the start of the source. The iterator then takes from the current worker's queue
 * until it sees the END marker, and it reads the workerThread field on every call. Lookups,
 * metadata and the UID go straight to the wrapped provider.
 */
package de.taldadex.ml.impl.oi.enhancement.concurrent;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class ParallelBufferedObjectInstanceProvider extends
		AbstractObjectInstanceProvider {
	
	protected static final Logger log = Logger.getLogger(ParallelBufferedObjectInstanceProvider.class);

	final protected IObjectInstanceProvider in;
	
	public final static int DEFAULT_BUFFER_SIZE = 4096;
	/**
	 * Capacity of each worker's queue; the worker blocks in put once this many instances wait
	 * unread.
	 */
	final protected int buffer_size;
	
	protected Worker workerThread = null;
	protected class Worker extends Thread {
		ArrayBlockingQueue<IObjectInstance> workerBuffer;
		boolean nextTested = false;
		Worker(ArrayBlockingQueue<IObjectInstance> buffer) {
			this.workerBuffer = buffer;	
		}
		
		public void run() {
			Iterator<IObjectInstance> it = in.iterator();
			
			// The interrupt check lets close stop the worker between elements; an interrupt during
			// a blocked put arrives as InterruptedException instead.
			while (it.hasNext() && !this.isInterrupted()) {
				try {
					workerBuffer.put(it.next());
				} catch (InterruptedException e) {
					log.warn("Break: "+e, e);
					// kept set, so the END put below cannot block on the full queue
					interrupt();
					break;
				}
			}			
			// END lets a consumer blocked in take return; an interrupted worker puts none.
			try {
				workerBuffer.put(END);
			} catch (InterruptedException e) {
			}
		}		
	}
	/**
	 * Sentinel that is compared only by reference; seeing it ends the stream for the consumer.
	 */
	private final static IObjectInstance END = new ObjectInstance(null);

	public ParallelBufferedObjectInstanceProvider(IObjectInstanceProvider in) {
		this(in, DEFAULT_BUFFER_SIZE);
	}

	public ParallelBufferedObjectInstanceProvider(IObjectInstanceProvider in, int buffer_size) {
		super(in.getCapabilities());
		// Added on top of the wrapped provider's capabilities to mark this provider as
		// prefetching.
		hints.add(EOIProviderCapabilityHint.PREFETCHING);
		this.in = in;
		this.buffer_size = buffer_size;
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return in.getInstance(id);
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return in.getMetaData();
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		try {
			// Restarting makes every new iterator read the source from its beginning; the checked
			// failure is rethrown unchecked because Iterator methods cannot declare it.
			close();
			open();
		} catch (ObjectInstanceProviderException e) {
			log.error(e,e);
			throw new RuntimeException(e);
		}

		return new Iterator<IObjectInstance>() {
			private IObjectInstance next;
			@Override
			public boolean hasNext() {
				// next holds one taken element between hasNext and next; END is kept there so that
				// repeated hasNext calls stay false.
				if (next == END) return false;
				if (next != null) return true;
				// Takes only while the worker may still put or items remain queued; an interrupted
				// worker puts no END, so an empty queue then ends iteration instead of blocking
				// forever.
				if ((workerThread.isAlive() && !workerThread.isInterrupted()) || !workerThread.workerBuffer.isEmpty()) {
					try {
						next = workerThread.workerBuffer.take();
						return next!=END;
					} catch (InterruptedException e) {
						log.info("Break: "+e, e);
						// An interrupt of the consuming thread ends the wait, and iteration
						// continues only if items are still queued.
						return !workerThread.workerBuffer.isEmpty();
					}
				} else {
					return false;
				}
			}

			@Override
			public IObjectInstance next() {
				// Returns whatever hasNext stored and clears it, so next must follow a true
				// hasNext; without that call the result is null.
				IObjectInstance nextOI = next;
				next = null;
				return nextOI;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}			
		};
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		if (workerThread != null) {
			// Interrupting makes the worker leave its loop or its blocked put; the field is
			// cleared, so getBufferSize and isFetching need a later open.
			synchronized (workerThread) {
				workerThread.interrupt();
				workerThread = null;
			}
		}
		in.close();
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		in.open();
		// A fresh queue for each open, so items prefetched by an interrupted worker are never
		// taken by the new iterator.
		workerThread = new Worker(new ArrayBlockingQueue<IObjectInstance>(buffer_size));
		// A daemon thread, so an unfinished prefetch does not keep the JVM alive.
		workerThread.setDaemon(true);
		workerThread.start();
	}
	
	public int getBufferSize() {
		// Number of instances prefetched and not yet taken, not the capacity.
		return workerThread.workerBuffer.size();
	}
	
	public boolean isFetching() {
		return workerThread.isAlive();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ParallelBufferedObjectInstanceProvider [");
		if (in != null) {
			builder.append("in=").append(in);
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return in.getObjectInstanceProviderUID();
	}
}
