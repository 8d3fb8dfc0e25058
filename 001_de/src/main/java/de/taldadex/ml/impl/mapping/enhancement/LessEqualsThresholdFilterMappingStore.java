package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.impl.mapping.AbstractMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * Der {@link LessEqualsThresholdFilterMappingStore} filtert ein Ergebnis, d.h. er reicht nur die Kandidaten
 * mit einer Ähnlichkeit größer als dem Threshold an den übergebenen Store weiter.
 */
public class LessEqualsThresholdFilterMappingStore extends AbstractMappingStore implements IMappingStore {

	private final double lessEqualsThreshold;

	final private IMappingStore ms;

	/**
	 * Erzeugt Filter welche alle Mappings mit Ähnlichkeiten kleiner oder gleich <code>lessEqualsThreshold</code> herausfiltert.
	 *
	 * @param lessEqualsThreshold Threshold unter bzw. gleich den Einträgen herausgefiltert werden
	 * @param ms Store, an den die übrigen Einträge weitergereicht werden
	 */
	public LessEqualsThresholdFilterMappingStore(final double lessEqualsThreshold, final IMappingStore ms) {
		this.lessEqualsThreshold = lessEqualsThreshold;
		this.ms = ms;
	}

	public void add(final IObjectInstance o1, final IObjectInstance o2, final ISimilarity sim) throws MappingStoreException {
		// Only similarities strictly above the threshold are passed on. With threshold 0.5, an
		// entry with 0.5 is dropped and one with 0.51 is passed.
		if( sim.getSim() > this.lessEqualsThreshold) {
			this.ms.add(o1,o2,sim);
		}
	}

	public void add(final IMappingEntry me) throws MappingStoreException {
		if( me.getSimilarity().getSim() > this.lessEqualsThreshold) {
			this.ms.add(me);
		}
	}

	/**
	 * The target store is not opened or closed here, so the caller must open and close ms itself.
	 */
	public void openStore() throws MappingStoreException {
	}

	public void closeStore() throws MappingStoreException {
	}




}
