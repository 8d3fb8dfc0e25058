package de.taldadex.hashrepository.pathbuilder;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.Path;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.repository.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds paths in HASHreposiTory.
 */
public class PathManager {

  private Repository hashRepository;
  private ConceptEntry sourceConcept;
  private ConceptEntry targetConcept;
  /**
   * Both maps are keyed by leaf concept name and hold one path per leaf. A later put for the same
   * leaf replaces the earlier path.
   */
  private Map<String, Path> sourcePaths;
  private Map<String, Path> targetPaths;
  private Set<String> sourceLeafes;
  private Set<String> targetLeafes;
  private int pathLengthThreshold;
  private List<Path> paths;
  private ResultPathManager resultPathManager;
  private boolean usedNodeDegreeComparison;


  /**
   * Initializes the global class variables.
   *
   * @param hashRepository The repository with all concept entries.
   * @param pathLengthThreshold The maximum length of the paths to be build.
   * @param correspondencePreprocessor Applies several methods to increase the success probability in
   *                                   HASHreposiTory.
   */
  public PathManager(final Repository hashRepository, final int pathLengthThreshold,
    final CorrespondencePreprocessor correspondencePreprocessor) {
    this.hashRepository = hashRepository;
    sourcePaths = new HashMap<String, Path>();
    targetPaths = new HashMap<String, Path>();
    sourceLeafes = new HashSet<String>();
    targetLeafes = new HashSet<String>();
    this.pathLengthThreshold = pathLengthThreshold;
    paths = new ArrayList<Path>();
    resultPathManager = new ResultPathManager(correspondencePreprocessor, hashRepository);
  }


  /**
   * Handles the process for the path building. After the initialization of the variables and the initial
   * path building of step 1 in HASHreposiTory, additional paths will be gradually build.
   *
   * @param concept1 The source concept of the user query.
   * @param concept2 The target concept of the user query.
   */
  public void determineResult(final String concept1, final String concept2) {
    // Reset on every call, because the same PathManager reports this flag after each query.
    usedNodeDegreeComparison = false;

    String con1 = concept1.toLowerCase();
    String con2 = concept2.toLowerCase();

    // Same concepts result in an identity path
    if (con1.equals(con2)) {
      resultPathManager.addIdentityPath(con1);

    } else if (hashRepository.conceptExists(con1) && hashRepository.conceptExists(con2)) {

      sourceConcept = hashRepository.getConceptEntry(con1);
      targetConcept = hashRepository.getConceptEntry(con2);

      determinePaths();

      // Fallback when no path was found: the node degree quotient decides the direction. Example:
      // degrees 12 and 3 give 4.0; with a threshold of 3 the result is INVERSE_IS_A. A degree of 0
      // in the divisor gives Infinity, and 0/0 gives NaN, which fails both comparisons.
      if (resultPathManager.getAllResultPaths().size() == 0) {
        if (Settings.enableNodeDegreeComparison
          && hashRepository.getConceptEntry(con1) != null
          && hashRepository.getConceptEntry(con2) != null) {

          int degree1 = hashRepository.getConceptEntry(con1).getRelationsList().size();
          int degree2 = hashRepository.getConceptEntry(con2).getRelationsList().size();

          if ((double) degree1 / degree2 > Settings.nodeDegreeQuotientThreshold) {
            usedNodeDegreeComparison = true;
            resultPathManager.addPath(con1, con2, PathType.INVERSE_IS_A);

          } else if ((double) degree2 / degree1 > Settings.nodeDegreeQuotientThreshold) {
            usedNodeDegreeComparison = true;
            resultPathManager.addPath(con1, con2, PathType.IS_A);
          }
        }
      }
    }
  }


  /**
   * Handles the path building. Gradually applies the path building according to the defined maximum path
   * length.
   */
  private void determinePaths() {

    // Direct relations
    List<RelationEntry> successfulRelations = buildSimplePaths(sourceConcept, true);
    if (successfulRelations.size() > 0) {
      for (RelationEntry relationEntry : successfulRelations) {
        Path path = new Path(sourceConcept);
        path.addRelation(relationEntry);
        paths.add(path);
      }

      resultPathManager.addPathsToResultList(paths);
      // Search stages stop at the first one that yields result paths, unless allPathsOption is
      // set.
      if (resultPathManager.getNumberOfResultPaths() > 0 && !Settings.allPathsOption) {
        return;
      }
    }

    // Single relations of source and target combined
    if (pathLengthThreshold > 1) {
      // The returned list is not needed here; the call only fills targetLeafes and targetPaths.
      buildSimplePaths(targetConcept, false);
      List<String> matches = determineMatches();
      if (matches.size() > 0) { combinePaths(matches); }
      // paths accumulates across stages, and the whole list is handed over again at each stage.
      resultPathManager.addPathsToResultList(paths);
      if (resultPathManager.getNumberOfResultPaths() > 0 && !Settings.allPathsOption) {
        return;
      }

      // Two relations from the source concept
      if (pathLengthThreshold > 2) {

        // Source leaves now also include two-step targets. A leaf reachable in one and in two
        // steps keeps the two-relation path, so combined paths are at most 3 long here and 4 after
        // the target stage.
        buildComplexPaths(sourceConcept, true);
        matches = determineMatches();
        if (matches.size() > 0) { combinePaths(matches); }
        resultPathManager.addPathsToResultList(paths);
        if (resultPathManager.getNumberOfResultPaths() > 0 && !Settings.allPathsOption) {
          return;
        }

        // Two relations from the target concept
        if (pathLengthThreshold > 3) {

          buildComplexPaths(targetConcept, false);
          matches = determineMatches();
          if (matches.size() > 0) { combinePaths(matches); }

          resultPathManager.addPathsToResultList(paths);
        }
      }
    }
  }


  /**
   * Creates paths with a single relation.
   *
   * @param conceptEntry The concept to process in this step.
   * @param isSourceConcept Indicates if the specified concept represents the source or target concept.
   * @return A list of all relations between the specified concept and the target concept.
   */
  private List<RelationEntry> buildSimplePaths(
    final ConceptEntry conceptEntry, final boolean isSourceConcept) {

    List<RelationEntry> relations = conceptEntry.getRelationsList();
    List<RelationEntry> successfulRelations = new ArrayList<RelationEntry>();

    for (RelationEntry relation : relations) {

      if (relation.getLanguage() != hashRepository.getLanguage()) { continue; }

      // Skip relations pointing back to the concept itself
      ConceptEntry target = relation.getTargetConcept();
      // A relation from a concept to itself would create a trivial leaf and is skipped.
      if (target.getConceptName().equalsIgnoreCase(conceptEntry.getConceptName())) { continue; }

      Path path = new Path(conceptEntry);
      path.addRelation(relation);

      if (isSourceConcept) {
        sourceLeafes.add(target.getConceptName());
        sourcePaths.put(target.getConceptName(), path);
      } else {
        targetLeafes.add(target.getConceptName());
        targetPaths.put(target.getConceptName(), path);
      }

      // Relations reaching the target concept directly
      if (target.getConceptName().equalsIgnoreCase(targetConcept.getConceptName())) {
        successfulRelations.add(relation);
      }

    }

    return successfulRelations;
  }


  /**
   * Creates paths with two relations.
   *
   * @param conceptEntry The concept to process in this step.
   * @param isSourceConcept Indicates if the specified concept represents the source or target concept.
   */
  private void buildComplexPaths(
    final ConceptEntry conceptEntry, final boolean isSourceConcept) {

    List<RelationEntry> relations = conceptEntry.getRelationsList();

    // Creates the two-relation paths for each relation
    for (RelationEntry relation : relations) {
      if (relation.getLanguage() != hashRepository.getLanguage()) { continue; }

      ConceptEntry target = relation.getTargetConcept();
      List<RelationEntry> subRelations = target.getRelationsList();

      if (target.getConceptName().equalsIgnoreCase(conceptEntry.getConceptName())) { continue; }

      for (RelationEntry subRelation : subRelations) {
        if (subRelation.getLanguage() != hashRepository.getLanguage()) { continue; }
        ConceptEntry subTarget = subRelation.getTargetConcept();

        // Skip circular paths
        if (subTarget.getConceptName().equalsIgnoreCase(conceptEntry.getConceptName())) { continue; }
        if (subTarget.getConceptName().equalsIgnoreCase(target.getConceptName())) { continue; }

        Path path = new Path(conceptEntry);
        path.addRelation(relation);
        path.addRelation(subRelation);

        if (isSourceConcept) {
          sourceLeafes.add(subTarget.getConceptName());
          sourcePaths.put(subTarget.getConceptName(), path);
        } else {
          targetLeafes.add(subTarget.getConceptName());
          targetPaths.put(subTarget.getConceptName(), path);
        }
      }
    }
  }


  /**
   * Combines all paths of the source and target concepts.
   *
   * @param matches All matching paths between the source and the target concept.
   */
  private void combinePaths(final List<String> matches) {

    for (String matchConcept : matches) {

      Path sourcePath = sourcePaths.get(matchConcept);
      Path targetPath = targetPaths.get(matchConcept);

      // Clones the path in order to avoid inverting the stored target path
      Path clonedTargetPath = new Path(targetPath.getConcepts(), targetPath.getRelations());

      // Skips a match when the source path already ends at the target, or when the target path
      // already runs from source to target.
      if ((sourcePath.getFirstConcept().getConceptName().equalsIgnoreCase(
        sourceConcept.getConceptName())
        && sourcePath.getLastConcept().getConceptName().equalsIgnoreCase(targetConcept.getConceptName()))
        || (clonedTargetPath.getFirstConcept().getConceptName().equalsIgnoreCase(
          sourceConcept.getConceptName())
          && clonedTargetPath.getLastConcept().getConceptName().equalsIgnoreCase(
            targetConcept.getConceptName()))) {
        continue;
      }

      // Inverting the copy turns target→match into match→target, so the concatenation reads
      // source→match→target.
      clonedTargetPath.invertPath();
      Path concatenatedPath = sourcePath.concatenatePath(clonedTargetPath);
      paths.add(concatenatedPath);
    }

  }


  /**
   * Determines all matching paths for the source and target concept.
   *
   * @return All matching paths between the source and the target concept.
   */
  private List<String> determineMatches() {

    List<String> matches = new ArrayList<String>();

    // Matches come in HashSet iteration order, which is unspecified.
    for (String leafConcept : sourceLeafes) {

      if (targetLeafes.contains(leafConcept)) { matches.add(leafConcept); }
    }

    return matches;
  }

  /**
   * Returns the resultPathManager.
   *
   * @return The ResultPathManager.
   */
  public ResultPathManager getResultPathManager() {
    return resultPathManager;
  }

  /**
   * Returns if the node degree comparison has been used.
   *
   * @return If the node degree comparison has been used.
   */
  public boolean usedNodeDegreeComparison() {
    return usedNodeDegreeComparison;
  }

}
