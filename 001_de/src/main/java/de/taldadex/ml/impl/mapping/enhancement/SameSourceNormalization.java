/*
 * Orders a mapping entry's two instances by id, so that the id that is lower by String.compareTo
 * sits on the left.
 */
package de.taldadex.ml.impl.mapping.enhancement;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;

public class SameSourceNormalization {
	public IMappingEntry norm(IMappingEntry me) {
		String id1 = me.getLeft().getId();
		String id2 = me.getRight().getId();
		
		// When both ids are equal, the entry itself is returned.
		if( id1.compareTo(id2) > 0) {
			return new MappingEntry(me.getRight(), me.getLeft(), me.getSimilarity());
		}
		
		return me;
	}
}
