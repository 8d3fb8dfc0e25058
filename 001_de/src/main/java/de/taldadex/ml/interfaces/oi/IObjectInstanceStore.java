package de.taldadex.ml.interfaces.oi;

/**
 * A sink for object instances: {@link #open()}, {@link #add(IObjectInstance)} each, {@link #close()}.
 */
public interface IObjectInstanceStore {

	void open() throws ObjectInstanceStoreException;

	void add(IObjectInstance oi) throws ObjectInstanceStoreException;

	void close() throws ObjectInstanceStoreException;
}
