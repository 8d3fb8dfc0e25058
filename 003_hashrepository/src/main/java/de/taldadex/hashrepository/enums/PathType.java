/*
 * Relation types with a numeric id mapping and inverse pairs: IS_A with INVERSE_IS_A, HAS_A with
 * PART_OF, EQUAL its own inverse.
 */
package de.taldadex.hashrepository.enums;

public enum PathType {
	IS_A, INVERSE_IS_A, HAS_A, PART_OF, EQUAL, RELATED;

	/**
	 * valueOf needs the exact constant name, e.g. "IS_A", and throws IllegalArgumentException
	 * otherwise.
	 */
	public static PathType getPathTypeFromString(final String type) {
		return valueOf(type);
	}

	public static int getTypeId(final PathType type) {
		switch (type) {
			case IS_A:
				return 1;
			case INVERSE_IS_A:
				return 2;
			case HAS_A:
				return 3;
			case PART_OF:
				return 4;
			case EQUAL:
				return 0;
			case RELATED:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * Inverse of getTypeId; any id outside 0 to 5 falls back to EQUAL.
	 */
	public static PathType getTypeFromId(final int id) {
		switch (id) {
			case 0:
				return EQUAL;
			case 1:
				return IS_A;
			case 2:
				return INVERSE_IS_A;
			case 3:
				return HAS_A;
			case 4:
				return PART_OF;
			case 5:
				return RELATED;
		}

		return EQUAL;
	}

	/**
	 * RELATED reaches the default and yields null.
	 */
	public static PathType getInverseType(final PathType type) {
		switch (type) {
			case IS_A:
				return INVERSE_IS_A;
			case INVERSE_IS_A:
				return IS_A;
			case PART_OF:
				return HAS_A;
			case HAS_A:
				return PART_OF;
			case EQUAL:
				return EQUAL;
			default:
				return null;
		}
	}
}
