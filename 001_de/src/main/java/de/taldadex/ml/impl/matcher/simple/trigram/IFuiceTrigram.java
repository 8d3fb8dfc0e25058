package de.taldadex.ml.impl.matcher.simple.trigram;

import de.taldadex.ml.impl.matcher.simple.AbstractStringSimilarityMatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Trigram similarity of two attribute values: the Dice coefficient 2|T1 ∩ T2| / (|T1| + |T2|) of
 * their sets of character trigrams. A value shorter than three characters is its own single gram.
 */
public class IFuiceTrigram extends AbstractStringSimilarityMatcher {

	public IFuiceTrigram(String attrLeft, String attrRight, float threshold) {
		super(attrLeft, attrRight, threshold);
	}

	@Override
	protected double similarity(String left, String right) {
		Set<String> t1 = trigrams(left);
		Set<String> t2 = trigrams(right);
		if (t1.isEmpty() && t2.isEmpty())
			return 1d;
		int total = t1.size() + t2.size();
		t1.retainAll(t2);
		return 2d * t1.size() / total;
	}

	private static Set<String> trigrams(String s) {
		Set<String> grams = new HashSet<String>();
		if (s.length() < 3) {
			if (!s.isEmpty())
				grams.add(s);
			return grams;
		}
		for (int i = 0; i + 3 <= s.length(); i++)
			grams.add(s.substring(i, i + 3));
		return grams;
	}
}
