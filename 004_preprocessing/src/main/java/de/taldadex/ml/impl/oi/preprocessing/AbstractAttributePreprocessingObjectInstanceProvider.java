/*
 * Subclasses supply processValue; process writes its result into the very instance it is handed
 * and returns that instance, and both iteration and getInstance go through it. Iteration processes
 * lazily, one instance per next call. getMetaData declares targetAttr as String whatever
 * processValue returns, and the provider UID chains the subclass name, both attributes and the
 * backing UID.
 */
package de.taldadex.ml.impl.oi.preprocessing;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

/**
 * Wraps a provider and puts processValue of each instance's attr value into its program data
 * under targetAttr, while iterating and in getInstance. The metadata gains targetAttr.
 */
public abstract class AbstractAttributePreprocessingObjectInstanceProvider extends AbstractWrappingObjectInstanceProvider {

	protected final String attr;

	protected final String targetAttr;

	/**
	 * Passes null for both attributes to the full constructor.
	 */
	public AbstractAttributePreprocessingObjectInstanceProvider(IObjectInstanceProvider oip) {
		this(oip, null, null);
	}

	public AbstractAttributePreprocessingObjectInstanceProvider(IObjectInstanceProvider oip, String attr, String targetAttr) {
		super(oip);
		this.attr = attr;
		this.targetAttr = targetAttr;
	}

	protected abstract Object processValue(Object value);

	/**
	 * A null instance passes through untouched; for any other, processValue runs even when the
	 * attr value is null, so implementations must accept null.
	 */
	protected IObjectInstance process(IObjectInstance oi) {
		if (oi != null) {
			oi.putProgramDataValue(targetAttr, processValue(oi.getValue(attr)));
		}
		return oi;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		return new Iterator<IObjectInstance>() {

			Iterator<IObjectInstance> backingIt = backing.iterator();

			public boolean hasNext() {
				return backingIt.hasNext();
			}

			public IObjectInstance next() {
				return process(backingIt.next());
			}

			public void remove() {
				backingIt.remove();
			}
		};
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return process(super.getInstance(id));
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		ObjectInstanceMetaData meta = new ObjectInstanceMetaData(backing.getMetaData());
		// SubStringBeforePreprocessor, for one, passes a number such as 1234 through unchanged,
		// yet the declared type stays String.
		meta.put(targetAttr, String.class);
		return meta;
	}

	public String getObjectInstanceProviderUID() {
		// For a ReplacePreprocessor from name to cleanName this gives
		// "ReplacePreprocessor:name-cleanName:" followed by the backing UID.
		return this.getClass().getSimpleName() + ":" + attr + "-" + targetAttr + ":" + backing.getObjectInstanceProviderUID();
	}
}
