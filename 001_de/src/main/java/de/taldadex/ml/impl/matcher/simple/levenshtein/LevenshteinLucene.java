package de.taldadex.ml.impl.matcher.simple.levenshtein;

import de.taldadex.ml.impl.matcher.simple.AbstractStringSimilarityMatcher;

import org.apache.lucene.search.spell.LevensteinDistance;

/**
 * Levenshtein similarity of two attribute values (1 - edits / longer length), as Lucene's spell
 * checker computes it.
 */
public class LevenshteinLucene extends AbstractStringSimilarityMatcher {

	private final LevensteinDistance distance = new LevensteinDistance();

	public LevenshteinLucene(String attrLeft, String attrRight, float threshold) {
		super(attrLeft, attrRight, threshold);
	}

	@Override
	protected double similarity(String left, String right) {
		return distance.getDistance(left, right);
	}
}
