/*
 * Decides whether a correspondence between two single-item elements is a mismatch by passing both
 * element names to a SimpleCorrespondenceVerifier, and records each mismatch found as a "source
 * <-> target" string in a list that is kept across calls.
 */
package de.meltara.stroma.enrichment;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.SimpleCorrespondenceVerifier;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;

import java.util.ArrayList;
import java.util.List;

public class CorrespondenceValidator {

  /**
   * Grows by one entry per detected mismatch and is never cleared, so it collects results over the
   * whole lifetime of this validator.
   */
  private List<String> mismatches;
  private RepositoryProvider repositoryProvider;

  public CorrespondenceValidator(RepositoryProvider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    mismatches = new ArrayList<>();
  }

  public boolean isMisMatch(IEnrichedCorrespondence correspondence) {
    String sourceConcept = correspondence.getSourceElement().getElementName();
    String targetConcept = correspondence.getTargetElement().getElementName();

    // check whether the correspondence is a simple correspondence
    boolean simpleCorrespondence = (correspondence.getSourceElement().getNumberOfItems() == 1) && (correspondence.getTargetElement().getNumberOfItems() == 1);

    // If either side has more than one item, no check is made and the method returns false.
    if (simpleCorrespondence) {
      SimpleCorrespondenceVerifier simpleVerifier = new SimpleCorrespondenceVerifier(this.repositoryProvider);
      if (simpleVerifier.isMisMatch(sourceConcept, targetConcept)) {
        mismatches.add(sourceConcept + " <-> " + targetConcept);
        return true;
      }
    }

    return false;
  }

  public List<String> getMisMatches() {
    // Returns the field itself, so later mismatches still appear in a list the caller already
    // holds.
    return this.mismatches;
  }

}
