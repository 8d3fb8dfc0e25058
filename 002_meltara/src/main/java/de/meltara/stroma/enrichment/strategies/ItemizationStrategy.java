package de.meltara.stroma.enrichment.strategies;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.StrategyWeights;
import de.meltara.stroma.config.settings.WorkflowSettings;
import de.meltara.stroma.constants.Language;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.compound.CompoundHeadMatchStrategy;
import de.meltara.stroma.enrichment.strategies.compound.CompoundManager;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFManager;
import de.meltara.stroma.structure.element.IElement;

import java.util.List;

/**
 * 
 * This class represents the itemization strategy. It is based on the item
 * sub-structure of an element. The item-structure of both elements for the
 * matching process are transferred to a list of atomic words. Both a bottom-up
 * and a top-down approach for handling the item-structure are applied and the
 * results are weighed against each other.
 * 
 */
public class ItemizationStrategy extends Strategy {
	private RepositoryProvider repositoryProvider;
	private WFManager wfManager;
	/**
	 * Working lists that the removal helpers shrink in place. compare() fetches them from the
	 * elements again before each pass.
	 */
	private List<String> sourceItems;
	private List<String> targetItems;
	private Language language;
	/**
	 * Set to 1.0 before each pass. It drops by 0.1 for each word-frequency decision, so two such
	 * decisions leave 0.8.
	 */
	private double confidence;
	
	// the usedX-Flags are used to determine the correct confidence below
	private boolean usedBK = false;
	private boolean usedWFQ = false;
	private boolean usedComp = false;

	/**
	 * constructor signature
	 * 
	 * @param repositoryProvider
	 *            The background knowledge repository
	 * @param wfManager
	 *            The word frequency manager
	 * @param language
	 *            The language of the words
	 */
	public ItemizationStrategy(RepositoryProvider repositoryProvider,
			WFManager wfManager, Language language) {

		this.repositoryProvider = repositoryProvider;
		this.wfManager = wfManager;
		this.language = language;
	}

	/**
	 * This method is used to compare and decide between two IElement instances.
	 * 
	 * @param sourceElement
	 *            The source-element to be compared
	 * @param targetElement
	 *            The target-element to be compared
	 * @return The RelationType determined for both elements
	 */
	public RelationType compare(IElement sourceElement, IElement targetElement) {
		// The log and the usedX flags are replaced on every call, so getLog and getConfidence
		// only describe the latest comparison.
		this.initializeLog();
		usedBK = usedWFQ = usedComp = false;

		RelationType type;
		RelationType typeBottomUp;
		RelationType typeTopDown;

		double confidenceBottomUp;
		double confidenceTopDown;

		if (sourceElement.getElementName().equalsIgnoreCase(
				targetElement.getElementName())) {
			log.add("The two concepts are identical. Return EQUAL.");
			return RelationType.EQUAL;
		}

		int numberOfItemsSource = sourceElement.getNumberOfItems();
		int numberOfItemsTarget = targetElement.getNumberOfItems();

		// The strategy needs at least one side with two or more items. For example, 1 against 3
		// goes ahead, but 1 against 1 stops here.
		if (numberOfItemsSource <= 1 && numberOfItemsTarget <= 1) {
			log.add("Strategy not applicable (two atomic concepts).");
			return RelationType.UNDECIDED;
		}

		log.add("Strategy applicable.");
		this.sourceItems = sourceElement.getItemsAsStringList();
		this.targetItems = targetElement.getItemsAsStringList();
		// Reset here because the removal helpers lower this shared field as they run.
		this.confidence = 1.0;
		typeBottomUp = determineTypeBottomUp();
		confidenceBottomUp = confidence;

		// The lists are fetched again before the top-down pass, because the bottom-up pass removed
		// entries from the lists it worked on.
		this.sourceItems = sourceElement.getItemsAsStringList();
		this.targetItems = targetElement.getItemsAsStringList();
		this.confidence = 1.0;
		typeTopDown = determineTypeTopDown();
		confidenceTopDown = confidence;

		// An UNDECIDED pass gives way to the other pass, and if both are UNDECIDED the result is
		// UNDECIDED. Otherwise the higher confidence wins. On equal confidence with different
		// types, the pass that did not return RELATED is taken, or bottom-up if neither did.
		if (typeBottomUp == RelationType.UNDECIDED) {
			log.add(" - Forced to use top-down-strategy. Return "
					+ typeTopDown.toString());
			type = typeTopDown;
		} else if (typeTopDown == RelationType.UNDECIDED) {
			log.add(" - Forced to use bottom-up-strategy. Return "
					+ typeBottomUp.toString());
			type = typeBottomUp;
		} else if (confidenceBottomUp > confidenceTopDown) {
			log
					.add(" - Use bottom-up-strategy (higher confidence than top-down-strategy). Return "
							+ typeBottomUp.toString());
			type = typeBottomUp;
		} else if (confidenceTopDown > confidenceBottomUp) {
			log.add(" - Use top-down-strategy (higher confidence than bottom-up-strategy). Return "
					+ typeTopDown.toString());
			type = typeTopDown;
		} else if (typeBottomUp == typeTopDown) {
			log.add(" - Bottom-up and top-down strategy achieved same result: "
					+ " Return " + typeBottomUp.toString());
			type = typeBottomUp;
		} else {
			log
					.add(" - Draw between bottom-up and top-down-strategy (same confidence, difference relation types.");

			if (typeBottomUp == RelationType.RELATED) {
				log
						.add("Use type from top-down-strategy, since bottom-up-strategy returned RELATED."
								+ " Thus, return " + typeTopDown.toString());
				type = typeTopDown;

			} else if (typeTopDown == RelationType.RELATED) {
				log
						.add("Use type from bottom-up-strategy, since top-down-strategy returned RELATED."
								+ " Thus, return " + typeBottomUp.toString());
				type = typeBottomUp;

			} else {
				log
						.add("Use type from bottom-up-strategy. Return "
								+ typeBottomUp.toString());
				type = typeBottomUp;
			}
		}

		return type;
	}

	/**
	 * This method is used to determine the {@link RelationType} between two
	 * concepts from bottom-up view: the items within each concept are reduced
	 * first, then the items across both concepts.
	 * 
	 * @return The RelationType
	 */
	private RelationType determineTypeBottomUp() {
		// Items are reduced within each list before across lists. The top-down pass uses the
		// reverse order, which can leave different words and so a different result.
		intraHyponymRemoval(sourceItems);
		intraHyponymRemoval(targetItems);
		intraSynonymRemoval(sourceItems);
		intraSynonymRemoval(targetItems);
		interSynonymRemoval();
		interHyponymRemoval();

		int numberOfElementsInSource = sourceItems.size();
		int numberOfElementsInTarget = targetItems.size();

		// The counts that remain decide the result: an emptied source gives IS_A, an emptied
		// target gives INVERSE_IS_A, and both emptied gives EQUAL.
		if (numberOfElementsInSource == 0 && numberOfElementsInTarget == 0) {
			return RelationType.EQUAL;

		} else if (numberOfElementsInSource == 0
				&& numberOfElementsInTarget > 0) {
			return RelationType.IS_A;

		} else if (numberOfElementsInSource > 0
				&& numberOfElementsInTarget == 0) {
			return RelationType.INVERSE_IS_A;

		} else if (numberOfElementsInSource == 1
				&& numberOfElementsInTarget == 1) {
			// With exactly one word left on each side, the repository settles the relation. Any
			// other non-empty remainder is UNDECIDED.
			return repositoryProvider.getRelation(sourceItems.get(0),
					targetItems.get(0));

		} else if (numberOfElementsInSource == numberOfElementsInTarget) {
			return RelationType.UNDECIDED;

		} else {
			return RelationType.UNDECIDED;
		}
	}

	/**
	 * This method is used to determine the {@link RelationType} between two
	 * concepts from top-down view: the items across both concepts are reduced
	 * first, then the items within each concept.
	 * 
	 * @return The RelationType
	 */
	private RelationType determineTypeTopDown() {
		// Items are reduced across lists before within each list, the reverse of the bottom-up
		// order.
		interSynonymRemoval();
		interHyponymRemoval();
		intraSynonymRemoval(sourceItems);
		intraSynonymRemoval(targetItems);
		intraHyponymRemoval(sourceItems);
		intraHyponymRemoval(targetItems);

		int numberOfElementsInSource = sourceItems.size();
		int numberOfElementsInTarget = targetItems.size();

		if (numberOfElementsInSource == 0 && numberOfElementsInTarget == 0) {
			return RelationType.EQUAL;

		} else if (numberOfElementsInSource == 0
				&& numberOfElementsInTarget > 0) {
			return RelationType.IS_A;

		} else if (numberOfElementsInSource > 0
				&& numberOfElementsInTarget == 0) {
			return RelationType.INVERSE_IS_A;

		} else if (numberOfElementsInSource == 1
				&& numberOfElementsInTarget == 1) {
			return repositoryProvider.getRelation(sourceItems.get(0),
					targetItems.get(0));
		} else if (numberOfElementsInSource == numberOfElementsInTarget) {
			return RelationType.UNDECIDED;

		} else {
			return RelationType.UNDECIDED;
		}
	}

	/**
	 * This method removes all hyponyms from a list.
	 * 
	 * WARNING: The method cannot delete the hyponyms in reverse order, since
	 * than the index-position is no longer correct!
	 * 
	 * @param list
	 *            The method removes all hyponyms from the String-List
	 */
	private void intraHyponymRemoval(List<String> list) {

		int i = 0;
		int j = 0;

		for (i = 0; i < list.size(); i++) {
			for (j = i + 1; j < list.size(); j++) {
				// The words are read again on every inner step, because an earlier removal shifts
				// later entries one position to the left. After removing j, j is stepped back to
				// check the word that moved there; after removing i, the new word at i is checked
				// against all later words.
				String word1 = list.get(i);
				String word2 = list.get(j);

				// The compound head check comes first. INVERSE_IS_A drops the later word (j), IS_A
				// drops the earlier word (i).
				if (WorkflowSettings.COMPOUND_HEAD_MATCH_STRATEGY) {
					CompoundHeadMatchStrategy chms = 
						new CompoundHeadMatchStrategy(repositoryProvider);
					RelationType type = chms.compare(word1, word2);

					if (type == RelationType.INVERSE_IS_A) {
						list.remove(j);
						usedComp = true;
						j--;
						continue;
					} else if (type == RelationType.IS_A) {
						list.remove(i);
						usedComp = true;
						j = i;
						continue;
					}				
				}

				if (j < list.size() && i < list.size()) {
					// isHypernym also tries compound and word-frequency checks and sets the
					// matching usedX flag. The more specific word of the pair is the one removed.
					if (isHypernym(word1, word2)) {
						usedBK = true;
						list.remove(j);
						j--;
						continue;

					} else if (isHypernym(word2, word1)) {
						usedBK = true;
						list.remove(i);
						j = i;
						continue;
					}
				}

				if (j < list.size() && i < list.size()) {
					if (WorkflowSettings.WORD_FREQUENCY) {
						RelationType type = wfManager.getRelationType(word1,
								word2, language);

						if (type == RelationType.INVERSE_IS_A) {
							usedWFQ = true;
							list.remove(j);
							// Each word-frequency removal lowers this pass's confidence by 0.1.
							confidence = confidence - 0.1;
							j--;
							continue;

						} else if (type == RelationType.IS_A) {
							usedWFQ = true;
							list.remove(i);
							confidence = confidence - 0.1;
							j = i;
						}
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * This method removes all synonyms from a list.
	 * 
	 * @param list
	 *            The method removes all synonyms from the String-List
	 */
	private void intraSynonymRemoval(List<String> list) {
		int i = 0;
		int j = 0;

		for (i = 0; i < list.size(); i++) {
			for (j = i + 1; j < list.size(); j++) {
				String word1 = list.get(i);
				String word2 = list.get(j);
				// The first of two synonyms is kept. Words that differ only in case always count
				// as synonyms.
				if (areSynonyms(word1, word2)) {
					list.remove(j);
					// The next word has moved to position j, so j is stepped back to check it.
					j--;
					continue;
				}
			}
		}
	}

	/**
	 * This method removes synonym-couples from the class variables: Both words
	 * of a discovered synonym-couple are deleted.
	 */
	private void interSynonymRemoval() {
		// Each synonym pair found across the lists removes one item from each side.
		for (int i = 0; i < sourceItems.size(); i++) {
			for (int j = 0; j < targetItems.size() && i < sourceItems.size(); j++) {
				String word1 = sourceItems.get(i);
				String word2 = targetItems.get(j);

				if (areSynonyms(word1, word2)) {
					sourceItems.remove(i);
					targetItems.remove(j);

					// Once the source is empty the inner loop stops, and the outer loop condition
					// then ends as well. Otherwise stepping i back and leaving the inner loop rescans
					// the current source position against all targets from index 0.
					if (sourceItems.size() == 0) {
						break;
					}
					i--;
					break;
				}
			}
		}
	}

	/**
	 * This method removes hyponyms from the class variables: Of a discovered
	 * hyponym-couple the more specific word is deleted.
	 */
	private void interHyponymRemoval() {
		for (int i = 0; i < sourceItems.size(); i++) {
			for (int j = 0; j < targetItems.size() && i < sourceItems.size(); j++) {
				String word1 = sourceItems.get(i);
				String word2 = targetItems.get(j);

				// Lower-casing applies only to these checks. The lists keep their original
				// spelling.
				word1 = word1.toLowerCase();
				word2 = word2.toLowerCase();

				if (isHypernym(word1, word2)) {
					targetItems.remove(j);
					// After any removal, stepping i back and leaving the inner loop rescans the
					// current source position against all targets from index 0.
					i--;
					break;
				} else if (isHypernym(word2, word1)) {
					sourceItems.remove(i);
					i--;
					break;
				}
			}
		}
	}

	/**
	 * This method checks whether the two words are synonyms (or identical).
	 * 
	 * @param word1
	 *            The String with the first word
	 * @param word2
	 *            The String with the second word
	 * @return True or False, whether both are synonyms
	 */
	private boolean areSynonyms(String word1, String word2) {
		// return immediately, if both words are identical
		if (word1.equalsIgnoreCase(word2)) {
			return true;
		}

		// check for both words in background knowledge
		if (repositoryProvider != null) {
			if (repositoryProvider.areSynonyms(word1, word2)) {
				return true;
			}
		}

		// the words are no synonyms
		return false;
	}

	/**
	 * This method checks whether the first word is a hypernym of the second
	 * word.
	 * 
	 * @param word1
	 *            The String with the first word
	 * @param word2
	 *            The String with the second word
	 * @return True or False, whether word1 is a hypernym of word2
	 */
	private boolean isHypernym(String word1, String word2) {
		// The checks run in this order: compound, then repository, then word frequency. The first
		// hit decides which usedX flag is set, and getConfidence reads those flags.
		if (WorkflowSettings.COMPOUND_HEAD_MATCH_STRATEGY) {
			CompoundManager compoundManager = new CompoundManager(
					repositoryProvider);
			boolean compound = compoundManager.checkCompoundHeadMatch(
					word2, word1);

			if (compound) {
				this.usedComp = true;
				return true;
			}
		}

		if (repositoryProvider != null) {
			if (repositoryProvider.isHypernym(word1, word2)) {
				this.usedBK = true;
				return true;
			}
		}

		if (WorkflowSettings.WORD_FREQUENCY) {
			RelationType type = wfManager.getRelationType(word1, word2,
					language);

			// A word-frequency result of INVERSE_IS_A counts as word1 being the hypernym, at a
			// confidence cost of 0.1.
			if (type == RelationType.INVERSE_IS_A) {
				this.usedWFQ = true;
				confidence = confidence - 0.1;
				return true;
			}
		}

		return false;
	}

	/**
	 * Return the confidence of this strategy
	 *
	 * @return The weight of the knowledge source used, or 1.0 if none was used
	 */
	public double getConfidence() {
		
		// Priority is compound, then background knowledge, then word frequency. compare() clears
		// these flags first, and this method does not read the confidence field used to choose
		// between passes.
		if (usedComp) {
			return StrategyWeights.COMPOUND_HEAD_MATCH;
		}
		else if (usedBK) {
			return StrategyWeights.BACKGROUND_KNOWLEDGE;
		}
		else if (usedWFQ) {
			return StrategyWeights.WORD_FREQUENCY;
			
		} else { 
		
			return 1.0;
		}
	}
}
