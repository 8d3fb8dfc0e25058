/*
 * Inverts another filter and keeps exactly the instances it would drop; for example, Not(new
 * NotNull(a)) keeps null values.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class Not  implements IOIFilter {

	private final IOIFilter filter;

	public Not(IOIFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		return !filter.keep(oi);
	}

}
