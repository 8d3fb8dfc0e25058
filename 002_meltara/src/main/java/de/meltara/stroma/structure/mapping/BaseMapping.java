package de.meltara.stroma.structure.mapping;

import de.meltara.stroma.gui.mainmenu.MappingVisualizer;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.element.IElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stores a correspondence between two business vocabularies. Contains all
 * links between the two vocabularies.
 * 
 */
public class BaseMapping {
	
	/** All correspondences */
	private List<IBaseCorrespondence> correspondences = new ArrayList<IBaseCorrespondence>();
	
	/** The element provider of the source and target elements of the correspondences */
	private ElementProvider elementProvider;
	
	/**
	 * Add a new correspondence.
	 * @param correspondence The correspondence
	 */
	public void addCorrespondence(IBaseCorrespondence correspondence) {
		this.correspondences.add(correspondence);
	}
	
	/**
	 * Return all correspondences
	 * @return Correspondence
	 */
	public List<IBaseCorrespondence> getCorrespondences() {
		// Returns the live internal list, so changes made by the caller change this mapping.
		return this.correspondences;
	}
	
	/**
	 * Set the element provider which contains all the source and target elements
	 * of the correspondences
	 * @param elementProvider The element provider
	 */
	public void setElementProvider(ElementProvider elementProvider) {
		this.elementProvider = elementProvider;
	}
	
	/**
	 * Return the specified correspondence
	 * @param correspondence The correspondence
	 * @return Correspondence
	 */
	public IBaseCorrespondence getCorrespondence(IBaseCorrespondence correspondence) {
		// A null argument yields null. Matching uses equals on both source and target elements,
		// not element paths as the counting methods do. Returns the first stored match, or null if
		// none.
		if (correspondence == null) return null;
		IElement srcElement = correspondence.getSourceElement();
		IElement trgElement = correspondence.getTargetElement();
		
		for (IBaseCorrespondence bc : this.correspondences) {
			if (bc.getSourceElement().equals(srcElement) && bc.getTargetElement().equals(trgElement)) {
				return bc;
			}
		}
		
		return null;
	}
	
	/**
	 * Return the number of links to a certain source node.
	 * @param sourceNode The source node
	 * @return The number of links to the source node
	 */
	public int getNumberOfSourceNodeLinks(IElement sourceNode) {
		int counter = 0;
		
		for (IBaseCorrespondence correspondence : correspondences) {
			// Nodes are compared by element path, so distinct element objects with the same path
			// count as the same node. sourceNode must not be null.
			if (correspondence.getSourceElement().getElementPath().equals(sourceNode.getElementPath())) {
				counter++;
			}
		}
		
		return counter;
	}
	
	/**
	 * Return all target elements linked to a certain source node
	 * @param sourceNode The source node
	 * @return A list of all linked target elements
	 */
	public List<IElement> getAllTargetElements(IElement sourceNode) {
		List<IElement> elements = new ArrayList<IElement>();
		
		for (IBaseCorrespondence correspondence : correspondences) {
			// Result is in list order and may hold the same target twice if duplicate
			// correspondences exist; empty list when nothing matches.
			if (correspondence.getSourceElement().getElementPath().equals(sourceNode.getElementPath())) {
				elements.add(correspondence.getTargetElement());
			}
		}
		
		return elements;
	}
	
	/**
	 * Return all source elements linked to a certain target node
	 * @param targetNode The target node
	 * @return A list of all linked source elements
	 */
	public List<IElement> getAllSourceElements(IElement targetNode) {
		List<IElement> elements = new ArrayList<IElement>();
		
		for (IBaseCorrespondence correspondence : correspondences) {
			if (correspondence.getTargetElement().getElementPath().equals(targetNode.getElementPath())) {
				elements.add(correspondence.getSourceElement());
			}
		}
		
		return elements;
	}
	
	/**
	 * Return the number of links to a certain target node.
	 * @param targetNode The target node
	 * @return The number of links to the target node
	 */
	public int getNumberOfTargetNodeLinks(IElement targetNode) {
		int counter = 0;
		
		for (IBaseCorrespondence correspondence : correspondences) {
			if (correspondence.getTargetElement().getElementPath().equals(targetNode.getElementPath())) {
				counter++;
			}
		}
		
		return counter;
	}
	
	/**
	 * Delete the specified correspondence list
	 * @param correspondenceList The correspondence list
	 */
	public void deleteCorrespondences(List<IBaseCorrespondence> correspondenceList) {
				
		for (IBaseCorrespondence correspondence : correspondenceList) {
			// A null entry ends the whole deletion, so entries after it in correspondenceList are
			// not processed.
			if (correspondence == null) return;
			IElement srcElement = correspondence.getSourceElement();
			IElement trgElement = correspondence.getTargetElement();
			
			for (int i = 0; i < this.correspondences.size(); i++) {
				IBaseCorrespondence bc = this.correspondences.get(i);
				if (bc.getSourceElement().equals(srcElement) && bc.getTargetElement().equals(trgElement)) {
					this.correspondences.remove(i);
					// Step back after removal so the element shifted into position i is checked
					// too; every stored duplicate with the same source and target is removed.
					i--;
				}
			}
		}
	}
	
	/**
	 * Get the set of correspondences as formatted list
	 * @return Formatted correspondence list
	 */
	public Vector<String> getFormattedCorrespondences() {
		MappingVisualizer mappingVisualizer = new MappingVisualizer();
		return mappingVisualizer.getFormattedCorrespondences(correspondences);
	}

	/**
	 * Return the element provider
	 * @return The element provider
	 */
	public ElementProvider getElementProvider() {
		return elementProvider;
	}
}
