/*
 * Keeps each instance independently with probability p, since nextFloat is uniform in [0, 1): p
 * 0.25 keeps about a quarter, p <= 0 keeps none, and p >= 1 keeps all.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Random;

public class RandomKeep implements IOIFilter {
	private final Random rnd;
	private final float p;

	/**
	 * Passing a seeded Random makes the kept subset repeatable across runs.
	 */
	public RandomKeep(Random rnd, float p) {
		this.rnd = rnd;
		this.p = p;
	}

	public RandomKeep(float p) {
		this.rnd = new Random();
		this.p = p;
	}

	public RandomKeep(double p) {
		this.rnd = new Random();
		this.p = (float) p;
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		if (rnd.nextFloat() < p)
			return true;
		return false;
	}

}
