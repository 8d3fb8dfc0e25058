package de.meltara.stroma.enrichment.strategies.compound;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.CompoundType;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.Strategy;
import de.meltara.stroma.parsing.Stemmer;
import de.meltara.stroma.structure.element.Element;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.element.Item;
import de.meltara.stroma.util.GenitiveBackTransformator;

/**
 * Checks if one tag is a compound-head-match of another.
 * If the source is a compound whose head is the target, return IS-A, e.g.:
 *   stepmother IS-A mother
 * In the inverse case, return INVERSE IS-A.
 */
public class CompoundHeadMatchStrategy extends Strategy
{
    private RepositoryProvider repositoryProvider;

    public CompoundHeadMatchStrategy(RepositoryProvider repositoryProvider)
    {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Names are compared case-insensitively before the item count, so equal names give EQUAL even
     * for itemized elements. Only elements with exactly one item each are compared further; any
     * other count gives UNDECIDED.
     */
    public RelationType compare(IElement sourceElement, IElement targetElement)
    {
        this.initializeLog();

        // Check if the two input concepts are identical:
        // If yes, return EQUAL
        if(sourceElement.getElementName().equalsIgnoreCase(targetElement.getElementName()))
        {
            log.add("Strategy inapplicable: Input concepts are identic. Return EQUAL.");
            return RelationType.EQUAL;
        }
        else
        {
            // Else: Proceed
            int numberOfItemsSource = sourceElement.getNumberOfItems();
            int numberOfItemsTarget = targetElement.getNumberOfItems();

            // If both elements have no itemization, compare both elements as a whole
            if(numberOfItemsSource == 1 && numberOfItemsTarget == 1)
            {
                log.add("Strategy applicable.");
                Item sourceItem = sourceElement.getItems().get(0);
                Item targetItem = targetElement.getItems().get(0);

                return this.determineRelationType(sourceItem, targetItem);
            }
            else
            {
                log.add("Strategy inapplicable: Itemization. Return UNDECIDED.");
                return RelationType.UNDECIDED;
            }
        }
    }

    // Overloading functions

    public RelationType compare(String item1, String item2)
    {
        // Wraps plain strings in elements so string input goes through the same name and
        // item-count checks.
        IElement element1 = new Element(item1, ".");
        IElement element2 = new Element(item2, ".");

        return this.compare(element1, element2);
    }

    /**
     * Compares two items.
     */
    private RelationType determineRelationType(Item sourceItem, Item targetItem)
    {
        String sourceString = sourceItem.getItem().toLowerCase();
        String targetString = targetItem.getItem().toLowerCase();

        // Special treatment of multiword items ending in a genitive phrase

        GenitiveBackTransformator transformator = new GenitiveBackTransformator();
        String newSourceString = transformator.transform(sourceString);
        String newTargetString = transformator.transform(targetString);

        // The genitive-transformed string is used, stemmed, only when stemming is on and the
        // transform changed the input; otherwise the lowercase original is compared.
        if(ProgramSettings.applyStemming)
        {
            Stemmer stemmer = new Stemmer();
            if(!newSourceString.equals(sourceString))  sourceString = stemmer.getStem(newSourceString);
            if(!newTargetString.equals(targetString))  targetString = stemmer.getStem(newTargetString);
        }

        // Check if the two input concepts are identical:
        // If yes, return EQUAL
        if(sourceString.equals(targetString))
        {
            this.log.add("The two concepts are identical. Return EQUAL.");
            return RelationType.EQUAL;
        }

        // Check if the two input concepts are two differently formed versions of the same compound:
        // If yes, return EQUAL
        String s1 = sourceString.replace("-", "");
        s1 = (s1.replace(" ", ""));
        String s2 = targetString.replace("-", "");
        s2 = (s2.replace(" ", ""));

        // Hyphens and spaces are dropped so spellings of one compound match: "step-mother", "step
        // mother" and "stepmother" all become "stepmother" and give EQUAL.
        if(s1.equals(s2))
        {
            log.add("Strategy inapplicable: Input concepts are two identic, differently formed compounds. Return EQUAL.");
            return RelationType.EQUAL;
        }

        // Continue with real action:
        // Check if source is compound and target is head of source, or if vice versa
        CompoundManager compoundManager = new CompoundManager(this.repositoryProvider);

        // Case 1: Source ends with target
        if(sourceString.endsWith(targetString))
        {
            // The two suffix cases exclude each other, because the strings differ here and two
            // strings that each end with the other are equal. A suffix alone is not enough; the
            // compound manager must confirm it, e.g. "stepmother" ending with "mother" gives IS-A.
            this.log.add(" - Possible compound (source concept ends with target concept).");
            // Get the type of the compound
            CompoundType compoundType = compoundManager.getCompoundType(sourceString, targetString);
            // Check whether the compound is confirmed
            boolean compound = compoundManager.checkHeadCompoundRelation(sourceString, targetString, compoundType);

            if(compound)
            {
                log.add(" - Compound manager confirms compound. Return IS-A.");
                return RelationType.IS_A;
            }
            else
            {
                log.add(" - Compound manager does not confirm compound. Return UNDECIDED.");
                return RelationType.UNDECIDED;
            }
        }

        // Special case: A target ends with a source (inverse case)
        if(targetString.endsWith(sourceString))
        {
            // Same checks with roles swapped: the longer target is the compound, so a confirmed
            // match gives INVERSE_IS_A.
            this.log.add(" - Possible compound (target concept ends with source concept).");
            // Get the type of the compound
            CompoundType compoundType = compoundManager.getCompoundType(targetString, sourceString);
            // Check whether the compound is confirmed
            boolean compound = compoundManager.checkHeadCompoundRelation(targetString, sourceString, compoundType);

            if(compound)
            {
                log.add(" - Compound manager confirms compound. Return INVERSE IS-A.");
                return RelationType.INVERSE_IS_A;
            }
            else
            {
                log.add(" - Compound manager does not confirm compound. Return UNDECIDED.");
                return RelationType.UNDECIDED;
            }
        }

        log.add(" - There is no compound-head-match. Return UNDECIDED.");
        // Reached when neither string ends with the other.
        return RelationType.UNDECIDED;
    }
}
