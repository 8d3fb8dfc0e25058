package de.taldadex.ml.impl.oi.web.exceptions;

public class ResponseProcessingException extends Exception {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new response processing exception.
	 * 
	 * @param message the message
	 */
	public ResponseProcessingException (String message) {
		// Only the message is kept; there is no constructor that takes a cause.
		super(message);
	}
}
