/*
 * Holds the two collaborators that a selection function works on, an instance provider and a
 * mapping store, which subclasses read in their run method once the constructor or the setters
 * have filled them.
 */
package de.taldadex.ml.impl.mapping.querygen.functions;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.querygenerators.IQueryGeneratorSelectionFunction;

public abstract class AbstractQueryGeneratorSelectionFunction implements
        IQueryGeneratorSelectionFunction {
    protected IObjectInstanceProvider inputInstances;

    protected IMappingStoreProvider queryMapping;

    /**
     * Leaves both fields null, so setQueryMappingStore must be called before a subclass runs.
     */
    public AbstractQueryGeneratorSelectionFunction() {
    }

    public AbstractQueryGeneratorSelectionFunction(
            IObjectInstanceProvider inputInstances,
            IMappingStoreProvider queryMapping) {
        this.inputInstances = inputInstances;
        this.queryMapping = queryMapping;
    }

    @Override
    public void setInputInstances(IObjectInstanceProvider inputInstances) {
        this.inputInstances = inputInstances;

    }

    @Override
    public void setQueryMappingStore(IMappingStoreProvider queryMapping) {
        this.queryMapping = queryMapping;

    }

}
