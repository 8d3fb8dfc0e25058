/*
 * Keeps an instance when at least one wrapped filter keeps it. Every filter is still asked for
 * every instance, and with no filters nothing is kept.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class Or implements IOIFilter {

	private final IOIFilter[] filters;

	public Or(IOIFilter... filters) {
		this.filters = filters;
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		boolean keepingIt = false;
		for (IOIFilter filter : this.filters) {
			if (filter.keep(oi)) {
				keepingIt = true;
			}
		}
		return keepingIt;
	}

}
