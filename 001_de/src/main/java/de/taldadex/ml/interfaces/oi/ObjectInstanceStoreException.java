/*
 * Checked exception for instance stores, always built around a cause.
 */
package de.taldadex.ml.interfaces.oi;

public class ObjectInstanceStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectInstanceStoreException(Throwable cause) {
		super(cause);
	}
}
