/*
 * Gives stores that are not providers the same two helpers. Adding a pair wraps it in a
 * MappingEntry for the subclass's add(IMappingEntry), and addAll passes each entry of a provider
 * through add in iteration order.
 */
package de.taldadex.ml.impl.mapping;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

public abstract class AbstractMappingStore implements IMappingStore {
	@Override
	public void add(IObjectInstance o1, IObjectInstance o2, ISimilarity sim) throws MappingStoreException {
		add(new MappingEntry(o1, o2, sim));
	}
	
	public void addAll(IMappingProvider mp) throws MappingStoreException {
		for (IMappingEntry me : mp)
			add(me);
	}			
}
