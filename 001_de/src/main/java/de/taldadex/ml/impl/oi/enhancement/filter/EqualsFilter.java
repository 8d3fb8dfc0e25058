/*
 * Keeps an instance when its attribute value equals the given value; two nulls count as equal, a
 * single null counts as unequal, and otherwise the instance value's equals decides.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class EqualsFilter<T> extends AbstractAttributeOIFilter {
	protected T value;

	public EqualsFilter(String attr, T value) {
		super(attr);
		this.value = value;
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		Object oiValue = oi.getValue(attr);
		if (oiValue == null && value == null)
			return true;
		if (oiValue == null || value == null) {
			return false;
		} else {
			return oiValue.equals(value);
		}
	}

}
