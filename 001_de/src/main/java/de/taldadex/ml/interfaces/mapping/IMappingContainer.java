package de.taldadex.ml.interfaces.mapping;

import java.util.Set;

/**
 * The similarities of several mappings per pair, one key per mapping.
 */
public interface IMappingContainer extends Iterable<IMappingContainerEntry> {

	Set<String> getKeySet();
}
