/*
 * Wraps a JDOM element as an object instance, storing the given id under the given id attribute
 * name and the element under the key "element".
 */
package de.taldadex.ml.impl.oi.file.xml.jdom;

import de.taldadex.ml.impl.ObjectInstance;

import org.jdom.Element;

/**
 * ObjectInstances based on JDOM DOM API.
 */
public class JDOMElementObjectInstance extends ObjectInstance {

	private static final long serialVersionUID = 1L;
	public static final String ELEMENT_KEY = "element";
	
	public JDOMElementObjectInstance(String idAttribute, Object id, final Element elm) {
		super(idAttribute, id, ELEMENT_KEY, elm);
	}


	
}
