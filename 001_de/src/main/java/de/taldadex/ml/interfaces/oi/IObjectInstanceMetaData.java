package de.taldadex.ml.interfaces.oi;

import java.io.Serializable;
import java.util.Set;

/**
 * The attributes of a provider's instances, their classes and the id attribute.
 */
public interface IObjectInstanceMetaData extends Serializable {

	Class<?> getClassForAttribute(String attribute);

	String getIdAttribute();

	Set<String> getAttributes();
}
