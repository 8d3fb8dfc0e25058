/*
 * Checked exception for mapping stores, always built around a cause.
 */
package de.taldadex.ml.interfaces.mapping;

public class MappingStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public MappingStoreException(Throwable cause) {
		super(cause);
	}
}
