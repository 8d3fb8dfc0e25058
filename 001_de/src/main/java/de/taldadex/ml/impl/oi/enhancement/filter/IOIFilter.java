/*
 * Predicate that decides whether an instance stays in a filtered stream.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public interface IOIFilter {
	public boolean keep(IObjectInstance oi);
}
