/*
 * Thins a query mapping store in place so that each left-hand instance keeps only its first query
 * in iteration order, removing later entries through the store's own iterator.
 */
package de.taldadex.ml.impl.mapping.querygen.functions;

import de.taldadex.ml.impl.util.GHashBag;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class TakeFirstQuery extends AbstractQueryGeneratorSelectionFunction {
    /**
     * Ids of left instances that already have a query; it is never cleared, so a second run on the
     * same object removes every entry whose left id was seen in an earlier run.
     */
    private final GHashBag<String> coveredInstanceIDs = new GHashBag<String>();

    private final Logger log = Logger.getLogger(TakeFirstQuery.class);

    public TakeFirstQuery() {
        super();
    }

    public TakeFirstQuery(IObjectInstanceProvider inputInstances,
            IMappingStoreProvider queryMapping) {
        super(inputInstances, queryMapping);
    }

    @Override
    public void run() {
        try {
            // we have to iterate over all mapping entries. If an entry covers a
            // certain input instance _not_ previously covered then keep it. otherwise
            // remove it.
            Iterator<IMappingEntry> iterator = super.queryMapping.iterator();
            // Counts the kept entries, for the debug log only.
            int i = 0;
            while (iterator.hasNext()) {
                IMappingEntry me = iterator.next();

                IObjectInstance left = me.getLeft();
                IObjectInstance right = me.getRight();

                // Example: entries (A,q1), (A,q2), (B,q3) keep q1 and q3 and remove q2.
                if (!this.coveredInstanceIDs.containsKey(left.getId())) {
                    i++;
                    log.debug("First query covering instance. Keep. " + right.getValue("query") + " " + i);
                    this.coveredInstanceIDs.add(left.getId());
                } else {
                    log.debug("Already covered instance. Remove. " + right.getValue("query"));
                    iterator.remove();
                }

            }
            log.debug(this.queryMapping.getSize()+" Queries selected");

        } catch (Exception e) {
            // Any exception ends the walk, and entries removed before it stay removed.
            e.printStackTrace();
        }
    }

}
