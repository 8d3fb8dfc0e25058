package de.taldadex.ml.impl.oi.web.exceptions;

/**
 * To differentiate between empty results and exceptions.
 */
public class EmptyResultExeption extends Exception {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new empty result exeption.
	 * 
	 * @param message the message
	 */
	public EmptyResultExeption (String message) {
		// Only a message is stored; no cause is chained, and the no-argument form carries no
		// message at all.
		super(message);
	}
	
	/**
	 * Instantiates a new empty result exeption.
	 */
	public EmptyResultExeption () {}
}
