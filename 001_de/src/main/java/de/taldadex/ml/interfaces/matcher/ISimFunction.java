package de.taldadex.ml.interfaces.matcher;

import de.taldadex.ml.interfaces.mapping.ISimilarity;

/**
 * Combines several similarities into one.
 */
public interface ISimFunction {

	ISimilarity calc(ISimilarity... sims);
}
