package de.meltara.stroma.structure.correspondence;

import de.meltara.stroma.structure.element.IElement;

/**
 * A correspondence between a source and a target element.
 */
public interface IBaseCorrespondence {

	public IElement getSourceElement();

	public IElement getTargetElement();

	/** The confidence of the match, -1 when none was given */
	public float getConfidence();

	/**
	 * "source <-> target: confidence", with the element paths if fullPaths is set, else with the
	 * element names.
	 */
	public String getCorrespondenceAsString(boolean fullPaths);
}
