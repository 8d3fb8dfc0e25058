/*
 * Joins a mapping store and a mapping provider into one IMappingStoreProvider by forwarding each
 * call. add, addAll, openStore and closeStore go to the store. Every read, every set operation and
 * the provider's open and close calls go to the provider. The one-argument constructor uses the
 * same object for both roles, while the two-argument form lets writes and reads target different
 * objects.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.matcher.ISimFunction;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;
import java.util.Set;

public class MappingStoreProviderWrapper implements IMappingStoreProvider {

	protected IMappingStore store;

	protected IMappingProvider provider;

	/**
	 * Both fields point at the same object here, so openStore and openProvider each reach it, and
	 * so do closeStore and closeProvider.
	 */
	public MappingStoreProviderWrapper( IMappingStoreProvider storeProvider) {
		this.store = storeProvider;
		this.provider = storeProvider;
	}

	public MappingStoreProviderWrapper( IMappingStore store, IMappingProvider provider) {
		this.store = store;
		this.provider = provider;
	}

	
	public void add(IObjectInstance o1, IObjectInstance o2, final ISimilarity sim) throws MappingStoreException {
		this.store.add(o1,o2,sim);
	}

	public void add(final IMappingEntry me) throws MappingStoreException {
		this.store.add(me);
		
	}

	/**
	 * Entries go one by one through this.add, which means store.add, rather than through the
	 * store's own addAll. mp is iterated inside the loop, so it must already be ready for
	 * iteration.
	 */
	public void addAll(IMappingProvider mp) throws MappingStoreException {
		for(IMappingEntry me:mp) {
			this.add(me);
		}
	}

	public void closeStore() throws MappingStoreException {
		this.store.closeStore();
	}

	public void openStore() throws MappingStoreException {
		this.store.openStore();
	}


	public void closeProvider() throws MappingProviderException {
		provider.closeProvider();
	}

	/**
	 * mrs is handed on as given; this wrapper's own store takes no part in diff, intersect or
	 * union.
	 */
	public void diff(IMappingProvider right, IMappingStore mrs) throws MappingStoreException {
		this.provider.diff(right, mrs);
	}

	public IMappingEntry getMappingEntry(IMappingEntry me) {
		return this.provider.getMappingEntry(me);
	}

	public ISimilarity getSimilarity(IMappingEntry me) {
		return this.provider.getSimilarity(me);
	}

	public int getSize() {
		return this.provider.getSize();
	}

	public String getUID() {
		return this.provider.getUID();
	}

	public void intersect(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException {
		this.provider.intersect(right, simFunction, mrs);
	}

	public Iterator<IMappingEntry> iterator() {
		return this.provider.iterator();
	}

	
	public void openProvider() throws MappingProviderException {
		this.provider.openProvider();
	}



	public void union(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException {
		this.provider.union(right, simFunction, mrs);
	}

	public Iterator<IMappingEntry> valueIterator(IObjectInstance left) {
		return this.provider.valueIterator(left);
	}

	/**
	 * Capability hints describe only the provider, not the store.
	 */
	public boolean hasCapability(EOIProviderCapabilityHint hint) {
		return this.provider.hasCapability(hint);
	}

	public Set<EOIProviderCapabilityHint> getCapabilities() {
		return this.provider.getCapabilities();
	}

	public IObjectInstanceProvider getLeftOip() {
		return this.provider.getLeftOip();
	}

	public IObjectInstanceProvider getRightOip() {
		return this.provider.getRightOip();
	}

	

}
