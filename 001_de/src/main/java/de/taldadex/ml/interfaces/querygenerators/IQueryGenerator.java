package de.taldadex.ml.interfaces.querygenerators;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Generates queries for the instances of its input provider into a query store; run() does the work.
 */
public interface IQueryGenerator extends Runnable {

	void setInputOip(IObjectInstanceProvider inputOip);

	IObjectInstanceProvider getInputOip();

	void setQueryStore(IMappingStoreProvider queryStore);

	IObjectInstanceProvider getCoveredInstances();
}
