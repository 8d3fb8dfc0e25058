package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.config.Confidence;
import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.Path;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class ConfidenceManager provides methods to calculate the confidence
 * of a path considering the relation and the resource.
 */
public class ConfidenceManager {

	/**
	 * Returns the confidence value for the given path. Two special cases can increase or decrease
	 * the confidence value.
     * <br> A conceptual problem arises when both the is-a and the inverse-is-a relation
     * occur in a path. For example, in the path 
     * <p> A > B > C < D > E
     * <p>
     * where there is no direct relation between A and E.
     * B is-a superclass of C but also subclass of A. Likewise, D is a subclass of C but also superclass of E.
     * So if B was a superclass of D, all objects of A would also be objects of E. But as only C lies in between,
     * there cannot be a superclass-subclass relation between both.
     * <br> Also, if a path contains relations of both homogeneous (is-a) and heterogeneous (has-a) relations,
     * it should be made more unlikely that it is related.
     * <br> The scores of wordnet relations hierarchies are higher than paths that contain at least one concept
     * from e.g. Wikipedia, which increases the chance of wrong relation derivation.
     * 
     * @param path the path to check the confidence of
     * @return the specific confidence value of the path
	 */
	public double getPathConfidence(Path path){
		
		// A zero is the signal ResultPathManager uses to skip a path entirely.
		if(this.containsUniversalConcepts(path))
			return 0.0;
		
		// The product starts at 1. An empty relation list keeps 1 and, being WordNet-only, also
		// receives the bonus.
		double confidence = 1;
		Set<PathType> types = new HashSet<PathType>();
		
		// set this false immediately when a relation does not originate from wordnet
		boolean wordNetOnlyPath = true;
		
		List<RelationEntry> relations = path.getRelations();

		for (RelationEntry relationEntry : relations){

			// The set holds each type once, so every reduction below applies at most once, however
			// often a type repeats.
			types.add(relationEntry.getType());
			// If our path contains any other resource than WordNet, then it is not a WordNet-only path.
			if (relationEntry.getResource() != Resource.WORDNET)
				wordNetOnlyPath = false;

			// Keep track of the confidence while iterating over the relations
			double edgeConfidence = this.getEdgeConfidence(relationEntry.getType(), relationEntry.getResource());
			// For example, edge factors 0.8 and 0.5 give 0.4 before the reductions and the bonus.
			confidence *= edgeConfidence;

		}
		
		// Reduce the confidence to make non-plausible paths more unlikely
		// either having both "is-a" and "inverse is-a" types or both
		// hierarchical (has-a, part-of) and homogeneous hierarchies
		if (types.contains(PathType.INVERSE_IS_A) && types.contains(PathType.IS_A))
			confidence -= Confidence.CONTRADICTING_PATHS_REDUCTION;
		
		// This applies for is-a in either direction combined with has-a or part-of.
		if ((types.contains(PathType.IS_A) || types.contains(PathType.INVERSE_IS_A)) &&
			(types.contains(PathType.HAS_A) || types.contains(PathType.PART_OF)))
			confidence -= Confidence.HETEROGENEOUS_PATH_REDUCTION;

		// if the complete path is created from wordnet relations,
		// the confidence should be higher
		if (wordNetOnlyPath)
			confidence += Confidence.WORDNET_ONLY_BONUS;
		
		// The result is not clamped. Reductions and the bonus act on the product without bounds.
		return confidence;
		
	}

	/**
	 * Multiplies the specific type confidence with the specific resource confidence for the given relation.
	 * 
	 * @param type The PathType of the relation.
	 * @param resource The Resource of the relation.
	 * @return The upper confidence boundary for this type source tupel.
	 */
	private double getEdgeConfidence(PathType type, Resource resource) {
		
		// This is the type factor times the resource factor. For example, 0.9 × 0.5 gives 0.45.
		return Confidence.getTypeConfidence(type) * Confidence.getResourceConfidence(resource);
		
	}
	
	/**
	 * Checks whether an inner concept of the path (neither the first nor the last one) is an excluded term.
	 */
	private boolean containsUniversalConcepts(Path path) {
		
		// Only inner concepts, indices 1 to size-2, are checked. A path of one or two concepts is
		// never rejected here.
		boolean containsUniversalConcept = false;
		List<ConceptEntry> concepts = path.getConcepts();
		
		// this only works, if the list does not contain any "null" elements. It should not do so.
		for (int i = 1; i < concepts.size() - 1; i++) {
			
			if (UniversalConceptManager.getInstance().isExcludedTerm(concepts.get(i).getConceptName())){
				containsUniversalConcept = true;
				break;
			}

			// Wikipedia entities can sometimes be a problem because of non-decided labels
			if (concepts.get(i).occursInResource(Resource.WIKIPEDIA) || concepts.get(i).occursInResource(Resource.WIKIPEDIA_FILTERED)
				|| concepts.get(i).occursInResource(Resource.WIKIPEDIA_FIELD_REF)){
				// The Wikipedia exclusion list applies only to concepts that occur in one of the
				// three Wikipedia resources. The general list applies to all.
				if (UniversalConceptManager.getInstance().isExcludedTermWikipedia(concepts.get(i).getConceptName())){
					containsUniversalConcept = true;
					break;
				}
			}

		}
		
		return containsUniversalConcept;
		
	}

	
}
