package de.meltara.stroma.enrichment.strategies;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.WorkflowSettings;
import de.meltara.stroma.constants.CompoundType;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.compound.CompoundManager;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.element.Item;
import de.meltara.stroma.util.StringMatcher;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a strategy that is only based on the structural
 * characteristics of leave-nodes of an element. The main idea described here is
 * that the structure of an element is a composition of the specialization of a
 * domain, the types and representing words and the order of these words.
 * 
 */
public class StructureStrategy extends Strategy {
	private RepositoryProvider repositoryProvider;

	/**
	 * Instantiate an object of the StructureStrategy class
	 * 
	 * @param repositoryProvider
	 *            The background knowledge repository to be queried
	 */
	public StructureStrategy(RepositoryProvider repositoryProvider) {
		this.repositoryProvider = repositoryProvider;
	}

	/**
	 * This method is used to compare and decide between two IElement instances.
	 * Moreover, every part of the result is logged for output purposes.
	 * 
	 * @param sourceElement
	 *            The source instance for checking
	 * @param targetElement
	 *            The target instance for checking
	 * @return The RelationType, or null if none of both elements has a father
	 *         node
	 */
	public RelationType compare(IElement sourceElement, IElement targetElement) {
		this.initializeLog();

		// the strategy should not be applied in the case if the two elements
		// are identical
		if (sourceElement.getElementName().equalsIgnoreCase(
				targetElement.getElementName())) {
			log
					.add("Strategy not applicable (both leaves are equal). Return EQUAL.");
			return RelationType.EQUAL;
		}

		// check for the cross-structure X.Y <=> Y.X
		if (checkCrossRelation(sourceElement, targetElement)) {
			log
					.add("Strategy not applicable (cross-relation 'X.Y <=> Y.X' discovered). Return EQUAL.");
			return RelationType.EQUAL;
		}

		// get father elements as IElement objects
		IElement fatherSource = sourceElement.getFatherElement();
		IElement fatherTarget = targetElement.getFatherElement();

		// if none of both elements has a father node the strategy can't be
		// applied
		if (fatherSource == null && fatherTarget == null) {
			log
					.add("Strategy not applicable (source or target element have no father node).");
			return null;
		}

		// start with potential relations based on the occurrence of identical
		// father nodes
		if (fatherSource != null) {
			boolean result;

			// case X.Y <=> X
			result = compareFatherLeaveEquivalence(fatherSource, targetElement);

			if (result) {
				log.add(" - Return IS-A (case X.Y <=> X).");
				return RelationType.IS_A;
			}
		}

		if (fatherTarget != null) {
			boolean result;
			result = compareFatherLeaveEquivalence(fatherTarget, sourceElement);

			// case X <=> X.Y
			if (result) {
				log.add(" - Return INVERSE IS-A (case X <=> X.Y).");
				return RelationType.INVERSE_IS_A;
			}
		}

		// Second case of potential relations: Both fathers' immediate subset of
		// the other
		if (fatherSource != null) {
			boolean result;

			// case X.Y <=> X'.Y
			result = compareFatherLeaveSubset(fatherSource, targetElement);

			if (result) {
				log.add(" - Return IS-A (case X.Y <=> X'.Y with X < X').");
				return RelationType.IS_A;
			}
		}
		if (fatherTarget != null) {
			// case X'.Y <=> X.Y
			boolean result;
			result = compareFatherLeaveSubset(fatherTarget, sourceElement);

			if (result) {
				log.add(" - Return INVERSE IS-A (case X.Y <=> X'.Y with X > X').");
				return RelationType.INVERSE_IS_A;
			}
		}

		// The item structure is tried in both directions only after every father check has failed.
		boolean result;
		result = compareOnItemStructure(sourceElement, targetElement);

		if (result) {
			log.add(" - Return IS-A based on item analyzation.");
			return RelationType.IS_A;
		}

		result = compareOnItemStructure(targetElement, sourceElement);

		if (result) {
			log.add(" - Return INVERSE IS-A based on item analyzation.");
			return RelationType.INVERSE_IS_A;
		}
		log.add(" - Type cannot be determined. Return UNDECIDED.");
		return RelationType.UNDECIDED;
	}

	/**
	 * This method compares the father-node and the leave-node of two elements
	 * based on an equivalence of the leave-node and the father-node.
	 * 
	 * @param element1
	 *            The element of the father node
	 * @param element2
	 *            The element of the leave node
	 * @return True or false, whether both elements are in equivalence relation
	 */
	private boolean compareFatherLeaveEquivalence(IElement element1,
			IElement element2) {
		Item leaveItem, fatherItem;

		List<Item> leaveItems = element2.getItems();
		// Leaves with more than one item are not compared. A single leave item is matched,
		// ignoring case, against every father item.
		if (leaveItems.size() > 1) {
			return false;
		}
		leaveItem = leaveItems.get(0);

		List<Item> fatherItems = element1.getItems();

		for (Iterator<Item> it = fatherItems.iterator(); it.hasNext();) {

			fatherItem = it.next();

			if (leaveItem.getItem().equalsIgnoreCase(fatherItem.getItem())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method compares the father-node and the leave-node of two elements
	 * based on an subset relation between of both nodes. The second element
	 * (element2) is the origin of the potential subset.
	 * 
	 * @param element1
	 *            The element of the father node
	 * @param element2
	 *            The element of the leave node
	 * @return True or False, whether both elements are in an subset relation or
	 *         not
	 */
	private boolean compareFatherLeaveSubset(IElement element1, IElement element2) {
		List<Item> leaveItems1 = element1.getItems();
		List<Item> leaveItems2 = element2.getItems();

		// just take the element, if it consists of only one item
		if (leaveItems1.size() > 1 || leaveItems2.size() > 1) {
			return false;
		}

		String father1 = element1.getElementName();
		String leave2 = element2.getElementName();

		// The compound relation between the father name and the leave name is tried before the
		// repository.
		if (WorkflowSettings.COMPOUND_HEAD_MATCH_STRATEGY) {
			CompoundManager compoundManager = new CompoundManager(
					repositoryProvider);
			CompoundType type = compoundManager.getCompoundType(father1, leave2);
			boolean compound = compoundManager.checkHeadCompoundRelation(
					father1, leave2, type);

			if (compound) {
				return true;
			}
		}

		RelationType type;
		if (repositoryProvider != null) {
			// The arguments are passed leave first, then father, and only INVERSE_IS_A counts as a
			// subset.
			type = repositoryProvider.getRelation(leave2, father1);
			if (type == RelationType.INVERSE_IS_A) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method compares two elements based on the whole item-structure. This
	 * method is just used to find obvious IS-A relations. The first element
	 * (element1) is the origin of the potential IS-A relation.
	 * 
	 * @param element1
	 *            The first element
	 * @param element2
	 *            The second element
	 * @return True or False, whether both elements are in an IS-A relation or
	 *         not
	 */
	private boolean compareOnItemStructure(IElement element1, IElement element2) {

		List<Item> leaveItems1 = element1.getItems();
		List<Item> leaveItems2 = element2.getItems();

		// just take the element, if it consists of only one item
		if (leaveItems1.size() > 1 || leaveItems2.size() > 1) {
			return false;
		}

		Item item1 = element1.getFirstItem();
		Item item2 = element2.getFirstItem();

		String[] atomicWords1 = item1.getAtomicWords();
		String[] atomicWords2 = item2.getAtomicWords();

		// Applies only when element1 has several atomic words and element2 has exactly one. For
		// example, with atomic words "postal" and "code" against "zip", the last word "code" is
		// compared with "zip".
		if (atomicWords1.length > 1 && atomicWords2.length == 1
				&& repositoryProvider != null) {

			String simpleWord = item2.getItem();
			String complexWord = item1.getLastAtomicWordOfItem();

			// A last word identical to the simple word returns false here rather than IS_A.
			if (simpleWord.equalsIgnoreCase(complexWord)) {
				return false;

			} else {
				boolean synonyms = repositoryProvider.areSynonyms(complexWord,
						simpleWord);
				boolean hypernyms = repositoryProvider.isHypernym(simpleWord,
						complexWord);

				// element1 counts as more specific if its last word is a synonym of the simple
				// word, or if the simple word is a hypernym of that last word.
				if (synonyms || hypernyms) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * This method checks if two elements are part of a cross relation, since a
	 * cross-relation between elements means the same structure in a different
	 * order has been found.
	 * 
	 * The cross-relation has been detected in the following scenario: Source
	 * element: X.Y / Target element Y.X
	 * 
	 * @param source
	 *            The source-element to be checked
	 * @param target
	 *            The target-element to be checked
	 * @return True, if both elements are in a cross-relation, false if not
	 */
	private boolean checkCrossRelation(IElement source, IElement target) {
		double sim;
		IElement sourceFather = source.getFatherElement();
		IElement targetFather = target.getFatherElement();

		if (sourceFather != null && targetFather != null) {
			// The source is joined as father then leave, and the target as leave then father. So
			// X.Y against Y.X compares "X Y" with "X Y".
			String sourceString = sourceFather.getElementName() + " "
					+ source.getElementName();
			String targetString = target.getElementName() + " "
					+ targetFather.getElementName();

			StringMatcher stringMatcher = new StringMatcher();
			sim = stringMatcher.getStringSimilarity(sourceString, targetString);

			// The threshold is strict: the similarity must exceed 0.85, so exactly 0.85 returns
			// false.
			if (sim > 0.85) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
