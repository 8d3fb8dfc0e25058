/*
 * Keeps a mapping's entries in an ArrayList and remembers the left and right providers it was
 * built for; the pair lookups and the set operations the tests call on it are inherited from
 * AbstractMappingProviderStore.
 */
package de.taldadex.ml.impl.mapping.mainmemory;

import de.taldadex.ml.impl.mapping.AbstractMappingProviderStore;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A mapping held in a list in memory, in the order of adding; duplicates are kept. Opening and
 * closing do nothing.
 */
public class MainMemoryMapping extends AbstractMappingProviderStore {

	private final List<IMappingEntry> entries = new ArrayList<IMappingEntry>();
	private IObjectInstanceProvider leftOip;
	private IObjectInstanceProvider rightOip;

	public MainMemoryMapping() {
		// Registers the MEMORY capability hint with the base class.
		super(EOIProviderCapabilityHint.MEMORY);
	}

	public MainMemoryMapping(IObjectInstanceProvider leftOip, IObjectInstanceProvider rightOip) {
		// Chains to the no-argument constructor so the MEMORY hint is set before the providers are
		// stored.
		this();
		this.leftOip = leftOip;
		this.rightOip = rightOip;
	}

	@Override
	public void add(IMappingEntry me) {
		// Neither duplicates nor nulls are checked: adding the same pair twice gives two entries,
		// and getSize counts both.
		entries.add(me);
	}

	@Override
	public void openStore() {
	}

	@Override
	public void closeStore() {
	}

	@Override
	public void openProvider() {
	}

	@Override
	public void closeProvider() {
	}

	@Override
	public int getSize() {
		// The number of stored entries, duplicates included; it does not depend on the providers.
		return entries.size();
	}

	@Override
	public String getUID() {
		// Builds the id from the two provider UIDs, with null in place of a missing provider, so a
		// mapping made with the no-argument constructor gets MainMemoryMapping:null:null.
		return "MainMemoryMapping:" + (leftOip == null ? null : leftOip.getObjectInstanceProviderUID()) + ":"
				+ (rightOip == null ? null : rightOip.getObjectInstanceProviderUID());
	}

	@Override
	public IObjectInstanceProvider getLeftOip() {
		return leftOip;
	}

	@Override
	public IObjectInstanceProvider getRightOip() {
		return rightOip;
	}

	/**
	 * Its remove() takes the last returned entry out of the mapping.
	 */
	@Override
	public Iterator<IMappingEntry> iterator() {
		// Iterates the live list; adding an entry during iteration makes the iterator throw
		// ConcurrentModificationException on its next call.
		return entries.iterator();
	}
}
