package de.meltara.stroma.structure.mapping;

import de.meltara.stroma.CorrespondenceValidator;
import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.Thresholds;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.gui.mainmenu.MappingVisualizer;
import de.meltara.stroma.structure.correspondence.BaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.element.IElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An mapping with a list of enriched correspondences
 * 
 * 
 */
public class EnrichedMapping {
	
	/** The list of enriched correspondences */
	private List<IEnrichedCorrespondence> correspondences = new ArrayList<IEnrichedCorrespondence>();
	
	/** The repository provider that contains all IS-A repositories */
	private RepositoryProvider repositoryProvider;

	/**
	 * Standard constructor
	 */
	public EnrichedMapping() {

	}
	
	/**
	 * Constructor with params
	 * @param repositoryProvider The provided IS-A repository
	 */
	public EnrichedMapping(RepositoryProvider repositoryProvider) {
		// With the default constructor this stays null, and selectCorrespondences then skips the
		// validator check.
		this.repositoryProvider = repositoryProvider;
	}

	/**
	 * Get all correspondences of the mapping.
	 * 
	 * @return All correspondences
	 */
	public List<IEnrichedCorrespondence> getCorrespondences() {
		// Returns the live internal list, so changes made by the caller change this mapping.
		return correspondences;
	}
	
	/**
	 * Add a new correspondence
	 * @param correspondence The correspondence
	 */
	public void addCorrespondence(IEnrichedCorrespondence correspondence) {
		this.correspondences.add(correspondence);
	}
	
	/**
	 * Return the number of non-equal correspondences
	 * @return Non-Equal correspondence number
	 */
	public int getNumberOfNonEqualCorrespondences() {
		int counter = 0;
		
		for (IEnrichedCorrespondence correspondence : correspondences) {
			RelationType type = correspondence.getCorrespondenceType();
			// Null, EQUAL and UNDECIDED types are not counted; every other type is.
			if (type != RelationType.EQUAL && type != null && type != RelationType.UNDECIDED) {
				counter++;
			}
		}
		
		return counter;
	}
	
	/**
	 * Return the specified correspondence
	 * @param correspondence The correspondence
	 * @return Correspondence
	 */
	public IBaseCorrespondence getCorrespondence(IBaseCorrespondence correspondence) {
		if (correspondence == null) return null;
		IElement srcElement = correspondence.getSourceElement();
		IElement trgElement = correspondence.getTargetElement();
		
		// Same matching as in BaseMapping: equals on both elements, first match wins, null when
		// none.
		for (IBaseCorrespondence bc : this.correspondences) {
			if (bc.getSourceElement().equals(srcElement) && bc.getTargetElement().equals(trgElement)) {
				return bc;
			}
		}
		
		return null;
	}
	
	/**
	 * Return the correspondence list as coma separated string
	 * @return Correspondence list
	 */
	public String getCorrespondenceListAsString() {
		// Each correspondence is on its own line, including a trailing newline after the last one.
		StringBuffer sb = new StringBuffer();
		
		for (IEnrichedCorrespondence correspondence : this.correspondences) {
			sb.append(correspondence.getCorrespondenceInComaNotation());
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Select correspondences based on a threshold
	 * @param threshold The threshold
	 * @return An empty list
	 */
	public List<IEnrichedCorrespondence> selectCorrespondences(double threshold) {
		List<IEnrichedCorrespondence> deletedCorrespondences = new ArrayList<IEnrichedCorrespondence>();
		
		for (int i = 0; i < this.correspondences.size(); i++) {
			IEnrichedCorrespondence correspondence = this.correspondences.get(i);
			
			// ignore a certain confidence
			if (correspondence.getConfidence() < threshold && correspondence.getConfidence() != -1) {
				
				// Every candidate must have a result set, otherwise this throws.
				RelationType type = correspondence.getResultSet().getRelationType();
				double typeConfidence = correspondence.getResultSet().getTypeConfidenceWithoutHeuristics();
				
				// ignore the correspondence if it is 'undecided' or if the specified confidence is not alright
				if (type == RelationType.UNDECIDED || type == RelationType.RELATED || 
					typeConfidence < Thresholds.typeConfidenceTheshold)
				{	
					// UNDECIDED or RELATED types, or a type confidence below the global threshold,
					// are removed without asking the validator.
					removeCorrespondence(i, correspondence);
					// Step back so the element shifted into position i is not skipped.
					i--;
				// otherwise remove it only if the validator reports a mismatch
				} else if (repositoryProvider != null) {
					// Reached only for decided types with enough type confidence, and only when a
					// repository provider was supplied.
					CorrespondenceValidator correspondenceValidator = new CorrespondenceValidator(this.repositoryProvider);
					boolean isMisMatch = correspondenceValidator.isMisMatch(correspondence);
					if (isMisMatch) {
						removeCorrespondence(i, correspondence);
						i--;
					}
				}
			}
		}
		
		return deletedCorrespondences;
	}
	
	/**
	 * Remove a correspondence from the list.
	 * @param index The index (list position) of the correspondence to be removed
	 * @param correspondence The correspondence to be removed
	 * @return The removed correspondence
	 */
	private IBaseCorrespondence removeCorrespondence(int index, IEnrichedCorrespondence correspondence) {
		// index must be the position of correspondence in the list. The returned object is a new
		// BaseCorrespondence with confidence 0, not the removed instance.
		this.correspondences.remove(index);
		return new BaseCorrespondence(correspondence.getSourceElement(),
						correspondence.getTargetElement(), 0f);
	}
	
	/**
	 * Get the set of correspondences as formatted list
	 * @return Formatted correspondence list
	 */
	public Vector<String> getFormattedCorrespondences() {
		MappingVisualizer mappingVisualizer = new MappingVisualizer();
		return mappingVisualizer.getFormattedCorrespondences(correspondences);
	}
}
