/*
 * Collapses near-duplicate words. The value's string form is split on spaces, tabs and . , ? !,
 * and the tokens are lowercased and de-duplicated. A token is kept only if no already-kept token
 * is at least threshold-similar to it. Tokens are visited longest first, so in a similar pair the
 * longer one survives, and the result is the kept tokens joined by single spaces.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class SameWordEliminator extends AbstractAttributePreprocessingObjectInstanceProvider {

	/**
	 * The threshold at or above which two tokens are considered as the same.
	 */
	private final double threshold;
	
	public SameWordEliminator(IObjectInstanceProvider oip, double threshold, String sourceAttr, String targetAttr) {
		super(oip, sourceAttr, targetAttr);
		this.threshold = threshold;
	}

	
	@Override
	protected Object processValue(Object ov) {
		String value = ov.toString();
		TreeSet<String> tokens = new TreeSet<String>();
		StringTokenizer st = new StringTokenizer(value, " .,?!\t");
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken().toLowerCase());
		}
		
		// The TreeSet yields alphabetical order, and Collections.sort is stable, so tokens of
		// equal length stay alphabetical after the length sort.
		ArrayList<String> sortedTokens = new ArrayList<String>(tokens);
		Collections.sort(sortedTokens, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o2.length() - o1.length();
			}
		});

		//TODO we could assemble the string while we iterate here
		ArrayList<String> resultTokens = new ArrayList<String>();
		for (String shortToken : sortedTokens) {
			boolean longFound = false;
			for (String longToken : resultTokens) {
				int dist = StringUtils.getLevenshteinDistance(shortToken, longToken);
				// Similarity is one minus the edit distance over the longer length, in [0,1]; e.g.
				// "colour" is kept first, then "color" has distance 1 over length 6, sim 0.83, so
				// with threshold 0.8 it is dropped.
				double sim = 1 - (double) dist / (double) Math.max(shortToken.length(), longToken.length());
				if (sim >= threshold) {
					longFound = true;
					break;
				}
			}
			if (!longFound) {
				resultTokens.add(shortToken);
			}
		}
		return StringUtils.join(resultTokens, ' ');
	}

}
