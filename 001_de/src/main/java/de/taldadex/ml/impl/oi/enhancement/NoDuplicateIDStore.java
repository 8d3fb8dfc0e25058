/*
 * Decorates another store so that each instance id is passed on at most once for this wrapper. Ids
 * seen by add or addAll are remembered in an in-memory set, and later instances with the same id
 * are dropped silently. Open and close are forwarded unchanged and do not reset the set.
 */
package de.taldadex.ml.impl.oi.enhancement;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;
import de.taldadex.ml.interfaces.oi.ObjectInstanceStoreException;

import java.util.HashSet;

public class NoDuplicateIDStore implements IObjectInstanceStore {

	final private IObjectInstanceStore wrappedStore;
	final private HashSet<String> existingIDs = new HashSet<String>();
	

	public NoDuplicateIDStore(IObjectInstanceStore wrappedStore) {
		this.wrappedStore = wrappedStore;
	}

	@Override
	public void open() throws ObjectInstanceStoreException {
		wrappedStore.open();
	}

	@Override
	public void add(IObjectInstance oi) throws ObjectInstanceStoreException {
		// HashSet.add returns false for an id already present, so the duplicate never reaches the
		// wrapped store.
		if (existingIDs.add(oi.getId()))
			wrappedStore.add(oi);
	}

	public void addAll(IObjectInstanceProvider oip)
			throws ObjectInstanceStoreException {
		for (IObjectInstance oi : oip)
			if (existingIDs.add(oi.getId()))
				wrappedStore.add(oi);
	}

	@Override
	public void close() throws ObjectInstanceStoreException {
		wrappedStore.close();
	}
	

}
