/*
 * Wraps a mapping store provider. Writes, openStore/closeStore and openProvider/closeProvider all
 * hold this wrapper's monitor, while getLeftOip, getRightOip, iterator, getSize and getUID go
 * straight to the wrapped provider without the lock. Opening or closing the provider therefore
 * cannot overlap an add made through this wrapper, but a read through it can.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.impl.mapping.AbstractMappingProviderStore;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

/**
 * Wraps a mapping store provider; store operations and opening/closing of the
 * provider are synchronized on this instance, reads are delegated directly.
 * 
 */
public class SynchronizedMappingStoreProvider extends AbstractMappingProviderStore {
    /**
     * Since the lock is this wrapper, a caller holding synchronized on the wrapper around several
     * calls keeps other threads out of the locked methods for that whole span.
     */
    final Object mutex = this;
    final IMappingStoreProvider store;

    public SynchronizedMappingStoreProvider(IMappingStoreProvider store) {
        super();
        this.store = store;
    }

    public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim)
            throws MappingStoreException {
        synchronized (mutex) {
            store.add(o1, o2, sim);
        }

    }

    public void add(IMappingEntry me) throws MappingStoreException {
        synchronized (mutex) {
            store.add(me);
        }

    }

    public void closeStore() throws MappingStoreException {
        synchronized (mutex) {
            store.closeStore();
        }

    }

    public void openStore() throws MappingStoreException {
        synchronized (mutex) {
            store.openStore();
        }

    }

	/**
	 * Each entry is added under its own lock acquisition, so adds from other threads can
	 * interleave; iterating mp is not locked.
	 */
	public void addAll(IMappingProvider mp) throws MappingStoreException {
        for (IMappingEntry me : mp) {
            add(me);
        }
    }

    // IMappingProvider interface methods
    public IObjectInstanceProvider getLeftOip() {
        return store.getLeftOip();
    }

    public IObjectInstanceProvider getRightOip() {
        return store.getRightOip();
    }

    /**
     * The returned iterator is the wrapped provider's own, and its traversal runs outside the
     * lock.
     */
    public Iterator<IMappingEntry> iterator() {
        return store.iterator();
    }

    public int getSize() {
        return store.getSize();
    }

    /**
     * Uses the same lock as add, so opening or closing the provider waits for any add already in
     * progress.
     */
    public void openProvider() throws MappingProviderException {
        synchronized (mutex) {
            store.openProvider();
        }
    }

    public void closeProvider() throws MappingProviderException {
        synchronized (mutex) {
            store.closeProvider();
        }
    }

    public String getUID() {
        return store.getUID();
    }

}
