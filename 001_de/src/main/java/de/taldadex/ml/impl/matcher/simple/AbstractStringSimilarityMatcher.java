package de.taldadex.ml.impl.matcher.simple;

import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.matcher.IObjectMatcher;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Compares an attribute of every left instance with an attribute of every right instance and
 * stores each pair whose string similarity is at least the threshold. A null value is not
 * compared.
 */
public abstract class AbstractStringSimilarityMatcher implements IObjectMatcher {

	protected final String attrLeft;
	protected final String attrRight;
	protected final float threshold;

	public AbstractStringSimilarityMatcher(String attrLeft, String attrRight, float threshold) {
		this.attrLeft = attrLeft;
		this.attrRight = attrRight;
		this.threshold = threshold;
	}

	/**
	 * The similarity of two strings, in [0,1].
	 */
	protected abstract double similarity(String left, String right);

	@Override
	public void match(IObjectInstanceProvider left, IObjectInstanceProvider right, IMappingStore store) throws MappingStoreException {
		for (IObjectInstance l : left) {
			String valueLeft = l.getStringValue(attrLeft);
			if (valueLeft == null)
				continue;
			for (IObjectInstance r : right) {
				String valueRight = r.getStringValue(attrRight);
				if (valueRight == null)
					continue;
				double sim = similarity(valueLeft, valueRight);
				if (sim >= threshold)
					store.add(l, r, new Similarity(sim));
			}
		}
	}
}
