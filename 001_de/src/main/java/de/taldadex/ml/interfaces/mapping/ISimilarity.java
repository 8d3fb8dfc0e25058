package de.taldadex.ml.interfaces.mapping;

import java.io.Serializable;

/**
 * The similarity of a correspondence.
 */
public interface ISimilarity extends Serializable {

	double getSim();
}
