/*
 * Describes a readable mapping between two instance providers: it is opened and closed like a
 * resource, iterated for its entries, queried per pair or per left instance, and combined with
 * another mapping through intersect, union and diff, whose results go into a given store.
 */
package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.interfaces.matcher.ISimFunction;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;
import java.util.Set;

/**
 * A mapping between the instances of a left and a right provider, iterable over its entries.
 */
public interface IMappingProvider extends Iterable<IMappingEntry> {

	void openProvider() throws MappingProviderException;

	void closeProvider() throws MappingProviderException;

	int getSize();

	String getUID();

	IObjectInstanceProvider getLeftOip();

	IObjectInstanceProvider getRightOip();

	/**
	 * In the tests a probe with any similarity finds the stored entry with the same left and
	 * right, and a pair not stored gives null.
	 */
	IMappingEntry getMappingEntry(IMappingEntry me);

	ISimilarity getSimilarity(IMappingEntry me);

	Iterator<IMappingEntry> valueIterator(IObjectInstance left);

	/**
	 * simFunction merges the two similarities of a pair found in both mappings; the tests expect a
	 * to x at 0.8 and 0.2 to come out at 0.5 under an average.
	 */
	void intersect(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException;

	void union(IMappingProvider right, ISimFunction simFunction, IMappingStore mrs) throws MappingStoreException;

	/**
	 * Takes no sim function, since the entries kept are those only in this mapping and they keep
	 * their own similarity.
	 */
	void diff(IMappingProvider right, IMappingStore mrs) throws MappingStoreException;

	boolean hasCapability(EOIProviderCapabilityHint hint);

	Set<EOIProviderCapabilityHint> getCapabilities();
}
