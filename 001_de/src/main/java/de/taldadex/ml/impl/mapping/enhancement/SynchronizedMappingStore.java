/*
 * Serializes use of a wrapped mapping store. Each add, openStore and closeStore call runs while
 * holding this wrapper's monitor, so threads sharing the wrapper never run two of them at once.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * Wraps a mapping store and synchronizes all store operations on this
 * instance.
 * 
 */
public class SynchronizedMappingStore implements IMappingStore {
    /**
     * The lock is the wrapper object itself, so outside code that synchronizes on this object also
     * keeps these calls out.
     */
    final Object mutex = this;
    final IMappingStore store;

    public SynchronizedMappingStore(IMappingStore store) {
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

    public void addAll(IMappingProvider mp) throws MappingStoreException {
        // The lock is taken once per entry, not for the whole batch, so adds from other threads
        // can land between entries; iterating mp itself is not locked.
        for (IMappingEntry me : mp) {
            add(me);
        }

    }

}
