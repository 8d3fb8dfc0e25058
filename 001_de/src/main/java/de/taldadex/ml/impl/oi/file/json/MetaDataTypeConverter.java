/*
 * Converts instance metadata to and from a JSON object holding the id column name under idColumn
 * and, under metaData, a map from each attribute to its Java class name, e.g.
 * {"idColumn":"id","metaData":{"age":"java.lang.Number"}}.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MetaDataTypeConverter implements JsonSerializer<IObjectInstanceMetaData>,
		JsonDeserializer<IObjectInstanceMetaData> {

	@Override
	public IObjectInstanceMetaData deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		final JsonObject jobj = json.getAsJsonObject();
		// Both idColumn and metaData must be present; a missing key yields null, which is then
		// dereferenced.
		final String idColumn = jobj.getAsJsonPrimitive("idColumn").getAsString();

		final ObjectInstanceMetaData meta = new ObjectInstanceMetaData(idColumn);

		final JsonObject metaArray = jobj.getAsJsonObject("metaData");
		for (final Map.Entry<String, JsonElement> entry : metaArray.entrySet()) {
			try {
				// Class names are resolved with Class.forName, so one unknown name aborts the
				// whole read as a JsonParseException.
				meta.put(entry.getKey(), Class.forName(entry.getValue().getAsString()));
			} catch (final ClassNotFoundException e) {
				throw new JsonParseException(e);
			}
		}
		return meta;
	}

	@Override
	public JsonElement serialize(IObjectInstanceMetaData src, Type srcType, JsonSerializationContext context) {
		final JsonObject jsonMeta = new JsonObject();
		jsonMeta.addProperty("idColumn", src.getIdAttribute());

		final HashMap<String, Object> metaData = new HashMap<String, Object>();
		for (final String attr : src.getAttributes()) {
			// Stores the class name, the inverse of the Class.forName lookup in deserialize.
			metaData.put(attr, src.getClassForAttribute(attr).getName());
		}
		// The plain map is serialized through the context, producing a JSON object of name
		// strings.
		jsonMeta.add("metaData", context.serialize(metaData));

		return jsonMeta;
	}

}
