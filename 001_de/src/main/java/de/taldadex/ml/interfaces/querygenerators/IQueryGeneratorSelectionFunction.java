package de.taldadex.ml.interfaces.querygenerators;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Selects, from the generated queries, those to run; run() does the work.
 */
public interface IQueryGeneratorSelectionFunction extends Runnable {

	void setInputInstances(IObjectInstanceProvider inputInstances);

	void setQueryMappingStore(IMappingStoreProvider queryMapping);
}
