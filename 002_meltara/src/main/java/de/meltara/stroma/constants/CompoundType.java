package de.meltara.stroma.constants;

/**
 * How the modifier of a compound is joined to its head: "stepmother", "step-mother", "step mother".
 */
public enum CompoundType {
    CLOSED, HYPHENED, OPEN
}
