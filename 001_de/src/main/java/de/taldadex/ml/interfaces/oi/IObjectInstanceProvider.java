package de.taldadex.ml.interfaces.oi;

import java.util.Set;

/**
 * A source of object instances: iterable after {@link #open()}, closed with {@link #close()}.
 */
public interface IObjectInstanceProvider extends Iterable<IObjectInstance> {

	void open() throws ObjectInstanceProviderException;

	void close() throws ObjectInstanceProviderException;

	IObjectInstance getInstance(String id);

	IObjectInstanceMetaData getMetaData();

	String getObjectInstanceProviderUID();

	int size();

	Set<EOIProviderCapabilityHint> getCapabilities();

	boolean hasCapability(EOIProviderCapabilityHint hint);
}
