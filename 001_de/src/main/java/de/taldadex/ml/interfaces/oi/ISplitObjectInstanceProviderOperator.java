package de.taldadex.ml.interfaces.oi;

import java.util.List;

/**
 * Splits one provider into several.
 */
public interface ISplitObjectInstanceProviderOperator {

	List<? extends IObjectInstanceProvider> split(IObjectInstanceProvider oip);
}
