/*
 * Passes each added entry through norm before handing it to a wrapped store, so the store receives
 * entries whose left id is not greater than the right id by String.compareTo. Opening and closing
 * are forwarded to the wrapped store.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class SameSourceNormalizationMappingStore extends SameSourceNormalization implements IMappingStore {

	final protected IMappingStore store;

	public SameSourceNormalizationMappingStore(IMappingStore store) {
		this.store = store;
	}

	public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim) throws MappingStoreException {
		// The three-argument form is rebuilt as a MappingEntry, so the wrapped store only ever
		// receives add(IMappingEntry) from this class.
		add(new MappingEntry(o1,o2,sim));
	}

	public void add(IMappingEntry me) throws MappingStoreException {
		store.add(norm(me));
	}

	public void closeStore() throws MappingStoreException {
		store.closeStore();
	}

	public void openStore() throws MappingStoreException {
		store.openStore();
	}

	public void store(IMappingProvider mp) throws MappingStoreException {
		for(IMappingEntry me:mp) {
			add(me);
		}
	}

	/**
	 * Like store, this adds entries one at a time through add, and the wrapped store's addAll is
	 * never called.
	 */
	public void addAll(IMappingProvider mp) throws MappingStoreException {
		for(IMappingEntry me:mp) {
			add(me);
		}

	}
}
