/*
 * Lets a provider stand in front of another: it copies the backing provider's capability hints
 * when built and forwards opening, closing, lookups by id, metadata and size to it, leaving
 * iterator and the UID to subclasses.
 */
package de.taldadex.ml.impl.oi;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

/**
 * Base for providers that wrap another one: everything but iterator() and the UID goes to the
 * backing provider.
 */
public abstract class AbstractWrappingObjectInstanceProvider extends AbstractObjectInstanceProvider {

	protected IObjectInstanceProvider backing;

	public AbstractWrappingObjectInstanceProvider(IObjectInstanceProvider backing) {
		// The hints are copied once into the base set, so hints the backing provider reports later
		// are not seen; a null backing yields no hints.
		super(backing == null ? java.util.Collections.emptySet() : backing.getCapabilities());
		this.backing = backing;
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		backing.open();
	}

	@Override
	public void close() throws ObjectInstanceProviderException {
		backing.close();
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return backing.getInstance(id);
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return backing.getMetaData();
	}

	@Override
	public int size() {
		// Returns the backing provider's size as is, so no pass over this wrapper's own iterator
		// is made as the base class would.
		return backing.size();
	}
}
