package de.meltara.stroma.enrichment.strategies.compound;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.constants.CompoundType;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.element.Item;

/**
 * Checks if one tag is a compound-modifier-match of another.<br>
 * If the source starts with the target, HAS-A is returned;<br>
 * if the target starts with the source, PART-OF is returned.
 */
public class CompoundModifierMatchStrategy
{
    private RepositoryProvider repositoryProvider;

    public CompoundModifierMatchStrategy(RepositoryProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Compares two elements.
     */
    public RelationType compare(IElement sourceElement, IElement targetElement) {
        // Same gating as the head strategy: case-insensitive name equality gives EQUAL, and only
        // single-item elements are compared. This class keeps no log.

        // Check if the two input concepts are identical:
        // If yes, return EQUAL
        if (sourceElement.getElementName().equalsIgnoreCase(targetElement.getElementName()))
            return RelationType.EQUAL;
        else
        {
            int numberOfItemsSource = sourceElement.getNumberOfItems();
            int numberOfItemsTarget = targetElement.getNumberOfItems();

            // Check for single item elements(!)
            if (numberOfItemsSource == 1 && numberOfItemsTarget == 1)
            {
                Item sourceItem = sourceElement.getItems().get(0);
                Item targetItem = targetElement.getItems().get(0);

                return this.determineRelationType(sourceItem, targetItem);
            }
            else
                return RelationType.UNDECIDED;
        }
    }

    /**
     * Determines the relationship type between two items.
     */
    private RelationType determineRelationType(Item sourceItem, Item targetItem) {
        // Unlike the head strategy, only lowercasing is applied: no genitive transform and no
        // stemming.
        String sourceString = sourceItem.getItem().toLowerCase();
        String targetString = targetItem.getItem().toLowerCase();

        // Check if the two input concepts are identical:
        // If yes, return EQUAL
        if (sourceString.equals(targetString))
            return RelationType.EQUAL;

        // Check if the two input concepts are two differently formed versions of the same compound:
        // If yes, return EQUAL
        String s1 = sourceString.replace("-", "");
        s1 = (s1.replace(" ", ""));
        String s2 = targetString.replace("-", "");
        s2 = (s2.replace(" ", ""));
        // Hyphens and spaces are ignored, so "ice-cream" and "ice cream" give EQUAL.
        if (s1.equals(s2))
            return RelationType.EQUAL;

        // Continue with real action:
        // Check if source is compound and target is modifier, or if vice versa
        CompoundManager compoundManager = new CompoundManager(this.repositoryProvider);

        // Case 1: Source starts with target
        if (sourceString.startsWith(targetString))
        {
            // Get the type of the compound
            CompoundType compoundType = compoundManager.getCompoundType(sourceString, targetString);
            // Check whether the compound is confirmed
            boolean compound = compoundManager.checkModifierCompoundRelation(sourceString, targetString, compoundType);

            // Confirmed compound-modifier-match: return HAS-A
            if (compound)
                return RelationType.HAS_A;
            else
                return RelationType.UNDECIDED;
        }

        // Case 2: Target starts with source
        if (targetString.startsWith(sourceString))
        {
            // Get the type of the compound
            CompoundType compoundType = compoundManager.getCompoundType(targetString, sourceString);
            // Check whether the compound is confirmed
            boolean compound = compoundManager.checkModifierCompoundRelation(targetString, sourceString, compoundType);

            // Confirmed compound-modifier-match: return PART-OF
            if(compound)
                return RelationType.PART_OF;
            else
                return RelationType.UNDECIDED;
        }
        // Reached when neither string starts with the other. A confirmed prefix gives HAS_A when
        // the source is the compound and PART_OF when the target is.
        return RelationType.UNDECIDED;
    }
}
