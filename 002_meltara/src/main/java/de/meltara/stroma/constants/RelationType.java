package de.meltara.stroma.constants;

/**
 * The relation types a correspondence can have. The ids 0 to 5 follow the order of the constants
 * (as the repository's path types do).
 */
public enum RelationType {
    EQUAL, IS_A, INVERSE_IS_A, HAS_A, PART_OF, RELATED, UNDECIDED;

    /**
     * Returns the type with the given id, UNDECIDED for an unknown id.
     */
    public static RelationType getTypeFromId(int id) {
        if (id < 0 || id >= values().length) {
            return UNDECIDED;
        }
        return values()[id];
    }

    /**
     * Returns the text of the type in an exported alignment; null counts as UNDECIDED.
     */
    public static String getAtomRelationType(RelationType type) {
        if (type == null) {
            return "undecided";
        }
        switch (type) {
        case EQUAL:
            return "equal";
        case IS_A:
            return "is-a";
        case INVERSE_IS_A:
            return "inverse is-a";
        case HAS_A:
            return "has-a";
        case PART_OF:
            return "part-of";
        case RELATED:
            return "related";
        default:
            return "undecided";
        }
    }
}
