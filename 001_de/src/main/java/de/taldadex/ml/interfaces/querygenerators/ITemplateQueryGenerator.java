package de.taldadex.ml.interfaces.querygenerators;

/**
 * A query generator that fills a query template with attribute values.
 */
public interface ITemplateQueryGenerator extends IQueryGenerator {

	void setQueryTemplate(String queryTemplate);
}
