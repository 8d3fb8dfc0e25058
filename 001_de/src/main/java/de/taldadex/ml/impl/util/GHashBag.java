package de.taldadex.ml.impl.util;

import java.util.HashMap;

/**
 * A bag: counts how often each element was added.
 */
public class GHashBag<T> extends HashMap<T, Integer> {

	private static final long serialVersionUID = 1L;

	public void add(T element) {
		merge(element, 1, Integer::sum);
	}

	public int count(T element) {
		return getOrDefault(element, 0);
	}
}
