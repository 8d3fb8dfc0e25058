/*
 * Plugs Lucene's JaroWinklerDistance into the string matcher, which keeps each pair scoring at
 * least the threshold.
 */
package de.taldadex.ml.impl.matcher.simple.jarowinkler;

import de.taldadex.ml.impl.matcher.simple.AbstractStringSimilarityMatcher;

import org.apache.lucene.search.spell.JaroWinklerDistance;

/**
 * Jaro-Winkler similarity of two attribute values, as Lucene's spell checker computes it.
 */
public class JaroWinklerLucene extends AbstractStringSimilarityMatcher {

	/**
	 * One instance per matcher, reused for every pair compared in match.
	 */
	private final JaroWinklerDistance distance = new JaroWinklerDistance();

	public JaroWinklerLucene(String attrLeft, String attrRight, float threshold) {
		super(attrLeft, attrRight, threshold);
	}

	@Override
	protected double similarity(String left, String right) {
		// Despite its name, getDistance returns a similarity, 1 for identical strings, so higher
		// means closer.
		return distance.getDistance(left, right);
	}
}
