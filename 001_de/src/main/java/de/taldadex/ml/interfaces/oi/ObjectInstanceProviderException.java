/*
 * Checked exception for instance providers, built either from a message or from a cause it wraps.
 */
package de.taldadex.ml.interfaces.oi;

public class ObjectInstanceProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectInstanceProviderException(String message) {
		super(message);
	}

	public ObjectInstanceProviderException(Throwable cause) {
		super(cause);
	}
}
