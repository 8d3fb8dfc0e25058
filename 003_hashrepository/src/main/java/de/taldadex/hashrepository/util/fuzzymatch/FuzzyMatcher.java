/*
 * Returns the repository concept name that scores highest against the input under StringMatcher,
 * looking only at entries in the repository's own language.
 */
package de.taldadex.hashrepository.util.fuzzymatch;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.repository.Repository;

import java.util.List;

/**
 * Finds similar concept entries using iFuice
 * 
 *
 */
public class FuzzyMatcher {
	
	// **************** VARIABLES ****************************
	
	private Repository repository;
	
	//***************** CONSTRUCTORS *************************
	
	/**
	 * Constructor
	 */
	public FuzzyMatcher(Repository repository)
	{
		this.repository = repository;
	}
	
	//***************** PUBLIC METHODS ***********************
	
	public String getConcept(String concept)
	{
		List<ConceptEntry> conceptEntries = repository.getAllConceptEntries();
		StringMatcher stringMatcher = new StringMatcher();
		
		double maxScore = -1d;
		String maxConcept = null;
		
		for(ConceptEntry conceptEntry : conceptEntries)
		{
			if(conceptEntry.isPartOfLanguage(repository.getLanguage()) == false)
			{
				continue;
			}
			
			String conceptName = conceptEntry.getConceptName();
			
			// the actual iFuice mapping
			double score = stringMatcher.getStringSimilarity(concept, conceptName);
			
			// Strict comparison keeps the earliest of tied entries: two names both scoring 0.8
			// leave the first one as the result.
			if(score > maxScore)
			{
				maxScore = score;
				maxConcept = conceptName;
			}
		}
		
		// Stays null when the repository has no entry in its language.
		return maxConcept;
	}
}
