/*
 * Builds search queries that each cover many input instances, by joining the values of one
 * attribute with an operator and putting the joined string into a template. run first finds the
 * attribute whose bracketed name appears in the template. It then copies each instance with a
 * usable value into a fresh covered provider and walks that provider in batches whose joined
 * length stays within maxLength. Every instance in a batch is mapped in the query store to a query
 * carrying the same text, with similarity 1.0.
 */
package de.taldadex.ml.impl.mapping.querygen.generators;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;
import de.taldadex.ml.interfaces.querygenerators.ITemplateQueryGenerator;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class AggregationTemplateQueryGenerator implements
        ITemplateQueryGenerator {

    private IObjectInstanceProvider inputProvider;
    /**
     * Rebuilt on each run; holds only instances whose attribute value is non-null, non-empty and
     * not the text "null", and is what getCoveredInstances returns.
     */
    private StoreableMainMemoryObjectInstanceProvider coveredProvider;
    private IMappingStore queryMappingStore;

    private final Logger log = Logger.getLogger(AggregationTemplateQueryGenerator.class);
    private String queryTemplate = "";
    private int maxLength = 256;
    /**
     * Found in run and kept afterwards, so later runs reuse it even if the template changes.
     */
    private String attribute = null;

    private String aggregationOperator = " OR ";

    /**
     * The operator, inserted verbatim between values, and the length limit are both set only here.
     */
    public AggregationTemplateQueryGenerator(String aggregationOperator,
            int maxLength) {
        super();
        this.maxLength = maxLength;
        this.aggregationOperator = aggregationOperator;
    }

    public void setQueryStore(IMappingStoreProvider queryStore) {
        this.queryMappingStore = queryStore;
    }

    public void generateQueries() throws MappingStoreException,
            ObjectInstanceProviderException {
        run();
    }

    public void setInputOip(IObjectInstanceProvider inputOip) {
        this.inputProvider = inputOip;
    }

    public IObjectInstanceProvider getInputOip() {
        return this.inputProvider;
    }

    public IObjectInstanceProvider getCoveredInstances() {
        return this.coveredProvider;
    }

    public void run() {
        // These checks hold only when assertions are enabled; otherwise a null store surfaces as
        // an exception inside the try and is only logged.
        assert queryMappingStore != null : "no store for the result specified";
        assert queryTemplate != "" : "query template is not specified";
        assert inputProvider.getMetaData() != null
                && inputProvider.getMetaData().getAttributes() != null
                && inputProvider.getMetaData().getAttributes().size() > 0 : "no meta data regarding attribute names found, can't generate query";

        try{
            log.debug("query generator: AggregatingTemplateQueryGenerator started");

            this.coveredProvider = new StoreableMainMemoryObjectInstanceProvider();

            ObjectInstance query;

            Set<String> attNames = this.inputProvider.getMetaData().getAttributes();

            for (IObjectInstance instance : this.inputProvider) {

                log.debug(instance);

                // The search repeats for each instance until an attribute is found; if several
                // names appear in brackets, the last one in the set's iteration order wins.
                if (this.attribute == null) {
                    for (String att : attNames) {
                        if (!this.queryTemplate.replace("[" + att + "]", "")
                                .equals(this.queryTemplate)) {
                            this.attribute = att;
                            assert ((this.attribute != null) && (!this.attribute.equals(""))) : "can't find the attribute to replace";
                        }
                    }
                }

                // Instances without a usable value get no query and stay out of the covered
                // provider.
                if ((instance.getValue(this.attribute) == null)
                        || (instance.getValue(this.attribute).toString().equals(""))
                        || (instance.getValue(this.attribute).toString().equals("null"))) {
                    log.warn("nullOip");
                }

                else {
                    this.coveredProvider.add(instance);
                }

            }

            log.debug("generating Queries for "+this.coveredProvider.size()+" of "+this.inputProvider.size()
                    +" instances");

            String aggregatedQuery = "";
            ArrayList<IObjectInstance> coveredOIs = new ArrayList<IObjectInstance>();

            // Example with maxLength 20 and operator " OR ": alpha gives length 5, beta gives
            // 5+4+4=13 and "alpha OR beta", gamma gives 13+4+5=22 above 20, so alpha and beta are
            // flushed and gamma starts a new batch.
            for (IObjectInstance instance : this.coveredProvider) {

                if (coveredOIs.size() == 0) {
                    aggregatedQuery = instance.getValue(attribute)
                    .toString();
                    coveredOIs.add(instance);
                } else if (isLimitReached(aggregatedQuery, instance)) {
                    // Flushes the full batch before the current instance opens the next one;
                    // quoteReplacement keeps dollar signs and backslashes in the values literal.
                    for (IObjectInstance oi1 : coveredOIs) {
                        query = new ObjectInstance("id", oi1.getId(), "query",
                                queryTemplate.replaceAll("\\["+attribute+"\\]",
                                Matcher.quoteReplacement(aggregatedQuery)));
                        queryMappingStore.add(oi1, query, new Similarity(1.0));
                    }

                    aggregatedQuery = "";
                    coveredOIs.clear();

                    aggregatedQuery = instance.getValue(attribute)
                    .toString();
                    coveredOIs.add(instance);

                } else {
                    aggregatedQuery = aggregatedQuery
                    + aggregationOperator
                    + instance.getValue(attribute)
                    .toString();
                    coveredOIs.add(instance);

                }

            }

            // Flushes the last batch, which is empty only when no instance was covered.
            for (IObjectInstance oi1 : coveredOIs) {
                query = new ObjectInstance("id", oi1.getId(), "query",
                        queryTemplate.replaceAll("\\["+attribute+"\\]",
                        Matcher.quoteReplacement(aggregatedQuery)));
                queryMappingStore.add(oi1, query, new Similarity(1.0));

            }

        }
        catch(Exception e){
            // Errors are logged, not thrown, and entries already added stay in the store.
            log.error(e, e);
        }

    }

    /**
     * True when adding the operator and the next value would pass maxLength; a single value longer
     * than maxLength still forms its own batch, because the first instance of a batch is never
     * checked.
     */
    private boolean isLimitReached(String query, IObjectInstance nextInstance) {
        int length = query.length() + aggregationOperator.length()
        + nextInstance.getStringValue(attribute).length();
        if (length > maxLength) {
            return true;
        } else {
            return false;
        }
    }

    public void setQueryTemplate(String queryTemplate) {
        this.queryTemplate = queryTemplate;
    }
}
