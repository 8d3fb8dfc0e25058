/*
 * Records, for each attribute name, the Java class of its values, together with the name of the id
 * attribute. Program-data attributes are kept under the dotted "programDataValues." path that
 * object instances resolve.
 */
package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ObjectInstanceMetaData implements IObjectInstanceMetaData {
	private static final long serialVersionUID = 1L;

	protected final Map<String, Class<?>> metaData;	
	
	protected final String idColumn;

	/**
	 * Stores the given map itself, so later put, putClass and removeAttribute calls change the
	 * caller's map. The null checks run only when assertions are enabled.
	 */
	public ObjectInstanceMetaData(Map<String, Class<?>> metaData, String idColumn) {
		assert metaData != null : "metaData must not be NULL!";
		assert idColumn != null : "idColumn must not be NULL!";
		
		this.metaData = metaData;
		this.idColumn = idColumn;
	}
	
	public ObjectInstanceMetaData(String idColumn) {
		this(new HashMap<String, Class<?>>(), idColumn);
	}

	/**
	 * Builds a separate HashMap from the other metadata's attributes and classes, so changing the
	 * copy leaves the source untouched.
	 */
	public ObjectInstanceMetaData(IObjectInstanceMetaData meta) {
		metaData = new HashMap<String, Class<?>>();
		
		for (String attr: meta.getAttributes())
			metaData.put(attr, meta.getClassForAttribute(attr));
		
		idColumn = meta.getIdAttribute();		
	}

	@Override
	public Class<?> getClassForAttribute(String attr) {
		return metaData.get(attr);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName()).append(" [");
		if (metaData != null) {
			builder.append("metaData=");
			builder.append(metaData);
		}
		builder.append("]");
		return builder.toString();
	}
	
	@Override 
	public String getIdAttribute() {
		return idColumn;
	}

	@Override
	public Set<String> getAttributes() {
		// The key set is a live view of the map, so it reflects later puts and removals.
		return metaData.keySet();
	}
	
	public void put(String attr, Class<?> attrClass) {
		metaData.put(attr, attrClass);
	}
	
	public void putClassForProgramDataValue(String attr, Class<?> clazz) {
		// The full prefix including the dot is required: "programDataValues.score" is accepted, a
		// bare "score" is rejected.
		if (attr.startsWith("programDataValues.") == false)
			throw new IllegalArgumentException("Attribute should be a PROGRAMDATAVALUES_KEYS");
		put(attr, clazz);
	}
	
	public void removeAttribute(String attr) {
		metaData.remove(attr);
	}
	
	@Override
	public int hashCode() {
		// Hash and equality both cover the id column and the whole attribute-to-class map, so two
		// metadata objects match only with the same names and classes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idColumn == null) ? 0 : idColumn.hashCode());
		result = prime * result + ((metaData == null) ? 0 : metaData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObjectInstanceMetaData other = (ObjectInstanceMetaData) obj;
		if (idColumn == null) {
			if (other.idColumn != null)
				return false;
		} else if (idColumn.equals(other.idColumn) == false)
			return false;
		if (metaData == null) {
			if (other.metaData != null)
				return false;
		} else if (metaData.equals(other.metaData) == false)
			return false;
		return true;
	}

	public void putClass(String attr, Class<?> clazz) {
		metaData.put(attr, clazz);		
	}
	
}
