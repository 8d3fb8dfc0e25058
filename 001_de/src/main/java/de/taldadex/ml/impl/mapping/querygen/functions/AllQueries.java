/*
 * A selection function whose run leaves the query mapping store untouched, so every generated
 * query stays selected; the inherited fields are set here but never read.
 */
package de.taldadex.ml.impl.mapping.querygen.functions;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

public class AllQueries extends AbstractQueryGeneratorSelectionFunction {

    public AllQueries() {
        super();
    }

    public AllQueries(IObjectInstanceProvider inputInstances,
            IMappingStoreProvider queryMapping) {
        super(inputInstances, queryMapping);
    }

    @Override
    public void run() {
        // nothing to do, as all mappings are queries
    }

}
