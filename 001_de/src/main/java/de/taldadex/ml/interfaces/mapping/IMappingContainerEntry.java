package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Map;

/**
 * A pair of a mapping container with the similarity each mapping gave it, by key.
 */
public interface IMappingContainerEntry {

	IObjectInstance getLeft();

	IObjectInstance getRight();

	Map<String, ISimilarity> getSimilarityMap();
}
