/*
 * Replaces a value by its string form from start (inclusive) to end (exclusive), e.g. 0 and 3 turn
 * "ABCDEF" into "ABC". A string shorter than end makes substring throw to the caller.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

public class SubStringPreprocessor extends AbstractAttributePreprocessingObjectInstanceProvider{

	private int start;
	private int end;
	
	public SubStringPreprocessor(IObjectInstanceProvider oip, String attribute, String target, int start, int end) {
		super(oip, attribute, target);
		this.start = start;
		this.end = end;
	}
	
	public SubStringPreprocessor() {
		super(null);
	}

	@Override
	protected Object processValue(Object value) {
		return value.toString().substring(start, end);
	}

}
