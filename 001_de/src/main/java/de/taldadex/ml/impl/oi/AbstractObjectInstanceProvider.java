package de.taldadex.ml.impl.oi;

import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base for providers: keeps the capability hints and the size where a subclass knows it.
 */
public abstract class AbstractObjectInstanceProvider implements IObjectInstanceProvider {
	protected final HashSet<EOIProviderCapabilityHint> hints = new HashSet<EOIProviderCapabilityHint>();

	/**
	 * The number of instances, or -1 while unknown.
	 */
	protected int size = -1;

	public AbstractObjectInstanceProvider() {}

	public AbstractObjectInstanceProvider(EOIProviderCapabilityHint hint) {
		this.hints.add(hint);
	}

	public AbstractObjectInstanceProvider(Set<EOIProviderCapabilityHint> hints) {
		this.hints.addAll(hints);
	}

	public AbstractObjectInstanceProvider(Set<EOIProviderCapabilityHint> hints, EOIProviderCapabilityHint hint) {
		this.hints.addAll(hints);
		this.hints.add(hint);
	}

	@Override
	public boolean hasCapability(EOIProviderCapabilityHint hint) {
		return hints.contains(hint);
	}

	@Override
	public Set<EOIProviderCapabilityHint> getCapabilities() {
		return Collections.unmodifiableSet(hints);
	}

	/**
	 * The known size, otherwise the count of one pass over iterator().
	 */
	@Override
	public int size() {
		if (size >= 0)
			return size;
		int count = 0;
		for (Iterator<IObjectInstance> it = iterator(); it.hasNext(); it.next())
			count++;
		return count;
	}
}
