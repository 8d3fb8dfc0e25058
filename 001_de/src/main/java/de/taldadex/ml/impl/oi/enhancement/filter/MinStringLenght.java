/*
 * Keeps instances whose attribute is non-null and, when it is a String, has at least len
 * characters after trimming; for example, len 3 drops " ab ". Non-string values always pass.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class MinStringLenght extends AbstractAttributeOIFilter {

	private final int len;

	public MinStringLenght(String attr, int len) {
		super(attr);
		this.len = len;
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		Object val = oi.getValue(attr);
		if(val == null){
			return false;
		}
		if(val instanceof String){
			String sv = (String) val;
			if(sv.trim().length() < len){
				return false;
			}
		}
		return true;
	}

}
