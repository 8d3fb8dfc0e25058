/*
 * Deserializes one instance from a JSON object that has no stored metadata, guessing each member's
 * class from its JSON form and recording it in the shared metadata as a side effect. Numbers map
 * to Number, strings to String, booleans to Boolean, objects to Object and arrays to Object[]. A
 * programDataValues member is expanded into a nested map that is typed the same way.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectInstanceTypeConverterWithoutMetaData implements JsonDeserializer<IObjectInstance> {

	protected static final Logger log = Logger.getLogger(ObjectInstanceTypeConverterWithoutMetaData.class);

	/**
	 * Shared with the provider, which returns it as its metadata; every deserialized instance can
	 * add attribute classes here.
	 */
	protected final ObjectInstanceMetaData meta;

	protected final GsonBuilder gsonBuilder = new GsonBuilder();

	protected final Gson gson = gsonBuilder.create();

	public ObjectInstanceTypeConverterWithoutMetaData(ObjectInstanceMetaData meta) {
		this.meta = meta;
	}

	@Override
	public IObjectInstance deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		final Map<String, Object> data = new HashMap<String, Object>();
		final ObjectInstance oi = new ObjectInstance(data, meta.getIdAttribute());

		final JsonObject jobj = json.getAsJsonObject();

		for (final Map.Entry<String, JsonElement> e : jobj.entrySet()) {
			final String attr = e.getKey();
			final JsonElement elm = e.getValue();
			// Nested program data is typed member by member, but its classes are not recorded in
			// meta.
			if ("programDataValues".equals(attr)) {
				data.put(attr, deep(elm.getAsJsonObject()));
			} else {
				final Class<?> classOf = detectClass(elm);
				if (classOf == null) {
					log.error(new StringBuilder("Class Not found for: ")
							.append(attr).toString());
				} else {
					// Each instance records the class guessed from its own value for this
					// attribute.
					meta.put(attr, classOf);
					data.put(e.getKey(), gson.fromJson(elm, classOf));
				}
			}
		}

		return oi;
	}

	protected Class<?> detectClass(JsonElement elm) {

		if (elm.isJsonPrimitive()) {
			return detectPrimitiveClass(elm.getAsJsonPrimitive());
		}

		if (elm.isJsonObject()) {
			return Object.class;
		}

		if (elm.isJsonArray()) {
			return Object[].class;
		}

		// A JSON null is none of the three forms and reaches this point, so null comes back and
		// the caller logs and drops that member.
		log.error("Unreachable!");
		return null;
	}

	protected Class<?> detectPrimitiveClass(JsonPrimitive elm) {
		if (elm.isNumber()) {
			return Number.class;
		}
		if (elm.isString()) {
			return String.class;
		}
		if (elm.isBoolean()) {
			return Boolean.class;
		}
		if (elm.isJsonNull()) {
			return null;
		}
		log.error("Unreachable!");
		return null;
	}

	protected Map<String, Object> deep(JsonObject json) {
		final Map<String, Object> prgData = new HashMap<String, Object>();
		for (final Map.Entry<String, JsonElement> e : json.entrySet()) {

			final Class<?> classOf = detectClass(e.getValue());
			if (classOf == null) {
				log.error(new StringBuilder("Class Not found for: ").append(
						e.getKey()).toString());
			} else {
				prgData.put(e.getKey(), gson.fromJson(
						e.getValue(), classOf));
			}
		}
		return prgData;
	}

}
