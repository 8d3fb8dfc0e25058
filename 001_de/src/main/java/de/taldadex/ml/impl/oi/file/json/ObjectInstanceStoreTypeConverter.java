/*
 * Serializes one instance as a flat JSON object with one member per attribute listed in the
 * metadata given at construction; values of attributes absent from that metadata are not written.
 */
package de.taldadex.ml.impl.oi.file.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.lang.reflect.Type;

import org.apache.log4j.Logger;

public class ObjectInstanceStoreTypeConverter implements JsonSerializer<IObjectInstance> {

	protected static final Logger log = Logger.getLogger(ObjectInstanceStoreTypeConverter.class);
	protected final IObjectInstanceMetaData meta;
	protected final GsonBuilder gsonBuilder = new GsonBuilder();

	protected final Gson gson = gsonBuilder.create();

	public ObjectInstanceStoreTypeConverter(IObjectInstanceMetaData meta) {
		this.meta = meta;
	}

	@Override
	public JsonElement serialize(IObjectInstance src, Type srcType, JsonSerializationContext context) {
		final JsonObject json = new JsonObject();

		for (final String attr : meta.getAttributes()) {
			// Each value goes through the context, so Gson chooses its adapter by the value's
			// runtime type.
			json.add(attr, context.serialize(src.getValue(attr)));
		}

		return json;
	}
}
