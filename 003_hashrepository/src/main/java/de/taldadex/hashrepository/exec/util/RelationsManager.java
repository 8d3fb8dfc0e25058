/*
 * Prints the outgoing relations of one concept, each as its type and target name. In verbose mode
 * it also prints the relations of each target, indented one level further.
 */
package de.taldadex.hashrepository.exec.util;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;

import java.util.List;

public class RelationsManager {

	public RelationsManager() {
	}
	
	public void showRelations(String concept, Repository repository, boolean verbose) {
		// Lowercased before lookup, so the input's case does not matter.
		concept = concept.toLowerCase();
		OutputManager outputManager = new OutputManager();	
		outputManager.printEmptyLine();
		ConceptEntry conceptEntry = repository.getConceptEntry(concept);
		if (conceptEntry == null) {
			outputManager.printFullLine("Concept is not contained by the repository!");
		} else {
			List<RelationEntry> relations = conceptEntry.getRelationsList();			
			for (RelationEntry relationEntry : relations) {
				outputManager.printFullLine("   > " + relationEntry.getType().toString() + " " + relationEntry.getTargetConcept().getConceptName());
				if(verbose) {
					// Verbose output stops at two hops; the targets' relations are listed but not
					// followed further.
					List<RelationEntry> subrelations = relationEntry.getTargetConcept().getRelationsList();
					for(RelationEntry subRelationEntry : subrelations) {
						outputManager.printFullLine("        >> " + subRelationEntry.getType().toString() + " " + subRelationEntry.getTargetConcept().getConceptName());
					}
				}
			}
		}		
	}

}
