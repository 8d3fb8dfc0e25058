package de.taldadex.ml.interfaces.matcher;

/**
 * Names the matcher run whose mapping a container keeps.
 */
public interface IMatcherConfiguration {

	String getName();
}
