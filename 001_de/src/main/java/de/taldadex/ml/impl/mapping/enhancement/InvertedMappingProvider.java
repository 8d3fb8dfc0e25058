/*
 * Presents another mapping provider with its two sides swapped. The left and right instance
 * providers trade places, and every entry is re-created with left and right reversed while keeping
 * its similarity.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.mapping.AbstractMapping;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.mapping.MappingProviderException;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;

public class InvertedMappingProvider extends AbstractMapping implements IMappingProvider {

	private IMappingProvider originalMapping;

	public InvertedMappingProvider(IMappingProvider mappingToInvert) {
		this.originalMapping = mappingToInvert;
	}
	
	public IObjectInstanceProvider getLeftOip() {
		return originalMapping.getRightOip();
	}

	public IObjectInstanceProvider getRightOip() {
		return originalMapping.getLeftOip();
	}

	/**
	 * Each call asks the wrapped provider for a fresh iterator and swaps entries as they are read,
	 * without buffering them.
	 */
	public Iterator<IMappingEntry> iterator() {

		Iterator<IMappingEntry> originalIterator = this.originalMapping.iterator();
		
		return new Iterator<IMappingEntry>() {
			public boolean hasNext() {
				return originalIterator.hasNext();
			}

			public IMappingEntry next() {
				IMappingEntry original = originalIterator.next();
				// A new MappingEntry is built for each element, and the original entry is left
				// untouched.
				return new MappingEntry(original.getRight(), original.getLeft(), original.getSimilarity());
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}

	public int getSize() {
		return originalMapping.getSize();
	}

	public void openProvider() throws MappingProviderException {
		originalMapping.openProvider();
	}

	public void closeProvider() throws MappingProviderException {
		originalMapping.closeProvider();
	}

	/**
	 * The UID is passed through unchanged, so this inverted view and the wrapped provider report
	 * the same UID.
	 */
	public String getUID() {
		return originalMapping.getUID();
	}

}
