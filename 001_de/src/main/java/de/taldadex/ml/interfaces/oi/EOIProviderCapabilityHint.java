package de.taldadex.ml.interfaces.oi;

/**
 * What kind of source backs a provider or mapping.
 */
public enum EOIProviderCapabilityHint {
	FILELIKE, MEMORY, DBLIKE, PREFETCHING
}
