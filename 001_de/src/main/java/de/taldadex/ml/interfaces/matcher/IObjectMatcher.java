package de.taldadex.ml.interfaces.matcher;

import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Matches the instances of two providers and adds the correspondences to a store.
 */
public interface IObjectMatcher {

	void match(IObjectInstanceProvider left, IObjectInstanceProvider right, IMappingStore store) throws MappingStoreException;
}
