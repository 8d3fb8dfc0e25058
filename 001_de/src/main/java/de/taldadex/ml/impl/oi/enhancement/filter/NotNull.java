/*
 * Keeps an instance only when its value for the attribute is non-null; an empty string passes.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class NotNull extends AbstractAttributeOIFilter {

	public NotNull(String attr) {
		super(attr);
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		if (oi.getValue(attr) != null)
			return true;
		return false;
	}

}
