/*
 * Base for filters that each test a single named attribute, held in attr.
 */
package de.taldadex.ml.impl.oi.enhancement.filter;

public abstract class AbstractAttributeOIFilter implements IOIFilter {

	protected final String attr;

	public AbstractAttributeOIFilter(String attr) {
		this.attr = attr;
	}

}
