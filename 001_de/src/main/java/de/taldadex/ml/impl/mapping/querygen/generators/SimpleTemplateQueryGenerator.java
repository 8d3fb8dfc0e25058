/*
 * Creates one query per input instance and attribute by putting the attribute's value in place of
 * its bracketed name in a template, and stores each as a mapping from the instance to a new query
 * instance with similarity 1.0. run opens the query store, checks every instance against every
 * metadata attribute, and keeps only substitutions that really changed the template with a real
 * value. It closes the store whether or not a step fails. Instances that received at least one
 * query are also collected in a fresh covered provider.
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

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class SimpleTemplateQueryGenerator implements ITemplateQueryGenerator {

    private IObjectInstanceProvider inputProvider;
    /**
     * Recreated on each run; add is called once for each query an instance receives.
     */
    private StoreableMainMemoryObjectInstanceProvider coveredProvider;
    private IMappingStore queryMappingStore;
    private final Logger log = Logger.getLogger(SimpleTemplateQueryGenerator.class);

    private String queryTemplate = "";

    public SimpleTemplateQueryGenerator() {
        super();
    }

    public SimpleTemplateQueryGenerator(String template) {
        super();
        this.queryTemplate = template;
    }

    public void generateQueries() throws MappingStoreException,
            ObjectInstanceProviderException {
        run();
    }

    public void setQueryStore(IMappingStoreProvider queryStore) {
        this.queryMappingStore = queryStore;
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

    public void setQueryTemplate(String queryTemplate) {
        this.queryTemplate = queryTemplate;
    }

    public void run() {
        log.debug("query generator: SimpleTemplateQuerygenerator");
        // These are checked only with assertions enabled, and they run before the store is opened,
        // so a failing check leaves the store untouched.
        assert queryMappingStore != null : "no store for the result specified";
        assert queryTemplate != "" : "query template is not specified";
        assert inputProvider.getMetaData() != null
                && inputProvider.getMetaData().getAttributes() != null
                && inputProvider.getMetaData().getAttributes().size() > 0 : "no meta data regarding attribute names found, can't generate query";

        try {
            log.info("query generator: SimpleTemplateQueryGenerator started");
            this.coveredProvider = new StoreableMainMemoryObjectInstanceProvider();
            // The store stays open for all adds and is closed after the last instance, or when a
            // step fails.
            this.queryMappingStore.openStore();
            ObjectInstance query;
            IObjectInstance oi;
            Set<String> attNames = this.inputProvider.getMetaData()
                    .getAttributes();

            for (Iterator<IObjectInstance> iterator = this.inputProvider
                    .iterator(); iterator.hasNext();) {
                oi = iterator.next();
                for (String att : attNames) {
                    // Each attribute is handled on its own, so a template with two placeholders
                    // yields two queries, each with the other placeholder still in brackets.
                    if (oi.getValue(att) != null) {
                        String generatedQuery = this.queryTemplate.replaceAll(
                                "\\[" + att + "\\]", Matcher.quoteReplacement(oi.getValue(att)
                                        .toString()));
                        // Keeps the query only when the template contains [att] and the value is
                        // neither empty nor the text "null", since each of those cases makes the
                        // result equal one of the three compared strings.
                        if (!generatedQuery.equals(this.queryTemplate
                                .replaceAll("\\[" + att + "\\]", ""))
                                && !generatedQuery.equals(this.queryTemplate
                                        .replaceAll("\\[" + att + "\\]",
                                                "null")) && !generatedQuery.equals(this.queryTemplate)) {
                            
                            // Example: template title:[title] with the value War and Peace becomes
                            // title:War%20and%20Peace.
                            generatedQuery = generatedQuery.replace(" ",
                                    "%20");
                            log.info("generated query :" + generatedQuery);
                        
                            // The id joins the instance id, the class name and the template, so
                            // one instance gets the same id for every attribute it matches.
                            query = new ObjectInstance("id", oi.getId()+"-"+this.getClass().getSimpleName()+"-"+queryTemplate,
                                    "query", generatedQuery);
                            queryMappingStore.add(oi, query,
                                    new Similarity(1.0));
                            this.coveredProvider.add(oi);
                        }
                    }
                }
            }

        } catch (MappingStoreException e) {
            // Both branches only log, so an error ends the walk early while queries already added
            // stay in the store.
            log.error(e, e);
        } catch (Exception e) {
            log.error(e, e);
        } finally {
            try {
                // Runs even after a failure, and a failure to close is logged as well.
                this.queryMappingStore.closeStore();
            } catch (MappingStoreException e) {
                log.error(e, e);
            }
        }
    }
}
