package de.taldadex.hashrepository.pathbuilder;

import de.taldadex.hashrepository.config.Settings;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.util.GenitiveBackTransformator;
import de.taldadex.hashrepository.util.Stemmer;
import de.taldadex.hashrepository.util.fuzzymatch.FuzzyMatcher;

/**
 * Implements the proceedings for the correspondence pre-processing. In some cases the user might enter a
 * correspondence for which no concept entry exists in the repository. In order to avoid this situation
 * the correspondence pre-processing can be applied. Following proceedings are implemented:
 * - gradual modifier removal
 * - fuzzy matching
 * - same modifier removal
 * - same head removal
 * - genitive back-transformation
 */
public class CorrespondencePreprocessor {

  private Repository repository;
  private String concept1;
  private String concept2;
  private boolean usedModifierRemovalOnC1;
  private boolean usedModifierRemovalOnC2;
  private boolean usedFuzzyMatchingOnC1;
  private boolean usedFuzzyMatchingOnC2;
  private boolean sameModifierRemoval;
  private boolean sameHeadRemoval;
  private boolean genitiveBackTransformation;

  /**
   * Initializes the CorrespondencePreprocessor.
   *
   * @param hashRepository The repository with all concept entries.
   * @param concept1 The first concept of the correspondence to be classified by HASHreposiTory
   * @param concept2 The second concept of the correspondence to be classified by HASHreposiTory
   */
  public CorrespondencePreprocessor(
      final Repository hashRepository, final String concept1, final String concept2) {
    repository = hashRepository;
    // Both concepts must be non-null, because trim() is called on them directly.
    this.concept1 = concept1.trim();
    this.concept2 = concept2.trim();
    usedModifierRemovalOnC1 = false;
    usedModifierRemovalOnC2 = false;
    usedFuzzyMatchingOnC1 = false;
    usedFuzzyMatchingOnC2 = false;
    sameModifierRemoval = false;
    sameHeadRemoval = false;
    genitiveBackTransformation = false;
  }

  /**
   * Applies the add-on proceedings for the correspondence pre-processing. When restarted as a
   * post-processing, the gradual modifier removal is applied even if the concepts already exist in the
   * repository, which might help to find less unique relations.
   *
   * Example: hydraulic pump = pump
   *
   * @param postProcessing Indicates if the correspondence pre-processing is restarted after a post-
   *                      processing.
   * @return The processed correspondences.
   */
  public String[] correspondencePreprocessing(final boolean postProcessing) {

    // Lowercased once here, so every later existence check and every returned array works on
    // lowercase strings.
    concept1 = concept1.toLowerCase();
    concept2 = concept2.toLowerCase();

    // No add-on proceedings needed if both concepts exist in the repository
    if (!postProcessing && repository.conceptExists(concept1) && repository.conceptExists(concept2)) {
      return new String[] {concept1, concept2};
    }

    // No modifier can be determined for a single word
    if (!concept1.contains(" ") && !concept2.contains(" ")) {
      // When both concepts are single words, only fuzzy matching is tried. The pair is returned
      // even if a concept is still missing from the repository, unlike the null returned at the
      // end of this method.
      useFuzzyMatching();
      return new String[] {concept1, concept2};
    }

    GenitiveBackTransformator transformator = new GenitiveBackTransformator();
    Stemmer stemmer = new Stemmer();

    if (!repository.conceptExists(concept1)) {
      // The transformed string is kept only if auto-stemming is enabled and the transformation
      // changed something. In that case the concept becomes the stem of the transformed string,
      // not the transformed string itself.
      String newSourceString = transformator.transform(concept1);
      if (Settings.enableAutoStemming && !newSourceString.equals(concept1)) {
        concept1 = stemmer.getStem(newSourceString, repository.getLanguage());
        genitiveBackTransformation = true;
      }
    }

    if (!repository.conceptExists(concept2)) {
      String newTargetString = transformator.transform(concept2);
      if (Settings.enableAutoStemming && !newTargetString.equals(concept2)) {
        concept2 = stemmer.getStem(newTargetString, repository.getLanguage());
        genitiveBackTransformation = true;
      }
    }

    // Same-modifier removal runs only when both concepts have more than one word.
    if (concept1.contains(" ") && concept2.contains(" ")) {

      sameModifierRemoval();
      // An early return happens only outside post-processing, and only when both shortened
      // concepts exist and differ. Concepts that became identical fall through to the next step.
      if (repository.conceptExists(concept1) && repository.conceptExists(concept2)
        && !postProcessing && !concept1.equalsIgnoreCase(concept2)) {
        return new String[] {concept1, concept2};
      }
    }

    if (haveSameHead()) {
      sameHeadRemoval();
      if (repository.conceptExists(concept1) && repository.conceptExists(concept2)
        && !postProcessing && !concept1.equalsIgnoreCase(concept2)) {
        return new String[] {concept1, concept2};
      }
    }

    // In post-processing, gradual modifier removal always runs, even on concepts that already
    // exist.
    if (!repository.conceptExists(concept1) || postProcessing) {
      String concept = gradualModifierRemoval(concept1);
      usedModifierRemovalOnC1 = true;
      concept1 = concept;
    }

    if (!repository.conceptExists(concept2) || postProcessing) {
      String concept = gradualModifierRemoval(concept2);
      usedModifierRemovalOnC2 = true;
      concept2 = concept;
    }

    // A correspondence that needed gradual modifier removal on both concepts yields null.
    if (usedModifierRemovalOnC1 && usedModifierRemovalOnC2) { return null; }

    if (repository.conceptExists(concept1) && repository.conceptExists(concept2)) {
      return new String[] {concept1, concept2};
    }

    // Fuzzy matching is the last resort; null is returned if either concept is still unknown
    // afterwards.
    useFuzzyMatching();
    if (repository.conceptExists(concept1) && repository.conceptExists(concept2)) {
      return new String[] {concept1, concept2};
    } else {
      return null;
    }
  }

  /**
   * Applies the fuzzy matching, if it is enabled within the settings. If a concept does not exist in the
   * repository, then the most similar concept from the repository is selected, and the concept string will
   * be replaced with the identified concept.
   */
  private void useFuzzyMatching() {
    if (Settings.enableFuzzySearch) {
      FuzzyMatcher fuzzyMatcher = new FuzzyMatcher(repository);
      if (!repository.conceptExists(concept1)) {
        concept1 = fuzzyMatcher.getConcept(concept1);
        usedFuzzyMatchingOnC1 = true;
      }
      if (!repository.conceptExists(concept2)) {
        concept2 = fuzzyMatcher.getConcept(concept2);
        usedFuzzyMatchingOnC2 = true;
      }
    }
  }

  /**
   * Implements the same modifier removal. If both concepts of the correspondence have the same modifier,
   * the modifier is removed.
   *
   * Example:
   * cold summer = cold night
   * summer = night
   */
  private void sameModifierRemoval() {
    // Each pass drops the first word of both concepts, e.g. "cold dark summer" / "cold dark night"
    // becomes "summer" / "night" after two passes. The loop stops once either side has a single
    // word, because haveSameModifier needs two words on each side.
    while (haveSameModifier()) {
      int pos1 = concept1.indexOf(" ");
      int pos2 = concept2.indexOf(" ");
      concept1 = concept1.substring(pos1).trim();
      concept2 = concept2.substring(pos2).trim();
      sameModifierRemoval = true;
    }
  }

  /**
   * Determines if two concepts have the same modifier.
   *
   * @return If both concepts have the same modifier.
   */
  private boolean haveSameModifier() {
    // Splitting on a single space turns repeated spaces into empty tokens, which count as words
    // here.
    String[] words1 = concept1.split(" ");
    String[] words2 = concept2.split(" ");
    if (words1.length >= 2 && words2.length >= 2) {
      return words1[0].equalsIgnoreCase(words2[0]);
    }
    return false;
  }

  /**
   * Implements the same head removal. If both concepts of the correspondence have the same head,
   * the head is removed.
   *
   * Example:
   * summer cold = winter cold
   * summer = winter
   */
  private void sameHeadRemoval() {
    // Each pass drops the last word of both concepts, e.g. "summer cold front" / "winter cold
    // front" becomes "summer" / "winter".
    while (haveSameHead()) {
      int pos1 = concept1.lastIndexOf(" ");
      int pos2 = concept2.lastIndexOf(" ");
      concept1 = concept1.substring(0, pos1).trim();
      concept2 = concept2.substring(0, pos2).trim();
      sameHeadRemoval = true;
    }
  }

  /**
   * Determines if two concepts have the same head.
   *
   * @return If both concepts have the same head.
   */
  private boolean haveSameHead() {
    String[] words1 = concept1.split(" ");
    String[] words2 = concept2.split(" ");
    if (words1.length >= 2 && words2.length >= 2) {
      return words1[words1.length - 1].equalsIgnoreCase(words2[words2.length - 1]);
    }
    return false;
  }

  /**
   * Implements the gradual modifier removal. The leading modifiers are removed one by one as long as the
   * shortened concept exists within the repository and further modifiers remain.
   *
   * Example:
   * hydraulic damping control = damping control -> control
   *
   * @param concept The concept from which the modifiers will be removed.
   * @return The new concept string, or the last concept string before the method aborts the proceeding.
   */
  public String gradualModifierRemoval(String concept) {
    // Returns the first shortened form that is not in the repository, or the final single word.
    // Example: if "damping control" is missing, "hydraulic damping control" yields "damping
    // control". A concept without a space is returned unchanged.
    while (concept.contains(" ")) {
      int pos = concept.indexOf(" ");
      concept = concept.substring(pos).trim();
      if (!repository.conceptExists(concept)) { break; }
    }
    return concept;
  }

  /**
   * Identifies if the fuzzy search has been applied on the first concept of the correspondence.
   *
   * @return If the fuzzy search has been applied.
   */
  public boolean usedFuzzyMatchingOnC1() {
    return usedFuzzyMatchingOnC1;
  }

  /**
   * Identifies if the fuzzy search has been applied on the second concept of the correspondence.
   *
   * @return If the fuzzy search has been applied.
   */
  public boolean usedFuzzyMatchingOnC2() {
    return usedFuzzyMatchingOnC2;
  }

  /**
   * Identifies if the modifier removal has been applied on the first concept of the correspondence.
   *
   * @return If the modifier removal has been applied.
   */
  public boolean usedModifierRemovalOnC1() {
    return usedModifierRemovalOnC1;
  }

  /**
   * Identifies if the modifier removal has been applied on the second concept of the correspondence.
   *
   * @return If the modifier removal has been applied.
   */
  public boolean usedModifierRemovalOnC2() {
    return usedModifierRemovalOnC2;
  }

  /**
   * Identifies if the same modifier removal has been applied.
   *
   * @return If the same modifier removal has been applied.
   */
  public boolean usedSameModifierRemoval() {
    return sameModifierRemoval;
  }

  /**
   * Identifies if the same head removal has been applied.
   *
   * @return If the same head removal has been applied.
   */
  public boolean usedSameHeadRemoval() {
    return sameHeadRemoval;
  }

  /**
   * Identifies if the genitive back-transformation has been applied.
   *
   * @return If the genitive back-transformation has been applied.
   */
  public boolean usedGenitiveBackTransformation() {
    return genitiveBackTransformation;
  }

}
