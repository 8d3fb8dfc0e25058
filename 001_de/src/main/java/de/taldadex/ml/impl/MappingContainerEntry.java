package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * A pair of a mapping container; its similarity map starts with the similarity of the entry it was
 * made from, under that mapping's key.
 */
public class MappingContainerEntry implements IMappingContainerEntry {

	private final IObjectInstance left;
	private final IObjectInstance right;
	private final Map<String, ISimilarity> similarityMap = new HashMap<String, ISimilarity>();

	public MappingContainerEntry(String key, IMappingEntry me) {
		this.left = me.getLeft();
		this.right = me.getRight();
		similarityMap.put(key, me.getSimilarity());
	}

	@Override
	public IObjectInstance getLeft() {
		return left;
	}

	@Override
	public IObjectInstance getRight() {
		return right;
	}

	@Override
	public Map<String, ISimilarity> getSimilarityMap() {
		return similarityMap;
	}
}
