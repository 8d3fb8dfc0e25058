/*
 * Runs a second check on a relation type found by the strategies, using the father elements of
 * both sides. relationTypeVerification reads the type from the result set and, if that type's
 * VerificationSettings flag is on, sends it to exactly one check. Each check returns a replacement
 * type, or null to keep the type. The subset, related and aggregation checks join father (and, for
 * aggregation, grandfather) names onto a node name and compare with StringMatcher; a match
 * upgrades the type to EQUAL. The equal check uses compound head matching, hyponymy, synonyms and
 * the hierarchy to turn EQUAL into IS_A or INVERSE_IS_A. The repository provider is the only
 * state.
 */
package de.meltara.stroma.enrichment;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.VerificationSettings;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.compound.CompoundManager;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.util.StringMatcher;

/**
 * This class verifies relation types.
 */
public class TypeVerificationManager {

  /**
   * The similarity cut-off for subsetVerification. The related check uses 0.8 and the aggregation
   * check uses a local 0.7.
   */
  private static final double THRESHOLD_SUBSET = 0.75;
  private static final double THRESHOLD_RELATED = 0.8;

  private RepositoryProvider repositoryProvider;

  /**
   * Constructor of TypeVerificationManager.
   */
  public TypeVerificationManager(RepositoryProvider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * This function verifies the relation type of a correspondence.
   */
  public RelationType relationTypeVerification(IEnrichedCorrespondence correspondence) {
    String sourceNodeName = correspondence.getSourceElement().getElementName();
    String targetNodeName = correspondence.getTargetElement().getElementName();

    IElement sourceFather = correspondence.getSourceElement().getFatherElement();
    IElement targetFather = correspondence.getTargetElement().getFatherElement();

    // The type to verify is taken from the result set, not from the correspondence's own type.
    RelationType type = correspondence.getResultSet().getRelationType();

    // The first matching branch wins. A type with no branch, or one whose flag is off, returns
    // null.
    if (VerificationSettings.equalVerification && type == RelationType.EQUAL) {
      return this.equalVerifaction(correspondence);
    } else if (VerificationSettings.subsetVerification && (type == RelationType.IS_A || type == RelationType.INVERSE_IS_A)) {
      return this.subsetVerification(sourceNodeName, targetNodeName, sourceFather, targetFather, type);
    } else if (VerificationSettings.aggregationVerification && (type == RelationType.PART_OF || type == RelationType.HAS_A)) {
      return this.aggreationVerification(sourceNodeName, targetNodeName, sourceFather, targetFather, type);
    } else if (VerificationSettings.relatedVerification && type == RelationType.RELATED) {
      return this.relatedVerification(sourceNodeName, targetNodeName, sourceFather, targetFather, type);
    }
    return null;
  }

  /**
   * This function verifies correspondences with relation type IS_A and INVERSE_IS_A.
   */
  public RelationType subsetVerification(String sourceNodeName,
                                         String targetNodeName,
                                         IElement sourceFather,
                                         IElement targetFather,
                                         RelationType type) {

    // IS_A is checked on the target side and needs a target father. INVERSE_IS_A is checked on the
    // source side and needs a source father. Without that father, null is returned at once.
    if (type == RelationType.IS_A && targetFather == null) return null;
    if (type == RelationType.INVERSE_IS_A && sourceFather == null) return null;

    String sourceFatherNode = "";
    String targetFatherNode = "";

    if (sourceFather != null) sourceFatherNode = sourceFather.getElementName();
    if (targetFather != null) targetFatherNode = targetFather.getElementName();

    String leftDirect = "";
    String rightDirect = "";

    String leftIndirect = "";
    String rightIndirect = "";

    // set the variables for comparison for each relation type separately.
    // If sourceFather or targetFather is null, the values are equal to direct comparison.
    if (type == RelationType.IS_A) {
      // Both join orders are tried on the target side. For example, with source "ab", target "b"
      // and target father "a", the direct pair is "ab" vs "ab".
      leftDirect = sourceNodeName;
      rightDirect = targetFatherNode + targetNodeName;

      leftIndirect = sourceNodeName;
      rightIndirect = targetNodeName + targetFatherNode;
    } else {
      // Any type other than IS_A takes this branch, which mirrors the joins onto the source side.
      leftDirect = sourceFatherNode + sourceNodeName;
      rightDirect = targetNodeName;

      leftIndirect = sourceNodeName + sourceFatherNode;
      rightIndirect = targetNodeName;
    }

    StringMatcher stringMatcher = new StringMatcher();
    double similarityDirect = stringMatcher.getStringSimilarity(leftDirect, rightDirect);
    double similarityIndirect = stringMatcher.getStringSimilarity(leftIndirect, rightIndirect);

    // Either join order reaching 0.75 upgrades the type to EQUAL. If both fall below, null is
    // returned.
    if (similarityDirect >= THRESHOLD_SUBSET) return RelationType.EQUAL;
    else if (similarityIndirect >= THRESHOLD_SUBSET) return RelationType.EQUAL;
    return null;
  }

  /**
   * This function verifies correspondences with relation type RELATED.
   */
  public RelationType relatedVerification(String sourceNodeName, String targetNodeName, IElement sourceFather, IElement targetFather, RelationType type) {
    // Unlike the subset check, one father is enough. The source side is tried first, then the
    // target side.
    if (sourceFather == null && targetFather == null) return null;

    StringMatcher stringMatcher = new StringMatcher();

    // compare each ancestor with the hyponym.
    if (sourceFather != null) {
      String leftDirect = sourceFather.getElementName() + sourceNodeName;
      String leftIndirect = sourceNodeName + sourceFather.getElementName();
      String right = targetNodeName;

      double similarityDirect = stringMatcher.getStringSimilarity(leftDirect, right);
      double similarityIndirect = stringMatcher.getStringSimilarity(leftIndirect, right);

      // A match here returns at once, so the target-side joins are not tried.
      if (similarityDirect >= THRESHOLD_RELATED || similarityIndirect >= THRESHOLD_RELATED) return RelationType.EQUAL;
    }

    if (targetFather != null) {
      String left = sourceNodeName;
      String rightDirect = targetFather.getElementName() + targetNodeName;
      String rightIndirect = targetNodeName + targetFather.getElementName();

      double similarityDirect = stringMatcher.getStringSimilarity(left, rightDirect);
      double similarityIndirect = stringMatcher.getStringSimilarity(left, rightIndirect);

      if (similarityDirect >= THRESHOLD_RELATED || similarityIndirect >= THRESHOLD_RELATED) return RelationType.EQUAL;
    }

    return null;
  }

  /**
   * This function verifies correspondences with relation type PART_OF and HAS_A.
   */
  public RelationType aggreationVerification(String sourceNodeName, String targetNodeName, IElement sourceFather, IElement targetFather, RelationType type) {

    // This local cut-off is lower than the two class constants.
    double THRESHOLD = 0.7;

    // PART_OF needs a source father and HAS_A a target father. Any other type passes both tests
    // and takes the source-side branches below.
    if (type == RelationType.PART_OF && sourceFather == null) return null;
    if (type == RelationType.HAS_A && targetFather == null) return null;

    String sourceFatherNode = "";
    String targetFatherNode = "";

    if (sourceFather != null) sourceFatherNode = sourceFather.getElementName();
    if (targetFather != null) targetFatherNode = targetFather.getElementName();

    String left = "";
    String right = "";

    // Only the name-then-father order is tried here, not father-then-name as in the subset check.
    if (type == RelationType.HAS_A) {
      left = sourceNodeName;
      right = targetNodeName + targetFatherNode;
    } else {
      left = sourceNodeName + sourceFatherNode;
      right = targetNodeName;
    }

    StringMatcher stringMatcher = new StringMatcher();
    double sim = stringMatcher.getStringSimilarity(left, right);
    if (sim >= THRESHOLD) return RelationType.EQUAL;

    String sourceGrandFatherNode = "";
    String targetGrandFatherNode = "";

    // This grandfather step runs only when both fathers exist, though each type uses just one
    // side. If it is skipped, both grandfather names stay empty and the final step compares the
    // same strings as the first.
    if (sourceFather != null && targetFather != null) {
      IElement sourceGrandFather = sourceFather.getFatherElement();
      IElement targetGrandFather = targetFather.getFatherElement();

      // A missing grandfather becomes "". For HAS_A, the comparison then reduces to the target
      // name alone.
      if (sourceGrandFather == null) sourceGrandFatherNode = "";
      else sourceGrandFatherNode = sourceGrandFather.getElementName();

      if (targetGrandFather == null) targetGrandFatherNode = "";
      else targetGrandFatherNode = targetGrandFather.getElementName();

      if (type == RelationType.HAS_A) {
        left = sourceNodeName;
        right = targetNodeName + targetGrandFatherNode;
      } else {
        left = sourceNodeName + sourceGrandFatherNode;
        right = targetNodeName;
      }

      sim = stringMatcher.getStringSimilarity(left, right);
      if (sim >= THRESHOLD) return RelationType.EQUAL;
    }

    // Joins the full chain. For example, with HAS_A, source "abc", target "a", father "b" and
    // grandfather "c", the comparison is "abc" vs "abc".
    if (type == RelationType.HAS_A) {
      left = sourceNodeName;
      right = targetNodeName + targetFatherNode + targetGrandFatherNode;
    } else {
      left = sourceNodeName + sourceFatherNode + sourceGrandFatherNode;
      right = targetNodeName;
    }

    sim = stringMatcher.getStringSimilarity(left, right);
    if (sim >= THRESHOLD) return RelationType.EQUAL;

    return null;
  }

  /**
   * This function verifies correspondences with relation type EQUAL.
   */
  public RelationType equalVerifaction(IEnrichedCorrespondence correspondence) {
    // Returns IS_A or INVERSE_IS_A to narrow an EQUAL, or null to keep it. Both fathers must
    // exist, otherwise nothing is checked.
    IElement sourceElement = correspondence.getSourceElement();
    IElement targetElement = correspondence.getTargetElement();

    IElement sourceFatherElement = sourceElement.getFatherElement();
    IElement targetFatherElement = targetElement.getFatherElement();

    if (sourceFatherElement != null && targetFatherElement != null) {

      // get hierarchy from root to parent
      String[] srcHierarchy = sourceFatherElement.getHierarchy();
      String[] trgHierarchy = targetFatherElement.getHierarchy();

      // a. check compound head match (e.g. Kohlenstoffatom) or hyponymy
      CompoundManager compoundManager = new CompoundManager(this.repositoryProvider);
      // The source father is tested against the target father first. Either a compound head match
      // or hyponymy returns IS_A before the reverse direction is tried.
      boolean compound = compoundManager.checkCompoundHeadMatch(sourceFatherElement.getElementName(), targetFatherElement.getElementName());

      if (compound || this.repositoryProvider.isHyponym(sourceFatherElement.getElementName(), targetFatherElement.getElementName())) {
        return RelationType.IS_A;
      }

      compound = compoundManager.checkCompoundHeadMatch(targetFatherElement.getElementName(), sourceFatherElement.getElementName());
      if (compound || this.repositoryProvider.isHyponym(targetFatherElement.getElementName(), sourceFatherElement.getElementName())) {
        return RelationType.INVERSE_IS_A;
      }

      // b. check hierarchy
      int counter = 0;
      boolean found = false;

      // Walks the source father's hierarchy from its last entry toward the root. counter counts
      // the entries passed before one that equals the target father's name, ignoring case, or is a
      // synonym of it.
      for (int i = srcHierarchy.length - 1; i >= 0; i--) {
        String element = srcHierarchy[i];
        if (element.equalsIgnoreCase(targetFatherElement.getElementName()) || this.repositoryProvider.areSynonyms(element, targetFatherElement.getElementName())) {
          found = true;
          break;
        }
        counter++;
      }

      // counter > 0 ignores a match on the last entry and falls through to the reverse check. For
      // example, with length 3 and a match at index 1, counter is 1 and IS_A is returned.
      if (found && counter > 0) {
        return RelationType.IS_A;
      }

      counter = 0;
      found = false;

      // The mirrored walk over the target hierarchy against the source father's name. It yields
      // INVERSE_IS_A under the same counter rule.
      for (int i = trgHierarchy.length - 1; i >= 0; i--) {
        String element = trgHierarchy[i];
        if (element.equalsIgnoreCase(sourceFatherElement.getElementName()) || this.repositoryProvider.areSynonyms(element, sourceFatherElement.getElementName())) {
          found = true;
          break;
        }
        counter++;
      }

      if (found && counter > 0) {
        return RelationType.INVERSE_IS_A;
      }
    }

    // Reached when a father is missing or when no test above matched.
    return null;
  }
}
