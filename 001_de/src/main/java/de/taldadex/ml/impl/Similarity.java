/*
 * Wraps one double similarity in an immutable, serializable value with equality by value.
 */
package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.mapping.ISimilarity;

/**
 * An immutable similarity value.
 */
public class Similarity implements ISimilarity {

	private static final long serialVersionUID = 1L;

	private final double sim;

	public Similarity(double sim) {
		this.sim = sim;
	}

	@Override
	public double getSim() {
		return sim;
	}

	@Override
	public boolean equals(Object obj) {
		// Double.compare counts NaN as equal to itself and 0.0 as different from -0.0, which keeps
		// equals in line with Double.hashCode.
		return obj instanceof Similarity && Double.compare(((Similarity) obj).sim, sim) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(sim);
	}

	@Override
	public String toString() {
		return Double.toString(sim);
	}
}
