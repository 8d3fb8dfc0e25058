/*
 * Holds one correspondence, two object instances and a similarity, with equality and hashing that
 * look only at the pair, so that lookups and set operations find an entry whatever its similarity.
 */
package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.ISimilarity;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Objects;

/**
 * A correspondence. Two entries are equal when their left and right instances are equal,
 * whatever their similarity; a mapping container entry with the same pair is equal too.
 */
public class MappingEntry implements IMappingEntry {

	private final IObjectInstance left;
	private final IObjectInstance right;
	private final ISimilarity similarity;

	public MappingEntry(IObjectInstance left, IObjectInstance right, ISimilarity similarity) {
		this.left = left;
		this.right = right;
		this.similarity = similarity;
	}

	@Override
	public IObjectInstance getLeft() {
		return left;
	}

	@Override
	public IObjectInstance getRight() {
		return right;
	}

	@Override
	public ISimilarity getSimilarity() {
		return similarity;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IMappingEntry) {
			IMappingEntry me = (IMappingEntry) obj;
			// Both sides are compared with Objects.equals, so a null side matches only a null
			// side; the similarity is left out, so a to x at 0.8 equals a to x at 0.2.
			return Objects.equals(left, me.getLeft()) && Objects.equals(right, me.getRight());
		}
		if (obj instanceof IMappingContainerEntry) {
			IMappingContainerEntry mce = (IMappingContainerEntry) obj;
			return Objects.equals(left, mce.getLeft()) && Objects.equals(right, mce.getRight());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes left and right only, the same fields equals compares, so entries of one pair with
		// different similarities get the same hash.
		return Objects.hash(left, right);
	}

	@Override
	public String toString() {
		// A null side prints as null instead of throwing, and the similarity prints through its
		// own toString.
		return (left == null ? null : left.getId()) + " - " + (right == null ? null : right.getId()) + ": " + similarity;
	}
}
