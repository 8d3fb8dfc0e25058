package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * A sink for correspondences: {@link #openStore()}, add each, {@link #closeStore()}.
 */
public interface IMappingStore {

	void add(IObjectInstance left, IObjectInstance right, ISimilarity sim) throws MappingStoreException;

	void add(IMappingEntry me) throws MappingStoreException;

	void openStore() throws MappingStoreException;

	void closeStore() throws MappingStoreException;
}
