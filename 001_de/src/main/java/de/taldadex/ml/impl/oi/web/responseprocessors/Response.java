package de.taldadex.ml.impl.oi.web.responseprocessors;

import java.io.File;

/**
 * This class encapsulates the data returned by
 * the web service. It either contains the raw response
 * String or the entire xml document.
 * 
 * @see interface IResponseProcessor for more details 
 * about the processing of the responses.
 * 
 *
 */
public class Response {
	/** The response type. */
	private ResponseType responseType;
	
	/** The encoding. */
	private String encoding;

	/**
	 * The Enum ResponseType.
	 */
	enum ResponseType {
		
		/** The XML. */
		XML, /** The JSON. */
 JSON, /** The RSS. */
 RSS, /** The ATOM. */
 ATOM
	}

	/** The response text. */
	private StringBuffer responseText = null;
	
	/** The document. */
	private File document = null;

	/**
	 * Instantiates a new response.
	 * 
	 * No initialization takes place.
	 */
	public Response() {
	}

	/**
	 * Instantiates a new response.
	 *
	 * @param document the document
	 * @param responseType the response type
	 */
	public Response(File document, ResponseType responseType) {
		// ResponseType is package-private, so only code in this package can pass a non-null type
		// here.
		this.document = document;
		this.responseType = responseType;

	}

	/**
	 * Sets the response type.
	 *
	 * @param responseType the new response type
	 */
	public void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}

	/**
	 * Gets the response type.
	 *
	 * @return the response type
	 */
	public ResponseType getResponseType() {
		return responseType;
	}

	/**
	 * Sets the text.
	 *
	 * @param responseText the new text
	 */
	public void setText(String responseText) {
		// The text is copied into a new buffer; getText() hands out that same buffer, so changes
		// made through it are seen by every holder.
		this.responseText = new StringBuffer(responseText);
	}

	/**
	 * Gets the text.
	 *
	 * @return the text
	 */
	public StringBuffer getText() {
		// Checked only when assertions are enabled; otherwise null is returned when no text was
		// set.
		assert (responseText != null) : "No text specified.";
		return responseText;
	}

	/**
	 * Sets the document.
	 *
	 * @param document the new document
	 */
	public void setDocument(File document) {
		this.document = document;
	}

	/**
	 * Gets the documment.
	 *
	 * @return the documment
	 */
	public File getDocumment() {
		// Checked only when assertions are enabled; otherwise null is returned when no file was
		// set.
		assert (document != null) : "No file specified.";
		return document;
	}

	/**
	 * Checks if is file.
	 *
	 * @return true, if is file
	 */
	public boolean isFile() {
		// Tests only for a set reference, not whether the file exists.
		if (document != null) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if is text.
	 *
	 * @return true, if is text
	 */
	public boolean isText() {
		if (responseText != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the encoding.
	 *
	 * @param encoding the new encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding =  encoding;
	}

	/**
	 * Gets the encoding.
	 *
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

}
