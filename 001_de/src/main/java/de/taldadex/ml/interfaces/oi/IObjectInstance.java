package de.taldadex.ml.interfaces.oi;

import java.io.Serializable;

/**
 * One object: an id and named attribute values, plus program data that code attaches later.
 */
public interface IObjectInstance extends Serializable {

	String getId();

	Object getValue(String attribute);

	String getStringValue(String attribute);

	void putProgramDataValue(String key, Object value);
}
