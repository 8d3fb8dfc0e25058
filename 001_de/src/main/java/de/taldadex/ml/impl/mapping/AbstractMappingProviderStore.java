/*
 * Joins the mapping-provider base with the store role, so one object can be read as a mapping and
 * also receive results. Adding a pair wraps it in a MappingEntry and hands it to the subclass's
 * add(IMappingEntry).
 */
package de.taldadex.ml.impl.mapping;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Set;

public abstract class AbstractMappingProviderStore extends
		AbstractMapping implements IMappingStore, IMappingStoreProvider {
	public AbstractMappingProviderStore() {
		super();
	}

	public AbstractMappingProviderStore(EOIProviderCapabilityHint hint) {
		super(hint);
	}

	public AbstractMappingProviderStore(Set<EOIProviderCapabilityHint> hints) {
		super(hints);
	}

	@Override
	public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim)
			throws MappingStoreException {
		add(new MappingEntry(o1, o2, sim));
	}

	public void addAll(IMappingProvider mp) throws MappingStoreException {
		// Copies the entries of the given provider one by one through add, so how duplicates are
		// treated depends on that add.
		for (IMappingEntry me : mp) {
			add(me);
		}
	}
}
