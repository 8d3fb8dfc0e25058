/*
 * Deserializes one instance from a JSON object using the metadata in meta, converting each member
 * to the class the metadata records for its key. Keys with the programDataValues. prefix are
 * gathered into a nested map stored under programDataValues in the instance data. meta must be set
 * before the first call.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ObjectInstanceTypeConverterWithMetaData implements JsonDeserializer<IObjectInstance> {

	protected static final Logger log = Logger.getLogger(ObjectInstanceTypeConverterWithMetaData.class);
	protected static final String PK = "programDataValues.";

	/**
	 * Assigned by JSONObjectInstanceProvider once the file's metadata is read; null until then.
	 */
	IObjectInstanceMetaData meta;

	protected final GsonBuilder gsonBuilder = new GsonBuilder();

	protected final Gson gson = gsonBuilder.create();

	@SuppressWarnings("unchecked")
	@Override
	public IObjectInstance deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		final Map<String, Object> data = new HashMap<String, Object>();
		final ObjectInstance oi = new ObjectInstance(data, meta.getIdAttribute());

		final JsonObject jobj = json.getAsJsonObject();

		for (final Map.Entry<String, JsonElement> e : jobj.entrySet()) {
			String key = e.getKey();
			// The class is looked up with the full key before the prefix is removed:
			// "programDataValues.age" uses the class recorded for "programDataValues.age" and is
			// stored as "age" in the nested map.
			final Class<?> classOf = meta.getClassForAttribute(key);
			Map<String, Object> d;
			if (key.startsWith(PK)) {
				// prefixed attributes go into the nested program data map
				key = key.substring(PK.length());
				d = (Map<String, Object>) data.get("programDataValues");
				// The first prefixed key creates the nested map and later prefixed keys reuse it.
				if (d == null) {
					d = new HashMap<String, Object>();
					data.put("programDataValues", d);
				}
			} else {
				d = data;
			}
			if (classOf == null) {
				// Members without a recorded class are logged and dropped, not stored.
				log.error(new StringBuilder("Class Not found for: ").append(key)
						.toString());
			} else {
				d.put(key, gson.fromJson(e.getValue(), classOf));
			}
		}

		return oi;
	}

	protected Map<String, Object> deep(JsonObject json) {
		final Map<String, Object> prgData = new HashMap<String, Object>();
		for (final Map.Entry<String, JsonElement> e : json.entrySet()) {
			final Class<?> classOf = meta.getClassForAttribute(e.getKey());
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
