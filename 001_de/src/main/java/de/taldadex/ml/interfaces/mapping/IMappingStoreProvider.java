package de.taldadex.ml.interfaces.mapping;

/**
 * A mapping that can be written and read.
 */
public interface IMappingStoreProvider extends IMappingStore, IMappingProvider {
}
