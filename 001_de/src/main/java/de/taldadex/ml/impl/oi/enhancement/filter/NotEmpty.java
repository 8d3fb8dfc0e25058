/*
 * Drops instances whose attribute is null or a String that is blank after trimming; a non-null
 * value of any other type is kept.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

public class NotEmpty extends AbstractAttributeOIFilter {

	public NotEmpty(String attr) {
		super(attr);
	}

	@Override
	public boolean keep(IObjectInstance oi) {
		Object val = oi.getValue(attr);
		if(val == null){
			return false;
		}
		if(val instanceof String){
			String sv = (String) val;
			if(sv.trim().length() == 0){
				return false;
			}
		}
		return true;
	}

}
