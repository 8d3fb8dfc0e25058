/*
 * Holds an imported match between two elements and its confidence, all fixed at construction. The
 * string form names the elements by path or by name.
 */
package de.meltara.stroma.structure.correspondence;

import de.meltara.stroma.structure.element.IElement;

/**
 * An imported correspondence.
 */
public class BaseCorrespondence implements IBaseCorrespondence {

	private IElement sourceElement;
	private IElement targetElement;
	private float confidence;

	public BaseCorrespondence(IElement sourceElement, IElement targetElement, float confidence) {
		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
		this.confidence = confidence;
	}

	@Override
	public IElement getSourceElement() {
		return sourceElement;
	}

	@Override
	public IElement getTargetElement() {
		return targetElement;
	}

	@Override
	public float getConfidence() {
		return confidence;
	}

	@Override
	public String getCorrespondenceAsString(boolean fullPaths) {
		if (fullPaths) {
			// For example "Order.ShipTo.City <-> Address.City: 0.8", with the float printed by
			// Java's own formatting.
			return sourceElement.getElementPath() + " <-> " + targetElement.getElementPath() + ": " + confidence;
		}
		return sourceElement.getElementName() + " <-> " + targetElement.getElementName() + ": " + confidence;
	}
}
