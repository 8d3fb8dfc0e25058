/*
 * Filter whose keep accepts every instance, whatever its values.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class Yes implements IOIFilter {

	@Override
	public boolean keep(IObjectInstance oi) {
		return true;
	}

}
