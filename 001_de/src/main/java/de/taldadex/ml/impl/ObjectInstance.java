/*
 * Holds one object's attributes in a string-keyed map. Each constructor also adds a nested map
 * under "programDataValues", which putProgramDataValue fills later. Every read goes through
 * getObjectValue, which tries the program-data map first and then the plain attribute. A dotted
 * name is split at its first dot, and the rest is resolved on the first-level value with
 * commons-beanutils. Hashing and equality depend only on the string form of the id attribute's
 * value.
 */
package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class ObjectInstance implements IObjectInstance {
	protected static final Logger log = Logger.getLogger(ObjectInstance.class);
	
	private static final long serialVersionUID = 1L;
	
	protected final Map<String, Object> values;
	private final String idAttribute;
		
	public ObjectInstance(String idColumn) {
		
		values = new HashMap<String, Object>();
		values.put("programDataValues", new HashMap<String, Object>());
		
		idAttribute = idColumn;
	}
	
	/**
	 * Keeps the caller's map itself, not a copy, and overwrites any "programDataValues" entry in
	 * it with a fresh empty map, so the caller sees that change and every later putValue.
	 */
	public ObjectInstance(Map<String, Object> attributes, String idAttribute) {
		values = attributes;
		values.put("programDataValues", new HashMap<String, Object>());
		
		this.idAttribute = idAttribute;
	}

	public ObjectInstance(String idAttribute, Object id, String attributeName, Object attributeValue) {
		this.idAttribute = idAttribute;
		values = new HashMap<String, Object>();
		values.put(idAttribute, id);
		values.put(attributeName, attributeValue);
		values.put("programDataValues", new HashMap<String, Object>());
	}
	
	/**
	 * Names and values are paired by index up to the size of attributeValues, so attributeNames
	 * must be at least that long. A repeated name keeps its last value, and the program-data map
	 * is put last, so it replaces any attribute of that name.
	 */
	public ObjectInstance(String idAttributeName, List<? extends Object> attributeValues, List<String> attributeNames) {
		idAttribute = idAttributeName;
		values = new HashMap<String, Object>();
		
		int cnt = attributeValues.size();
		
		for (int i=0;i<cnt;i++)
			values.put(attributeNames.get(i), attributeValues.get(i));
		values.put("programDataValues", new HashMap<String, Object>());
	}

	@Override
	public String getId() {
		// The id attribute must be present, because its value is turned into a string here; for
		// example, an Integer id 42 yields "42".
		return values.get(idAttribute).toString();
	}
	
	/**
	 * The typed getters only cast, so a value stored as another type throws ClassCastException;
	 * for example, an Integer read through getLongValue.
	 */
	public Integer getIntegerValue(String attr) {
		return (Integer) getObjectValue(attr);
	}
	
	public Long getLongValue(String attr) {
		return (Long) getObjectValue(attr);		
	}
	
	@Override
	public String getStringValue(String attr) {
		return (String) getObjectValue(attr);
	}
	
	public BigDecimal getBigDecimalValue(String attr) {
		return (BigDecimal) getObjectValue(attr);
	}
	
	public Double getDoubleValue(String attr) {
		return (Double) getObjectValue(attr);
	}

	@Override
	public Object getValue(String attr) {
		return getObjectValue(attr);
	}
	
	// Program data values take precedence over regular attributes of the same name.
	protected Object getObjectValue(String attr) {
		Object o = null;
		// Names that already start with the prefix skip the first lookup, so the prefix is not
		// doubled. For example, "price" checks "programDataValues.price" and, if that is null,
		// falls back to values.get("price").
		if (attr.startsWith("programDataValues") == false)
			o = getObjectValueInternal("programDataValues."+attr);
		if (o == null)
			o = getObjectValueInternal(attr);
		return o;
	}
	
	protected Object getObjectValueInternal(String attr) {
		// Only the first dot splits the name: "a.b.c" reads values.get("a") and hands "b.c" to
		// beanutils as a nested path.
		int firstDot = attr.indexOf('.');
		
		if (firstDot < 0) {
			return values.get(attr);
		} else {
			String firstLevelAttributeName = attr.substring(0, firstDot);
			String propertyName = attr.substring(firstDot+1);
			
			Object firstLevelObject = values.get(firstLevelAttributeName);
			
			if (firstLevelObject == null)
				return null;				

			return getNestedValue(firstLevelObject, propertyName);
		}			
	}
	
	protected Object getNestedValue(Object toUnnest, String attr) {
		Object property = null;
		
		try {
			property = PropertyUtils.getNestedProperty(toUnnest,
					attr); 
		} catch (IllegalAccessException e) {
			log.error(e, e);
		} catch (InvocationTargetException e) {
			log.error(e, e);
		} catch (NoSuchMethodException e) {
			log.warn(e, e);
		} catch (Exception e) {
			log.warn(e, e);
		}		
		// Each failure is logged and yields null, so a missing nested property reads the same as
		// an absent attribute.
		return property;
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances of exactly the same class are equal when their id strings match, whatever
		// their other attributes hold.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IObjectInstance other = (IObjectInstance) obj;
		
		if (getId().equals(other.getId()) == false)
			return false;
		
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("newObjectInstance [");
		if (idAttribute != null) {
			builder.append("idColumn=");
			builder.append(idAttribute);
			builder.append(", ");
		}
		if (values != null)
			builder.append("values=").append(values);
		builder.append("]");
		return builder.toString();
	}

	public Object getProgramDataValue(String attr) {
		return getValue("programDataValues."+attr);
	}
	
	public String getProgramDataStringValue(String attr) {
		return getStringValue("programDataValues."+attr);
	}
	
	public void putProgramDataValue(String attr, Object value) {
		@SuppressWarnings("unchecked")
		Map<String, Object> programValues = (Map<String, Object>) values.get("programDataValues");
		programValues.put(attr, value);
	}

	public void putValue(String attr, Object value) {
		values.put(attr, value);
		
	}	

	/** The live attribute map; with getIdAttribute() the arguments of the map constructor (XMLEncoder). */
	public Map<String, Object> getValues() {
		return values;
	}

	public String getIdAttribute() {
		return idAttribute;
	}
}
