package de.taldadex.hashrepository.pathbuilder;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.util.Stemmer;

/**
 * Handles the determination of the relation type between two terms.
 */
public class RelationTypeManager {

  private ResultPathManager resultPathManager;
  private Repository hashRepository;
  private CorrespondencePreprocessor correspondencePreprocessor;
  private String concept1;
  private String concept2;
  private boolean usedPostGMR;
  private boolean usedNodeDegreeComparison;


  /**
   * Instantiates a new RelationTypeManager.
   *
   * @param hashRepository The repository with all concept entries.
   */
  public RelationTypeManager(final Repository hashRepository) {
    this.hashRepository = hashRepository;
  }

  /**
   * Implements the "determine relation type" proceeding. Concepts containing itemizations are not
   * processed.
   *
   * @param c1 The name of the source concept
   * @param c2 The name of the target concept
   */
  public void determineRelationType(final String c1, final String c2) {
    usedPostGMR = false;
    usedNodeDegreeComparison = false;
    resultPathManager = null;
    correspondencePreprocessor = null;

    String con1 = c1;
    String con2 = c2;

    // Stemming happens before the itemization check and the identity check, so both work on stems.
    if (Settings.enableAutoStemming) {
      Stemmer stemmer = new Stemmer();
      con1 = stemmer.getStem(con1, hashRepository.getLanguage());
      con2 = stemmer.getStem(con2, hashRepository.getLanguage());
    }

    concept1 = con1;
    concept2 = con2;

    // Check if the concepts consist of more than one concept
    final String[] itemizationMarker = {",", ";", "&", "/", " and ", " or "};
    for (String marker : itemizationMarker) {
      if (concept1.contains(marker) || concept2.contains(marker)) { return; }
    }

    // Identical concepts result in an identity path
    if (concept1.equalsIgnoreCase(concept2)) {
      // The preprocessor is created only because ResultPathManager requires one; no preprocessing
      // runs for identical concepts.
      correspondencePreprocessor = new CorrespondencePreprocessor(hashRepository, concept1, concept2);
      resultPathManager = new ResultPathManager(correspondencePreprocessor, hashRepository);
      resultPathManager.addIdentityPath(concept1);
    } else {
      resultPathManager = executeQuery();
    }
  }

  /**
   * Executes the query to the repository with the user query.
   *
   * @return The resultPathManager, with all or no resultPaths.
   */
  private ResultPathManager executeQuery() {
    // A null manager signals a rejected query: getType returns null, getConfidence returns 0.0 and
    // getNumberOfPaths returns 0.
    ResultPathManager errorResultPathManager = null;
    correspondencePreprocessor = new CorrespondencePreprocessor(hashRepository, concept1, concept2);
    String[] preprocessedConcepts = correspondencePreprocessor.correspondencePreprocessing(false);
    if (preprocessedConcepts != null) {
      concept1 = preprocessedConcepts[0].trim();
      concept2 = preprocessedConcepts[1].trim();
    } else {
      return errorResultPathManager;
    }

    PathManager pathManager =
        new PathManager(hashRepository, Settings.maximumPathLength, correspondencePreprocessor);
    pathManager.determineResult(concept1, concept2);
    usedNodeDegreeComparison = pathManager.usedNodeDegreeComparison();
    resultPathManager = pathManager.getResultPathManager();

    // Post-processing reruns preprocessing with postProcessing set, on the concepts already
    // produced by the first pass.
    if (resultPathManager.getBestResultPath() == null && Settings.enablePostGMR) {
      correspondencePreprocessor = new CorrespondencePreprocessor(hashRepository, concept1, concept2);
      preprocessedConcepts = correspondencePreprocessor.correspondencePreprocessing(true);
      if (preprocessedConcepts != null && preprocessedConcepts.length == 2) {
        concept1 = preprocessedConcepts[0];
        concept2 = preprocessedConcepts[1];
        // Concepts that became identical during post-processing yield null rather than an identity
        // path.
        if (concept1.equalsIgnoreCase(concept2)) { return errorResultPathManager; }
        usedPostGMR = true;
        pathManager =
            new PathManager(hashRepository, Settings.maximumPathLength, correspondencePreprocessor);
        pathManager.determineResult(concept1, concept2);
        usedNodeDegreeComparison = pathManager.usedNodeDegreeComparison();
        resultPathManager = pathManager.getResultPathManager();
      }
    }

    return resultPathManager;
  }

  /**
   * Returns the relation type between the two concepts.
   *
   * @return The relation's type
   */
  public PathType getType() {
    if (resultPathManager == null) { return null; }
    ResultPath bestPath = resultPathManager.getBestResultPath();
    if (bestPath == null) { return null; }
    return bestPath.getType();
  }

  /**
   * Returns the relations confidence, which represents the likeliness that the relation is true. If no
   * result path manager exists, 0 is returned; if no best result path has been found, -1 is returned.
   *
   * @return The relation's confidence.
   */
  public double getConfidence() {
    // 0.0 means the query never reached path search; -1.0 means paths were searched but none was
    // chosen as best.
    if (resultPathManager == null) { return 0.0; }
    ResultPath bestPath = resultPathManager.getBestResultPath();
    if (bestPath == null) { return -1.0; }
    return bestPath.getConfidence();
  }

  /**
   * Returns the number of all result paths.
   *
   * @return The number of all result paths.
   */
  public int getNumberOfPaths() {
    if (resultPathManager != null) { return resultPathManager.getNumberOfResultPaths(); }
    return 0;
  }

  /**
   * Returns the bestPath of all paths.
   *
   * @return The relation's bestPath.
   */
  public ResultPath getBestResultPath() {
    if (resultPathManager != null) { return resultPathManager.getBestResultPath(); }
    return null;
  }

  /**
   * Returns the concept 1 for the relation type.
   *
   * @return The first concept of the relation.
   */
  public String getConcept1() {
    return concept1;
  }

  /**
   * Returns the concept 2 for the relation type.
   *
   * @return The second concept of the relation.
   */
  public String getConcept2() {
    return concept2;
  }

  /**
   * Returns the correspondencePreprocessor.
   *
   * @return The CorrespondencePreprocessor.
   */
  public CorrespondencePreprocessor getCorrespondencePreprocessor() {
    return correspondencePreprocessor;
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
   * Indicates if the post gradual modifier removal has been executed.
   *
   * @return If the post gradual modifier removal has been executed.
   */
  public boolean usedPostGMR() {
    return usedPostGMR;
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
