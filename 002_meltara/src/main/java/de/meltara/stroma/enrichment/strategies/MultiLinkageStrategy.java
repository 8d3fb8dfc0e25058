package de.meltara.stroma.enrichment.strategies;

import de.meltara.stroma.config.strategies.MultipleLinkageSettings;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.mapping.BaseMapping;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * This strategy derives IS-A relations between the elements of a
 * correspondence based on the number of links of its nodes within the
 * mapping.
 * 
 */
public class MultiLinkageStrategy extends Strategy {

	/**
	 * This method is used to compare and to decide on an IBaseCorrespondence
	 * instance based on the examination of the number of links of both nodes
	 * of one correspondence.
	 * 
	 * @param correspondence
	 *            The correspondence to be compared
	 * @param correspondenceProvider
	 *            The base-mapping of all correspondences
	 * @return The RelationType: EQUAL, IS_A, INVERSE_IS_A or UNDECIDED
	 */
	public RelationType compare(IBaseCorrespondence correspondence,
			BaseMapping correspondenceProvider) {
		this.initializeLog();

		int outgoingLinksFromSourceNode;
		int outgoingLinksFromTargetNode;

		// Correspondences below the confidence threshold are rejected before any links are
		// counted.
		if (correspondence.getConfidence() < MultipleLinkageSettings.MIN_CONFIDENCE_THRESHOLD) {
			log.add("Strategy not applicable (confidence is too low).");
			return RelationType.UNDECIDED;
		}

		IElement sourceElement = correspondence.getSourceElement();
		IElement targetElement = correspondence.getTargetElement();

		if (sourceElement.getElementName().equalsIgnoreCase(
				targetElement.getElementName())) {
			log.add("Strategy not applicable (the two concepts are identical).");
			return RelationType.EQUAL;
		}

		outgoingLinksFromSourceNode = correspondenceProvider
				.getNumberOfSourceNodeLinks(sourceElement);
		outgoingLinksFromTargetNode = correspondenceProvider
				.getNumberOfTargetNodeLinks(targetElement);

		// The target side is checked first, so when both nodes reach the threshold the result
		// comes from the target side.
		if (outgoingLinksFromTargetNode >= MultipleLinkageSettings.MIN_NUMBER_OF_LINKS) {
			List<IElement> sourceNodes = correspondenceProvider.getAllSourceElements(targetElement);
			log.add("Strategy is applicable.");

			// If every source linked to the target lies on or below sourceElement's path, the
			// links are read as one subtree, and the result is EQUAL instead of IS_A.
			if (isTopLevelMatch(sourceElement, sourceNodes)) {
				log.add(" - Top-Level-Match. Return EQUAL.");
				return RelationType.EQUAL;

			} else {
				log
						.add(" - Target node reaches minimal number of outgoing links. Return IS-A.");
				return RelationType.IS_A;
			}

		} else if (outgoingLinksFromSourceNode >= MultipleLinkageSettings.MIN_NUMBER_OF_LINKS) {
			List<IElement> targetNodes = correspondenceProvider
					.getAllTargetElements(sourceElement);

			if (isTopLevelMatch(targetElement, targetNodes)) {
				log.add(" - Top-Level-Match. Return EQUAL.");
				return RelationType.EQUAL;

			} else {
				log
						.add(" - Source node reaches minimal number of outgoing links. Return INVERSE IS-A.");
				return RelationType.INVERSE_IS_A;
			}

		} else {
			log
					.add("Strategy not applicable (threshold for outgoing links was not reached).");
			return RelationType.UNDECIDED;
		}
	}

	/**
	 * This method checks whether the first node results in a top-level match
	 * when checking its targets. This means, that the complete target list
	 * consists of nodes with the identical beginning.
	 * 
	 * @param nodeToBeChecked
	 *            The node to be checked
	 * @param nodeList
	 *            The list of nodes
	 * @return True or False, whether the node is a top-level match
	 */
	private boolean isTopLevelMatch(IElement nodeToBeChecked,
			List<IElement> nodeList) {
		IElement element;

		// An empty list counts as a top-level match. For checked path "x.y", the paths "x.y",
		// "X.Y" and "x.y.z" pass, while "x.z" and "x.yz" fail. The prefix test is case-sensitive.
		for (Iterator<IElement> it = nodeList.iterator(); it.hasNext();) {
			element = it.next();
			if (element.getElementPath().equalsIgnoreCase(nodeToBeChecked.getElementPath())) {
				continue;
			
			} else if (element.getElementPath().startsWith(nodeToBeChecked.getElementPath() + ".")
					&& nodeToBeChecked.getElementPath().length() < element
							.getElementPath().length()) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
}
