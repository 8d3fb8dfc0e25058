/*
 * Prints a summary of a repository: total concepts, derivations and relations with relations per
 * concept, the share of each relation type, concept and relation counts per resource, and
 * node-degree figures. All figures come from Repository counters except the degree figures, which
 * are computed here in one pass over all concept entries.
 */
package de.taldadex.hashrepository.exec.util;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;

import java.util.List;

public class StatisticManager {

	/**
	 * Constructor for the statistic manager.
	 */
	public StatisticManager() {
		
	}
	
	/**
	 * Shows certain statistics about the repository. This is for example the number
	 * of concepts, derivations and relations.
	 * 
	 * @param hashRepository the repository to analyze
	 */
	public void showStatistics(Repository hashRepository) {
		int concepts = hashRepository.getNumberOfConcepts();
		int relations = hashRepository.getNumberOfRelations();
		int derivations = hashRepository.getNumberOfDerivations();
		// Float division: with zero concepts this gives NaN or Infinity instead of throwing.
		float relationsPerConcept = (float)relations / concepts;
		OutputManager outputManager = new OutputManager();		
		outputManager.printEmptyLine();
		outputManager.printFullLine("General Statistics:");
		outputManager.printFullLine("  - Concepts:         " + concepts);
		outputManager.printFullLine("  - Derivations:      " + derivations);
		outputManager.printFullLine("  - Relations:        " + relations);
		outputManager.printFullLine("  - Rel./Concepts:    " + relationsPerConcept);
		outputManager.printEmptyLine();
		outputManager.printFullLine("Type Statistics:");
		// halve equal relations as they are counted twice
		int equalRelations = (int)(hashRepository.getNumberOfRelations(PathType.EQUAL) / 2.0);
		// Each share is against the overall total from getNumberOfRelations() and rounded to a
		// whole percent, e.g. 250 of 1000 gives 25; when both counts are zero the NaN rounds to 0
		// %.
		int percentage = (int)Math.round(((double)equalRelations / relations) * 100);
		outputManager.printFullLine("  - EQUA Relations:    " + equalRelations + " (" + percentage + " %)");
		int isaRelations = hashRepository.getNumberOfRelations(PathType.IS_A);
		percentage = (int)Math.round(((double)isaRelations / relations) * 100);
		outputManager.printFullLine("  - IS-A Relations:    " + isaRelations + " (" + percentage + " %)");
		int partOfRelations = hashRepository.getNumberOfRelations(PathType.PART_OF);
		percentage = (int)Math.round(((double)partOfRelations / relations) * 100);
		outputManager.printFullLine("  - PART-OF Relations:  " + partOfRelations + " (" + percentage + " %)");
		outputManager.printEmptyLine();
		outputManager.printFullLine("Resource Statistics:");
		// Per-resource concept counts, read straight from the repository for eight Resource
		// values.
		outputManager.printFullLine("  - Wikipedia Concepts:            " + hashRepository.getNumberOfConcept(Resource.WIKIPEDIA));
		outputManager.printFullLine("  - Wikipedia Filtered Concepts:   " + hashRepository.getNumberOfConcept(Resource.WIKIPEDIA_FILTERED));		
		outputManager.printFullLine("  - W. Redirect Concepts:          " + hashRepository.getNumberOfConcept(Resource.WIKIPEDIA_REDIRECTS));
		outputManager.printFullLine("  - W. Field Ref. Concepts:        " + hashRepository.getNumberOfConcept(Resource.WIKIPEDIA_FIELD_REF));
		outputManager.printFullLine("  - ConceptNet Concepts:           " + hashRepository.getNumberOfConcept(Resource.CONCEPTNET));
		outputManager.printFullLine("  - WordNet Concepts:              " + hashRepository.getNumberOfConcept(Resource.WORDNET));
		outputManager.printFullLine("  - UMLS Concepts:                 " + hashRepository.getNumberOfConcept(Resource.UMLS));
		outputManager.printFullLine("  - OpenThes. Concepts:            " + hashRepository.getNumberOfConcept(Resource.OPEN_THESAURUS));
		outputManager.printEmptyLine();
		// The second block has the same heading but lists relation counts for the same eight
		// resources.
		outputManager.printFullLine("Resource Statistics:");
		outputManager.printFullLine("  - Wikipedia Relations:            " + hashRepository.getNumberOfRelations(Resource.WIKIPEDIA));
		outputManager.printFullLine("  - Wikipedia Filtered Relations:   " + hashRepository.getNumberOfRelations(Resource.WIKIPEDIA_FILTERED));
		outputManager.printFullLine("  - W. Redirect Relations:          " + hashRepository.getNumberOfRelations(Resource.WIKIPEDIA_REDIRECTS));
		outputManager.printFullLine("  - W. Field Ref. Relations:        " + hashRepository.getNumberOfRelations(Resource.WIKIPEDIA_FIELD_REF));
		outputManager.printFullLine("  - ConceptNet Relations:           " + hashRepository.getNumberOfRelations(Resource.CONCEPTNET));
		outputManager.printFullLine("  - WordNet Relations:              " + hashRepository.getNumberOfRelations(Resource.WORDNET));
		outputManager.printFullLine("  - UMLS Relations:                 " + hashRepository.getNumberOfRelations(Resource.UMLS));
		outputManager.printFullLine("  - OpenThes. Relations:            " + hashRepository.getNumberOfRelations(Resource.OPEN_THESAURUS));
		outputManager.printEmptyLine();
		List<ConceptEntry> allConcepts = hashRepository.getAllConceptEntries();
		int oneDegreeConcepts = 0;
		// Starting at 0 with a strict greater-than, the first concept in list order wins a tie,
		// and when no concept has a relation the name stays empty with degree 0.
		int maxDegreeConcept = 0;
		String maxConcept = "";
		for(ConceptEntry conceptEntry : allConcepts) {
			// Degree here is the size of the concept's outgoing relation list.
			int degree = conceptEntry.getRelationsList().size(); 
			if(degree == 1) {
				oneDegreeConcepts++;
			}
			if(degree > maxDegreeConcept) {
				maxDegreeConcept = degree;
				maxConcept = conceptEntry.getConceptName();
			}
		}
		outputManager.printFullLine("  - Nodes with degree 1:    " + oneDegreeConcepts);
		outputManager.printFullLine("  - Node with max degree:   " + maxConcept + "   (degree: " + maxDegreeConcept + ")");
	}
	
}
