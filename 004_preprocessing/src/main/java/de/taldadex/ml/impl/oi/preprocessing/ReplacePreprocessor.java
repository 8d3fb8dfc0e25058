/*
 * Normalizes a string value: it is trimmed, a blank result becomes null, and then each replacement
 * pair is applied in list order, each working on the output of the one before. Null input gives
 * null; a non-string value is logged as a warning and gives null.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Preprocessor for attribute values of type java.lang.String.
 * The value is trimmed and every configured regular expression is replaced
 * by its replacement; empty values become null.
 * 
 */
public class ReplacePreprocessor extends AbstractAttributePreprocessingObjectInstanceProvider {
	
	protected static final Logger		log							= Logger.getLogger(ReplacePreprocessor.class);
	
	/**
	 * Each pair holds a regular expression at index 0 and its replacement at index 1, used as in
	 * String.replaceAll, so $1-style group references work.
	 */
	protected final List<String[]> replacements;
	
	public ReplacePreprocessor(IObjectInstanceProvider oip, String attr, String targetAttr, List<String[]> replacements) {
		super(oip, attr, targetAttr);
		this.replacements = replacements;
	}
	
	public ReplacePreprocessor(IObjectInstanceProvider oip, String attr, String targetAttr) {
		super(oip, attr, targetAttr);
		this.replacements = new ArrayList<String[]>();
	}
	
	@Override
	protected Object processValue(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			String svalue = (String) value;
			svalue = svalue.trim();
			// Blankness is checked before replacing, so a value that a replacement empties, e.g.
			// "ab" with pair ["ab", ""], comes back as "" rather than null.
			if (svalue.length() < 1) {
				return null;
			}
			for (String[] replacement : replacements) {
				svalue = svalue.replaceAll(replacement[0], replacement[1]);
			}
			return svalue;
			
		} else {
			log.warn("Value is not a String! " + value);
			return null;
		}
		
	}
	
}
