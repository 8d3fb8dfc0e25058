package de.taldadex.hashrepository.pathbuilder;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.Path;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.repository.ConfidenceManager;
import de.taldadex.hashrepository.repository.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The class ResultPathManager provides methods to keep track of the currently
 * best result path. Other paths are stored in a container to allow comparing
 * the result paths and allow the output of lower ranked paths.
 */
public class ResultPathManager {

    /**
     * used to bundle the settings of the preprocessing.
     */
	private CorrespondencePreprocessor correspondencePreprocessor;
	/**
	 * the reference to the repository built from the source inputs.
	 */
	private Repository hashRepository; 
	/**
	 * Holds the result paths, keyed and sorted by their confidence.
	 */
	private TreeMap<Double, ResultPath> resultPaths; 

    /**
     * create a new ResultPathManager. The object contains a list with the result
     * paths, stored and sorted by their confidence values.
     * 
     * @param correspondencePreprocessor used to bundle the settings of the preprocessing.
     * @param hashRepository the reference to the repository built from the source inputs.
     */
	public ResultPathManager(CorrespondencePreprocessor correspondencePreprocessor, Repository hashRepository) {
		// The preprocessor's removal flags decide which path types are accepted and can override
		// the computed type.
		this.correspondencePreprocessor = correspondencePreprocessor;
		this.hashRepository = hashRepository;
		// TreeMap sorts keys ascending, so the last entry holds the highest confidence. Two paths
		// with equal confidence share one key, and the later one replaces the earlier.
		this.resultPaths = new TreeMap<Double, ResultPath>();

	}
	
	/**
	 * Returns the live map, not a copy. addPathsToResultList installs a new map, so a reference
	 * taken earlier stops showing later results.
	 */
	public TreeMap<Double, ResultPath> getAllResultPaths(){
		return this.resultPaths;
		
	}
	
	/**
	 * Returns the currently best path. Will return null, if added paths have
	 * not achieved the minimal confidence requirement. 
	 * <br> If a single path with high confidence is on hand, it will be returned by this method.
	 * 
	 * @return the ResultPath with the highest confidence
	 */
	public ResultPath getBestResultPath(){
		
		if (this.resultPaths.size() > 0){
			// lastEntry is the highest key, because the map is never empty here.
			return this.resultPaths.lastEntry().getValue(); //returns the last, highest value within the set
		}
		else return null;
	
	}
	
	/**
	 * Inserts a path in the result paths map under the given confidence.
	 * A path already stored with the same confidence is replaced.
	 *
	 * @param confidence the currently best confidence we have
	 * @param resultPath the corresponding resultPath object
	 */
	public void setBestResultPath(double confidence, ResultPath resultPath){
		
		// Skips the threshold and validity checks in addPathsToResultList. The next call to that
		// method discards this entry.
		this.resultPaths.put(confidence, resultPath);
			
	}
	
	/**
	 * A shortcut method to directly insert a path in the result paths object.
     * Adds a path that contains the first concept with a relation of the given
     * type to itself. For example, this could be used, if two correspondence
     * concepts are identical. This will be the case, if the input words do not get a 
     * concept node match in the repository.
     * 
     * @param concept1 the concept to be in the path
     * @param concept2 the second concept (not used)
     * @param type the relation type of the path.
	 */
	public void addPath(String concept1, String concept2, PathType type){
		
		// create the concept entry
		ConceptEntry concept = new ConceptEntry(concept1, Resource.DEFAULT, false);
		
		// create the relation of the given type from the concept to itself
		RelationEntry relationEntry = new RelationEntry(type, Resource.DEFAULT, concept, this.hashRepository.getLanguage());
		
		// adding first relation from source to target concept
		Path path = new Path(concept);	
		// A single relation whose target is the source concept itself. concept2 is never read.
		path.addRelation(relationEntry);
		
		List<Path> list = new ArrayList<Path>();
		list.add(path);
		// This replaces every result stored so far, not just the ones added here.
		this.addPathsToResultList(list);
		
	}
	
	/**
     * Adds all paths in a path list to result list. The paths are checked by
     * several criteria to be valid and be assigned a confidence value.
     * The paths will be added to the path container if the confidence value is
     * higher than the configured confidence threshold.
     * 
     * @param pathList the paths that have been found in a repository
	 */
	public void addPathsToResultList(List<Path> pathList){

		// create the confidence manager object
		ConfidenceManager confidenceManager = new ConfidenceManager();
		
		// clear former resultPaths
		this.resultPaths = new TreeMap<Double, ResultPath>();
		
		// Refresh the confidence values for each path
		// and check if it is counted as a result path
		for (Path path : pathList){
			// The map was just replaced, so only paths from this list can be results after the
			// call.
			ResultPath resultPath = new ResultPath(path);
			double confidence = confidenceManager.getPathConfidence(path);
			
			// getPathConfidence returns exactly 0 for a path with an excluded inner concept. A
			// zero edge factor also gives 0.
			if(confidence == 0)
				continue; // stop executing this single path if the value is zero

			// A null type means the relation mix is inconsistent. checkValidity may still pass
			// null, so it is filtered at the threshold check.
			PathType type = this.determineRelationType(resultPath);
			// Check whether the path container can be saved as a result path
			boolean valid = this.checkValidity(type);
			if (!valid)
				continue; // stop executing this single path if it is not valid
			
			// if we modified a correspondence with modifier removal,
			// we set the type according to the correspondence rules
			if (this.correspondencePreprocessor.usedModifierRemovalOnC1())
				type = PathType.IS_A;
			// Checked after C1, so when both removals were used the type ends as INVERSE_IS_A. The
			// override runs after validation, so an EQUAL path is stored as IS_A or INVERSE_IS_A.
			if (this.correspondencePreprocessor.usedModifierRemovalOnC2())
				type = PathType.INVERSE_IS_A;

			// The comparison is strictly greater, so a path exactly at the threshold is dropped.
			if (type != null && confidence > Settings.confidenceThreshold){
				
				resultPath.setConfidence(confidence);
				resultPath.setType(type);
				
				// Keys are confidences: among paths of equal confidence only the last one in list
				// order survives.
				this.resultPaths.put(confidence, resultPath);
				
			}
			
		}
		
	}
	
	/**
	 * Adds a path that contains one concept.
	 * The relation will be equal to the concept itself. This can be achieved if
	 * two input words are the same and no concept search has been performed.
	 *
	 * @param conceptName the string name of the path's concept node
	 */
	public void addIdentityPath(String conceptName){
		
		// create the concept entry which contains the current keyword
		ConceptEntry concept = new ConceptEntry(conceptName, Resource.DEFAULT, false);
		
		// create the relation of type "equal" from the concept to itself
		RelationEntry relationEntry = new RelationEntry(PathType.EQUAL, Resource.DEFAULT, concept, this.hashRepository.getLanguage());
		
		// adding first relation from source to target concept
		Path path = new Path(concept);	
		path.addRelation(relationEntry);
		
		List<Path> list = new ArrayList<Path>();
		list.add(path);
		// Like addPath, this clears all earlier results.
		this.addPathsToResultList(list);
		
	}
	
	/**
	 * Returns the number of result paths currently stored in the set.
	 * @return the size as integer value
	 */
	public int getNumberOfResultPaths(){
		
		return this.resultPaths.size();
	
	}
	
	/**
     * Returns a path type if all relations in a path are not in contradiction to
     * each other or of heterogeneous type. For example, if a path contained the two
     * relation types "has-a" and "part-of", the method would return null.
     * 
     * @param path the path
     * @return PathType if valid, null if invalid / inconsistent
     */
	private PathType determineRelationType(Path path){
		
		// Relation order matters below. For example, is-a then inverse is-a gives RELATED, while
		// inverse is-a then is-a gives null.
		List<RelationEntry> relations = path.getRelations();
		int passedIsA = 0;
		int passedInverseIsA = 0;
		int passedPartOf = 0;
		int passedHasA = 0;

		// Check for non-homogeneous paths.
		// Continue counting the passed relations
		for (RelationEntry r : relations){
			
			PathType type = r.getType();
			
			// equal relations do not influence the path type
			if (type == PathType.EQUAL)
				continue;
			
			// An is-a is rejected only when it follows an inverse is-a. An inverse is-a after an
			// is-a is allowed.
			if (type == PathType.IS_A){
				
				if (passedInverseIsA > 0)
					return null; // "is-a" after "inverse is-a" not allowed in path
				else 
					passedIsA += 1;
				
			}
				
			if (type == PathType.INVERSE_IS_A)
				passedInverseIsA += 1;
			if (type == PathType.HAS_A)
				passedHasA += 1;
			if (type == PathType.PART_OF)
				passedPartOf += 1;
		
		}
		
		// more than one "is-a" and "inverse is-a" appearing in the path results in invalidness
		if (passedIsA > 1 && passedInverseIsA > 0) return null;
		// For example, is-a, inverse is-a, inverse is-a gives null, even though the order passed
		// the loop.
		if (passedIsA > 0 && passedInverseIsA > 1) return null;
		
		// This is another possible combination of non-homogenuousness, leading to invalidness
		if (passedIsA > 0 && passedInverseIsA > 0 && (passedHasA > 0 || passedPartOf > 0))
			return null;
		// A mix of has-a or part-of with is-a in only one direction still passes. For example,
		// is-a then has-a is typed HAS_A below.
		if (passedHasA > 0 && passedPartOf > 0)
			return null;
		
		// If no relation type has been determined, it is equal
		if (passedHasA == 0 && passedPartOf == 0 && passedIsA == 0 && passedInverseIsA == 0)
			return PathType.EQUAL;
		
		// We only have "is-a" and "inverse is-a" based types
		else if (passedPartOf == 0 && passedHasA == 0){
			
			if (passedIsA > 0 || passedInverseIsA > 0){
				
				// Exactly one of each direction means the ends share a common parent or child,
				// typed RELATED. Any other mix was already rejected above.
				if (passedIsA == 1 && passedInverseIsA == 1 )
					return PathType.RELATED;
				else if (passedIsA > 0)
					return PathType.IS_A;
				else if (passedInverseIsA > 0)
					return PathType.INVERSE_IS_A;
			
			}
			
		} else {
			
			// if the path contains has-a relation type,
			// the path is a has-a path
			if (passedHasA > 0)
				return PathType.HAS_A;
			// if the path contains part-of relation, but no
			// has-a is in the path, it will be a part-of path.
			else if (passedPartOf > 0)
				return PathType.PART_OF;
			
		}
	
		// if none of the above matched, the type is not known
		return null;
		
	}
	
	
	/**
     * Checks if a single path is valid.
     * <p>
     * A Result path is invalid if:
     * <br> - the same head removal is performed and the type is has-a
     * <br> - the modifier removal on the first concept is performed and the type is neither is-a nor equal
     * <br> - the modifier removal on the second concept is performed and the type is neither inverse is-a nor equal
     * 
     * @param type the path type
     * @return true if path fits requirements, false if not
	 */
	private boolean checkValidity(PathType type){
		
		// Under same-head removal, only a has-a type is rejected here; part-of and related pass.
		if (this.correspondencePreprocessor.usedSameHeadRemoval() &&
			type == PathType.HAS_A && type != PathType.PART_OF && type != PathType.RELATED)
			return false;
		// the type must be "is-a" after the removal of modifiers for k1
		if (this.correspondencePreprocessor.usedModifierRemovalOnC1() &&
			type != PathType.IS_A && type != PathType.EQUAL)
			return false;
		// the type must be "inverse is-a" after the removal of modifiers for k2
		if (this.correspondencePreprocessor.usedModifierRemovalOnC2() && 
			type != PathType.INVERSE_IS_A && type != PathType.EQUAL)
			return false;
		
		else return true;
		
	}
	

}
