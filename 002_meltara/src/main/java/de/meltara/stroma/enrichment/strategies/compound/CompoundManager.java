package de.meltara.stroma.enrichment.strategies.compound;

import de.meltara.stroma.RepositoryProvider;
import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.config.strategies.CompoundSettings;
import de.meltara.stroma.constants.CompoundType;
import de.meltara.stroma.parsing.Stemmer;

/**
 * This class checks whether one tag is a compound and
 * the other one its head. It also manages compound-modifier-matches.
 */
public class CompoundManager
{
    private RepositoryProvider repositoryProvider;

    public CompoundManager(RepositoryProvider repositoryProvider)
    {
        this.repositoryProvider = repositoryProvider;
    }

    // ------------------------------------------------------------------------------------
    // ============ Compound-Head-Match Methods ===========================================
    // ------------------------------------------------------------------------------------

    public boolean checkCompoundHeadMatch(String word1, String word2)
    {
        // Lowercasing first makes the suffix test case-insensitive.
        word1 = word1.toLowerCase();
        word2 = word2.toLowerCase();

        if(word1.endsWith(word2))
        {
            CompoundType compoundType = this.getCompoundType(word1, word2);

            return this.checkHeadCompoundRelation(word1, word2, compoundType);
        }
        else
            return false;
    }

    public boolean checkCompoundModifierMatch(String word1, String word2)
    {
        // Unlike checkCompoundHeadMatch, this prefix test runs on the words as given, so it is
        // case-sensitive.
        if(word1.startsWith(word2))
        {
            CompoundType compoundType = this.getCompoundType(word1, word2);

            return this.checkModifierCompoundRelation(word1, word2, compoundType);
        }
        else
            return false;
    }

    /**
     * Returns true only if word ends with head and every check passes, in this order: not an
     * abbreviation, head and modifier at their minimal lengths, and, when a repository is set and
     * CHECK_MODIFIER is on, the modifier is in the dictionary. A HYPHENED compound may skip the
     * dictionary rule when ACCEPT_ANY_WORD_WITH_HYPHEN is on.
     */
    public boolean checkHeadCompoundRelation(String word, String head, CompoundType compoundType)
    {
        // Step 0: Assume no compound
        boolean compound = false;
        // Step 1: Cast all letters to lowercase
        word = word.toLowerCase();
        head = head.toLowerCase();
        // Step 2: Check if the first word ends with the second word...
        if (word.endsWith(head))
        {
            // If yes, check on additional "contra-indicators"

            // CHECK 1: Is the compound an abbreviation ("FDA", etc)?
            compound = this.checkAbbreviation(word);
            if(compound)
                return false;

            // CHECK 2: Do head and modifier have the minimal lengths?
            String modifier = this.getModifierOfCompound(word, head);
            // A null modifier, from a head at the start of word or only a separator before it,
            // fails here.
            compound = this.checkLength(head, modifier);
            if(!compound)
                return false;

            // CHECK 3: Is the modifier a real English word?
            if(this.repositoryProvider != null && CompoundSettings.CHECK_MODIFIER)
            {
                compound = this.repositoryProvider.isInDictionary(modifier);

                if(!compound)
                {
                    if(CompoundSettings.ACCEPT_ANY_WORD_WITH_HYPHEN && compoundType == CompoundType.HYPHENED)
                    {
                        // ...then carry on
                    }
                    else
                    {
                        return false;
                    }
                }
            }

            // All CHECKS PASSED:
            compound = true;
        }
        return compound;
    }

    /**
     * Same order of checks as checkHeadCompoundRelation, without the dictionary test; the head is
     * the hyphen-free rest of word after the modifier.
     */
    public boolean checkModifierCompoundRelation(String word, String modifier, CompoundType compoundType)
    {
        // Step 0: Assume no compound
        boolean compound = false;
        // Step 1: Cast all letters to lowercase
        word = word.toLowerCase();
        modifier = modifier.toLowerCase();
        // Step 2: Check if the first word starts with the second word...
        if (word.startsWith(modifier))
        {
            // If yes, check on additional "contra-indicators"

            // CHECK 1: Is the compound an abbreviation ("FDA", etc)?
            compound = this.checkAbbreviation(word);
            if(compound)
                return false;

            // CHECK 2: Do head and modifier have the minimal lengths?
            String head = this.getHeadOfCompound(word, modifier);
            compound = this.checkLength(head, modifier);
            if(!compound)
                return false;

            // All CHECKS PASSED:
            compound = true;
        }
        return compound;
    }

    /**
     * Splits off the longest common suffix as the shared head and returns both modifiers, e.g.
     * "bookstore" and "drugstore" give head "store" and {"book", "drug"}. Returns null for words
     * identical after trimming, a head shorter than MIMIMAL_HEAD_LENGTH, or either modifier
     * shorter than MIMIMAL_MODIFIER_LENGTH.
     */
    public String[] getModifiersOfTwoCompounds(String word1, String word2)
    {
        String modifier1 = null;
        String modifier2 = null;

        String commonHead = null;
        String[] modifiers = null;

        // Step 1: Trim both words
        word1 = word1.trim();
        word2 = word2.trim();

        // Check if the strings are already identical
        if(word1.equals(word2))
        {
            return null;
        }

        // Get the lengths of both strings
        int l1 = word1.length();
        int l2 = word2.length();

        // Step 2.1: Determine which of the two strings is shorter in order to check it against the other one later on:
        // Syntax: control ? value1: value 2
        int counter = l1 < l2 ? l1 : l2;
        int pos = 0;

        // counter caps pos at the shorter length, so substring indexes never go below zero. Each
        // pass compares the last pos+1 characters, ignoring case.
        while(counter > 0)
        {
            String str1 = word1.substring(l1 - pos - 1);
            String str2 = word2.substring(l2 - pos - 1);

            if(str1.equalsIgnoreCase(str2))
            {
                pos++;
            }
            else
            {
                break;
            }
            counter--;
        }

        // That is the common head (of two compouns) detected:
        commonHead = word1.substring(l1 - pos);

        // Check for length of this common head
        // If it is shorter than the minimal head length, return null
        if(commonHead.length() < CompoundSettings.MIMIMAL_HEAD_LENGTH)
            return null;

        // Get rid of the head in both words in order to proceed
        modifier1 = word1.substring(0, l1 - pos);
        modifier2 = word2.substring(0, l2 - pos);

        // Check for length of the modifiers
        // If either of the two modifiers is shorter than the minimal modifier length, return null
        if(modifier1.length() < CompoundSettings.MIMIMAL_MODIFIER_LENGTH || modifier2.length() < CompoundSettings.MIMIMAL_MODIFIER_LENGTH)
            return null;

        // Step 3: Optional: Use the stemmer on the remaining modifiers (modifier1 und modifier2)
        if(ProgramSettings.applyStemming)
        {
            Stemmer stemmer = new Stemmer();
            modifier1 = stemmer.getStem(modifier1);
            modifier2 = stemmer.getStem(modifier2);
        }

        modifiers = new String[2];
        modifiers[0] = modifier1;
        modifiers[1] = modifier2;

        // Finished - return modifiers[]
        return modifiers;
    }

    /**
     * A word split on hyphens, or else on spaces, into at least three parts counts as an
     * abbreviation when the last part equals the initials of the others or the first part equals
     * the initials of the rest, e.g. "food-drug-administration-fda" gives "fda". Empty parts add
     * no initial.
     */
    private boolean checkAbbreviation(String word)
    {
        String[] elementsOfCompound;

        if(word.contains("-"))
            elementsOfCompound = word.split("-");
        else if (word.contains(" "))
            elementsOfCompound = word.split(" ");
        else
            return false;

        String abbreviationEnd = "";
        String abbreviationStart = "";
        int l = elementsOfCompound.length;

        // During the abbreviation test we only consider three or more elements
        if(l < 3)
            return false;

        // Build an abbreviation from all compound parts under
        // consideration of the last element
        for(int i = 0; i < l-1; i++)
        {
            String part = elementsOfCompound[i].trim().toLowerCase();

            if(part.length() > 0)
                abbreviationEnd += part.substring(0, 1);
        }

        // Build an abbreviation from all compound parts under
        // consideration of the first element
        for(int i = 1; i < l; i++)
        {
            String part = elementsOfCompound[i].trim().toLowerCase();

            if(part.length() > 0)
                abbreviationStart += part.substring(0, 1);
        }

        // These parts are trimmed but not lowercased, so this match is case-sensitive.
        String possibleAbbreviationEnd = elementsOfCompound[l-1].trim();
        String possibleAbbreviationStart = elementsOfCompound[0].trim();

        // If at least on of them is identical to the possible abbreviation
        // then this word is likely an abbreviation an should receive no
        // "compound-connection" in any case
        if(abbreviationEnd.equals(possibleAbbreviationEnd) || abbreviationStart.equals(possibleAbbreviationStart))
            return true;
        else
            return false;
    }

    /**
     * Uses the last occurrence of head, so a repeated head is cut at its final position. Returns
     * null when head is absent or at the start. One trailing "-", " " or "_" is removed, e.g.
     * "step-mother" with "mother" gives "step"; a modifier that is only that separator gives null.
     */
    public String getModifierOfCompound(String word, String head)
    {
        String modifier = null;

        // step a: get index of head within word
        int pos = word.lastIndexOf(head);

        // step b: extract modifier of word
        if(pos > 0)
            modifier = word.substring(0, pos);
        else
            return null;

        // step c: Remove / kill whitespace, hyphen or underscore from end of modifier
        if(modifier.endsWith("-") || modifier.endsWith(" ") || modifier.endsWith("_"))
        {
            if(pos > 1)
            {
                modifier = word.substring(0, pos - 1);
            }
            else
                return null;
        }

        // finished: return modifier (or null)
        return modifier;
    }

    /**
     * Hyphens are removed before cutting at the modifier's length, so "step-mother" with "step"
     * gives "mother". The modifier must be no longer than the hyphen-free word, or substring
     * throws.
     */
    public String getHeadOfCompound(String word, String modifier)
    {
        String head = null;

        // Step 1: Eliminate all hyphens
        word = word.replace("-", "");

        // Step 2: Get length of modifier
        int pos = modifier.length();

        // Step 3: Extract the head using this length
        head = word.substring(pos);

        // Step 4: Remove leading and trailing whitespace
        head = head.trim();

        // Step 5: Return head
        return head;
    }

    /**
     * A null comes from getModifierOfCompound when no modifier could be extracted.
     */
    private boolean checkLength(String head, String modifier)
    {
        // Step 0: Check if modifier or head is missing
        if(modifier == null || head == null)
            return false;

        // Step 1: Do head and modifier have the minimal lengths?
        if(head.length() >= CompoundSettings.MIMIMAL_HEAD_LENGTH && modifier.length() >= CompoundSettings.MIMIMAL_MODIFIER_LENGTH)
            return true;
        else
            return false;
    }

    /**
     * Classifies by the character just before the last word2.length() characters of word1, e.g.
     * "step-mother" and "mother": pos 5, character "-", HYPHENED. Only ASCII letters and digits
     * count as CLOSED; any other character, or word2 not shorter than word1, gives null.
     */
    public CompoundType getCompoundType(String word1, String word2)
    {
        int pos = word1.length() - word2.length();

        if(pos <= 0)
            return null;

        String character = word1.substring(pos-1, pos);

        if(character.matches("[a-zA-Z0-9]"))
            return CompoundType.CLOSED;

        if(character.matches("[-]"))
            return CompoundType.HYPHENED;

        if(character.matches("[\\s]"))
            return CompoundType.OPEN;

        return null;
    }

    /**
     * True if either word is a confirmed compound with the other as head.
     */
    public boolean isCompoundAndHead(String word1, String word2)
    {
        // Step 1: Cast all letters to lowercase
        word1 = word1.toLowerCase();
        word2 = word2.toLowerCase();

        if (this.checkCompoundHeadMatch(word1, word2) || this.checkCompoundHeadMatch(word2, word1))
            return true;
        else
            return false;
    }
}
