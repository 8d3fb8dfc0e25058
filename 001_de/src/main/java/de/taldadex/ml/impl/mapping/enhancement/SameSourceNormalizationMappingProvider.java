/*
 * Wraps a mapping provider so that iterator and getMappingEntry run each entry they return through
 * norm. All other calls go to the wrapped provider unchanged and see its original left/right
 * order. That includes getSimilarity, valueIterator and the set operations diff, intersect and
 * union.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.matcher.ISimFunction;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;
import java.util.Set;

public class SameSourceNormalizationMappingProvider extends SameSourceNormalization implements IMappingProvider {

	final protected IMappingProvider provider;
	
	public SameSourceNormalizationMappingProvider(IMappingProvider provider) {
		this.provider = provider;
	}
	
	public void closeProvider() throws MappingProviderException {
		provider.closeProvider();
	}

	public void diff(IMappingProvider right, IMappingStore mrs) throws MappingStoreException {
		provider.diff(right,mrs);
	}

	public IMappingEntry getMappingEntry(IMappingEntry me) {
		IMappingEntry foundME = provider.getMappingEntry(me);
		
		// A missing entry is returned as null without calling norm, which would otherwise
		// dereference it and fail.
		if( foundME == null){
			return null;
		}
		
		return norm(foundME);
	}

	/**
	 * The lookup entry is passed on as given and is not run through norm; the same holds for the
	 * argument to valueIterator.
	 */
	public ISimilarity getSimilarity(IMappingEntry me) {
		return provider.getSimilarity(me);
	}

	public int getSize() {
		return provider.getSize();
	}

	public String getUID() {
		return provider.getUID();
	}

	public void intersect(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException {
		provider.intersect(right, simFunction, mrs);
	}

	public Iterator<IMappingEntry> iterator() {
		return new Iterator<IMappingEntry>() {

			// The wrapped iterator is created once for each call of iterator(), at the moment this
			// anonymous iterator is constructed.
			Iterator<IMappingEntry> it = SameSourceNormalizationMappingProvider.this.provider.iterator();

			public boolean hasNext() {
				return it.hasNext();
			}

			public IMappingEntry next(){
				return norm(it.next());
			}

			public void remove() {
				// Removal is delegated, so it succeeds or throws exactly as the wrapped iterator
				// does.
				it.remove();
			}
		};
	}

	public void openProvider() throws MappingProviderException {
		provider.openProvider();
	}

	public void union(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException {
		provider.union(right, simFunction, mrs);
	}

	public Iterator<IMappingEntry> valueIterator(IObjectInstance left) {
		return provider.valueIterator(left);
	}

	public boolean hasCapability(EOIProviderCapabilityHint hint) {
		return provider.hasCapability(hint);
	}

	public Set<EOIProviderCapabilityHint> getCapabilities() {
		return provider.getCapabilities();
	}

	public IObjectInstanceProvider getLeftOip() {
		return provider.getLeftOip();
	}

	public IObjectInstanceProvider getRightOip() {
		return provider.getRightOip();
	}

}
