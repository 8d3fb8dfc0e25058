package de.meltara.stroma.structure.mapping;

import de.meltara.stroma.structure.element.IElement;

import java.util.HashMap;

/**
 * Hashmap that stores all source and target elements and can be used to get them
 * by using their element path
 * 
 */
public class ElementProvider {
	
	/** Source elements */
	private HashMap<String, IElement> sourceElements = new HashMap<String, IElement>();

	/** Target elements */
	private HashMap<String, IElement> targetElements = new HashMap<String, IElement>();
	
	/**
	 * Add a source element
	 * @param element Source element
	 */
	public void addSourceElement(IElement element) {
		// Keyed by element path: adding a second element with an existing path replaces the first,
		// so the counts below are counts of distinct paths.
		this.sourceElements.put(element.getElementPath(), element);
	}
	
	/**
	 * Add a target element
	 * @param element Target element
	 */
	public void addTargetElement(IElement element) {
		// Source and target elements live in separate maps, so the same path may exist on both
		// sides without conflict.
		this.targetElements.put(element.getElementPath(), element);
	}
	
	/**
	 * Return the source element with the specified element path
	 * @param elementPath The element path (identifier)
	 * @return Source element
	 */
	public IElement getSourceElement(String elementPath) {
		// Returns null for an unknown path.
		return this.sourceElements.get(elementPath);
	}
	
	/**
	 * Return the target element with the specified element path
	 * @param elementPath The element path (identifier)
	 * @return Target element
	 */
	public IElement getTargetElement(String elementPath) {
		return this.targetElements.get(elementPath);
	}
	
	/**
	 * Return the number of source elements
	 * @return Number of source elements
	 */
	public int getNumberOfSourceElements() {
		return this.sourceElements.size();
	}
	
	/**
	 * Return the number of target elements
	 * @return Number of target elements
	 */
	public int getNumberOfTargetElements() {
		return this.targetElements.size();
	}
}
