/*
 * Checks enriched correspondences and records each one judged a mismatch as a "source <-> target"
 * string in a list that persists across calls. Only one-to-one correspondences are checked, each
 * through a new SimpleCorrespondenceVerifier sharing the provider.
 */
package de.meltara.stroma;

import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;

import java.util.ArrayList;
import java.util.List;

public class CorrespondenceValidator {

    /**
     * Only grows and is never cleared, so it accumulates over the validator's lifetime.
     */
    private List<String> mismatches;
    private RepositoryProvider repositoryProvider;

    public CorrespondenceValidator(RepositoryProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.mismatches = new ArrayList<String>();
    }

    public boolean isMisMatch(IEnrichedCorrespondence correspondence) {
        String sourceConcept = correspondence.getSourceElement().getElementName();
        String targetConcept = correspondence.getTargetElement().getElementName();
        // Any other item count on either side returns false and records nothing.
        final boolean simpleCorrespondence =
                correspondence.getSourceElement().getNumberOfItems() == 1 && correspondence.getTargetElement().getNumberOfItems() == 1;
        if (simpleCorrespondence) {
            SimpleCorrespondenceVerifier simpleVerifier = new SimpleCorrespondenceVerifier(repositoryProvider);
            if (simpleVerifier.isMisMatch(sourceConcept, targetConcept)) {
                this.mismatches.add(sourceConcept + " <-> " + targetConcept);
                return true;
            }
            return false;
        }
        return false;
    }

    public List<String> getMisMatches() {
        // Returns the field itself, so callers see later additions.
        return this.mismatches;
    }

}
