/*
 * Cuts a value's string form just before the first occurrence of the marker, e.g. "12 kg" with " "
 * gives "12". If the marker is absent, indexOf gives -1, substring throws, and the value is
 * returned unchanged.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

public class SubStringBeforePreprocessor extends AbstractAttributePreprocessingObjectInstanceProvider{

	private String before;
	
	public SubStringBeforePreprocessor(IObjectInstanceProvider oip, String attribute, String target, String before) {
		super(oip, attribute, target);
		this.before = before;
	}
	
	public SubStringBeforePreprocessor() {
		super(null);
	}

	@Override
	protected Object processValue(Object value) {
		try {
			return value.toString().substring(0, value.toString().indexOf(before));
		} catch (Exception e) {
			return value;
		}
	}

}
