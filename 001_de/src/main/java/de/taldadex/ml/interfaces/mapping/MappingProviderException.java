/*
 * Checked exception for mapping providers, built either from a message or from a cause it wraps.
 */
package de.taldadex.ml.interfaces.mapping;

public class MappingProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public MappingProviderException(String message) {
		super(message);
	}

	public MappingProviderException(Throwable cause) {
		super(cause);
	}
}
