/*
 * Base for mapping providers, where each entry pairs a left object and a right object with a
 * similarity. Lookups and set operations are built on the entries the subclass's iterator()
 * yields. Finding a pair scans entries through valueIterator, and intersect, diff and union write
 * their results into a separate mapping store.
 */
package de.taldadex.ml.impl.mapping;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.matcher.ISimFunction;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractMapping implements IMappingProvider {
	/**
	 * Capability hints given at construction; getCapabilities hands out a read-only view of them.
	 */
	protected final HashSet<EOIProviderCapabilityHint> hints = new HashSet<EOIProviderCapabilityHint>();
	
	public AbstractMapping() {}
	public AbstractMapping(EOIProviderCapabilityHint hint) {
		this.hints.add(hint);
	}
	public AbstractMapping(Set<EOIProviderCapabilityHint> hints) {
		this.hints.addAll(hints);		
	}
	
	@Override
	public boolean hasCapability(EOIProviderCapabilityHint hint) {
		return hints.contains(hint);
	}
	
	@Override
	public Set<EOIProviderCapabilityHint> getCapabilities() {
		return Collections.unmodifiableSet(hints);
	}
	
	@Override
	public ISimilarity getSimilarity(IMappingEntry me) {
		IMappingEntry entry = getMappingEntry(me);
		if (entry != null) 				
			return entry.getSimilarity();
		else
			return null;		
	}
	
	@Override
	public IMappingEntry getMappingEntry(IMappingEntry me) {
		// A pair is found by scanning entries with the same left object and comparing right
		// objects with equals, so the cost grows with the total number of entries.
		Iterator<IMappingEntry> it = valueIterator(me.getLeft());
		
		while (it.hasNext()) {
			IMappingEntry entry = it.next();
	
			if (entry.getRight().equals(me.getRight()))				
				return entry;
		}
		
		return null;
	}
	
	// Iterates over all entries whose left object equals the given one.
	@Override
	public Iterator<IMappingEntry> valueIterator(final IObjectInstance left) {
		return new Iterator<IMappingEntry>() {
			Iterator<IMappingEntry> it = iterator();
			IMappingEntry next;
			
			@Override
			public boolean hasNext() {
				// hasNext advances the underlying iterator to the next entry with a matching left
				// object and caches it. next only returns that cached entry, so callers must call
				// hasNext before each next.
				while (it.hasNext()) {
					next = it.next();					
					if (next.getLeft().equals(left))
						return true;
				}
				return false;
			}

			@Override
			public IMappingEntry next() {
				return next;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	@Override
	public void intersect(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException {
		for (IMappingEntry meRight : right) {
			IMappingEntry meLeft = getMappingEntry(meRight);
			if (meLeft != null) {
				// Only pairs present in both providers are added. The combined similarity is
				// computed from this provider's value first and the right provider's value second.
				mrs.add(meRight.getLeft(), meRight.getRight(),
						simFunction.calc(new ISimilarity[] { meLeft.getSimilarity(), meRight.getSimilarity() }));
			}
		}
	}

	@Override
	public void union(IMappingProvider right, ISimFunction simFunction,	IMappingStore mrs) throws MappingStoreException {
		// Example: this holds {(a,b,0.8)} and right holds {(a,b,0.6),(c,d,0.5)}. intersect gives
		// (a,b,f(0.8,0.6)), diff adds nothing, and right.diff adds (c,d,0.5). Shared pairs are
		// therefore written once, by intersect.
		intersect(right, simFunction, mrs);
		diff(right, mrs);
		right.diff(this, mrs);
	}
	
	@Override
	public void diff(IMappingProvider right, IMappingStore mrs) throws MappingStoreException {
		for (IMappingEntry meLeft : this) {
			if (right.getMappingEntry(meLeft) == null) {
				mrs.add(meLeft);
			}
		}
		
	}
}
