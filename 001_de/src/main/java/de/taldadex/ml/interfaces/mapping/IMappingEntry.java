package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * A correspondence: a left and a right instance with their similarity.
 */
public interface IMappingEntry {

	IObjectInstance getLeft();

	IObjectInstance getRight();

	ISimilarity getSimilarity();
}
