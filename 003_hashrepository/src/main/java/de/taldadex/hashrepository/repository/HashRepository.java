package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.Path;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class HashRepository implements Serializable, Cloneable
{

	/**
	 * The serialized repository file holds only the map and the derivation set, not this object.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Keys are trimmed, lowercased names. Lookups must normalize the same way to find them.
	 */
	private Map<String,ConceptEntry>  repository = new HashMap<String,ConceptEntry>();
	/**
	 * Names already given a derivation. Single-word names are also marked, so they are not
	 * retried.
	 */
	private Set<String> derivations = new HashSet<String>();

	// Counter to monitor the repository system
	private Set<String> wikipediaConcepts = new HashSet<String>();
	/**
	 * These sets are statistics only. They are neither saved nor loaded with the repository file.
	 */
	private Set<String> wordnetConcepts = new HashSet<String>();

	private int rejectedRelations = 0;
	private int excludedRelations = 0;

	
	/**
	 * Adds a relation and its inverse relation between two concepts.
	 * 
	 * @param concept1 The source concept.
	 * @param concept2 The target concept.
	 * @param resource The resource the relation originates from.
	 * @param type The relation type.
	 * 
	 */
	public void addRelation(String concept1, String concept2, Resource resource, PathType type, Language language, boolean buildDerivations, boolean qualityControl)
	{

		// HASHCODE COMPUTATION: This should be done everywhere, even also with the input concepts, because
		// all concepts are saved lowercase in the hash array
		concept1 = concept1.trim().toLowerCase();
		// Normalize before the regex check and the map lookups, so "Apple " and "apple" become one
		// concept.
		concept2 = concept2.trim().toLowerCase();
		
		// A quality check which enzures that the extracted relations are correct
		String regex = "[A-Za-z][A-Za-z-.é' ]+";
		
		if (qualityControl){
			
			// Runs on the lowercased text. A match needs at least two characters starting with a
			// letter, so a single letter is rejected.
			if (!concept1.matches(regex)|| !concept2.matches(regex)){
				this.rejectedRelations++;
				return;
			}
			
			// this is a rule that depends on the wikipedia domain
			if (resource == Resource.WIKIPEDIA_FILTERED || resource == Resource.WIKIPEDIA){
			
				// Both Wikipedia resources use the Wikipedia exclusion list. Every other resource
				// uses the general list.
				if(UniversalConceptManager.getInstance().isExcludedTermWikipedia(concept1) 
				|| UniversalConceptManager.getInstance().isExcludedTermWikipedia(concept2)){
					this.excludedRelations++;
					return;
				}
				
			} else {
								
				// check if one of the concepts is excluded
				if (UniversalConceptManager.getInstance().isExcludedTerm(concept1)
					|| UniversalConceptManager.getInstance().isExcludedTerm(concept2)){
					
					this.excludedRelations++;
					return;
				}
				
			} 

		}
		
		// count the concepts per resource
		if (resource == Resource.WIKIPEDIA){
			// Only WIKIPEDIA is counted here, not WIKIPEDIA_FILTERED. Names are counted even if no
			// relation is added below.
			this.wikipediaConcepts.add(concept1);
			this.wikipediaConcepts.add(concept2);
		}
		
		if (resource == Resource.WORDNET){
			this.wordnetConcepts.add(concept1);
			this.wordnetConcepts.add(concept2);
		}
				
		
		// Test, whether the concept strings exist as a ConceptEntry already. 
		// If not, generate it and put it to the repository.
		if(!this.repository.containsKey(concept1)){
			// An entry keeps the resource of the first relation that created it. Later resources
			// do not change it.
			ConceptEntry conceptEntry = new ConceptEntry(concept1, resource, false);
			this.repository.put(concept1, conceptEntry);
		}

		if(!this.repository.containsKey(concept2)){
			ConceptEntry conceptEntry = new ConceptEntry(concept2, resource, false);	
			this.repository.put(concept2, conceptEntry);
			
		}
		
		// build the derivation relations if requested
		if(buildDerivations){
			
			// buildDerivation re-enters addRelation with buildDerivations false, so this does not
			// recurse further. Derivation relations skip quality control.
			if (!this.derivations.contains(concept1)){
				this.buildDerivation(concept1, resource, language, false);
				this.derivations.add(concept1);
			}
			
			if (!this.derivations.contains(concept2)){
				this.buildDerivation(concept2, resource, language, false);
				this.derivations.add(concept2);
			}
				
		} 
		
		// finally add the relation and its inverse
		PathType inverseType = PathType.getInverseType(type);
		// When either type is missing, the concepts stay created and counted but no relation is
		// stored.
		if (type != null && inverseType != null){
			// Every relation is stored in both directions. getNumberOfRelations relies on this
			// when it halves its count.
			this.repository.get(concept1).addRelation(type, resource, this.repository.get(concept2), language);
			this.repository.get(concept2).addRelation(inverseType, resource, this.repository.get(concept1), language);
		} else {
			return;
		}
			
		
	}

	
    /**
     * Adds an is-a relation from a multi-word concept to its last word.
     * 
     * @param concept
     * @param resource
     * @param language
     * @param qualityControl
     */
	private void buildDerivation(String concept, Resource resource, Language language, boolean qualityControl){
		
		// if the concept is a single word, we cannot create a derivation relation
		if (!concept.contains(" "))
			return;
		
		// the concept is-a its last word
		String[] parts = concept.split(" ");
		// For example, "big red apple" gets is-a "apple". The name is already trimmed, so split
		// finds no leading empty part.
		int lastIndex  = parts.length - 1;
		this.addRelation(concept, parts[lastIndex].trim(), resource, PathType.IS_A, language, false, qualityControl);
	
	}
		
	
	
	
	
		

	
	/**
	 * Returns a copy of the concept if it is part of the repository. Returns null if not.
	 * 
	 * @param conceptName The name of the concept.
	 * @return The concept if it can be found in the repository, otherwise null.
	 */
	public ConceptEntry getConceptEntry(String conceptName)
	{
		// The system does not differentiate between lower or uppercase
		conceptName = conceptName.toLowerCase();
		
		// The name is lowercased but not trimmed, unlike addRelation. A name with surrounding
		// spaces therefore is not found.
		if (this.repository.containsKey(conceptName)) {
			return this.repository.get(conceptName).clone();
		}
		else {
			return null;
		}
		
	}

	
	public boolean conceptExists(String conceptName){
		
		// The system does not differentiate between lower or uppercase
		conceptName = conceptName.toLowerCase();
		// Lowercased but not trimmed, like getConceptEntry.
		return this.repository.containsKey(conceptName);
		
	}
	
	/**
	 * Writes the repository data (concepts and derivations) 
	 * to an object file that can be re-read into the system.
	 * 
	 * @param filePath The path to where the data should be saved
	 */
	public void writeRepositoryData(String filePath){
		
		try (ObjectOutputStream objOut = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(filePath)))) {
			
			// The write order must match the read order in loadRepositoryData: map first, then
			// derivations.
			objOut.writeObject(this.repository);
			objOut.writeObject(this.derivations);
			
		} catch (Exception e) {
			// Failures are only printed, and callers cannot tell whether the file was written.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Loads a repository data object file and re-builds the repository data.
	 * 
	 * @param filePath The path to the repository file.
	 */
	public void loadRepositoryData(String filePath){
		
		File file = new File(filePath);
		// A missing file leaves the current repository unchanged.
		if (!file.exists())
			return;
		
		try (ObjectInputStream objIn = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(filePath)))) {
			
			// Counters and per-resource concept sets are not restored and keep their current
			// values.
			this.repository = (Map<String, ConceptEntry>) objIn.readObject();
			this.derivations = (Set<String>) objIn.readObject();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Returns the number of concepts in the repository.
	 * @return the number of concepts
	 */
	public int getNumberOfConcepts(){
		
		return this.repository.size();
		
	}
	
	/**
	 * Returns the number of relations in the repository.
	 * @return the number of relations
	 */
	public int getNumberOfRelations(){
		
		int count = 0;
		for (ConceptEntry entry : this.repository.values()){
			count += entry.getRelationsList().size();
		}

		// Halving undoes the double storage. An odd total rounds down, so 7 gives 3.
		count = (int) (count / 2.0); // Because every relation is contained two times in the relations map
		return count;
		
	}
	
	/**
	 * Returns the number of relations of the given type.
	 * @return the number of relations of the type
	 */
	public int getNumberOfRelationsPerType(PathType type){
		
		int count = 0;
		for (ConceptEntry entry : this.repository.values()){
			List<RelationEntry> relations = entry.getRelationsList();
			for (RelationEntry relationEntry : relations){
				// Both stored directions are counted. An is-a added once counts here and also
				// under its inverse type.
				if (relationEntry.getType() == type)
					count++;
			}
		}

		return count;
		
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public HashRepository clone()
	{
		try {
			// This is a shallow copy: the clone shares the same map and sets with this object.
			return (HashRepository) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	

	
	
	/**
	 * Returns the number of concepts added from the given resource (only Wikipedia and WordNet are counted).
	 * @return the number of concepts
	 */
	public int getNumberOfConcept(Resource resource){
		
		switch (resource){
		
		case WIKIPEDIA:
			return this.wikipediaConcepts.size();
		
		case WORDNET: 
			return this.wordnetConcepts.size();
			
		// WIKIPEDIA_FILTERED and all other resources report 0, since only two sets are kept.
		default:
			return 0;
		
		}
		
		
	}
	
	/**
	 * Returns the number of derivations.
	 * @return
	 */
	public int getNumberOfDerivations(){
		return this.derivations.size();
	}
	
	/**
	 * Returns the concept names grouped by their number of relations.
	 * @return
	 */
	public TreeMap<Integer, List<String>> getLargestConcepts(){
		
		// We use a TreeMap here because it will automatically sort the keys and help us
		// with ranking the numbers
		TreeMap<Integer, List<String>> rankingMap = new TreeMap<Integer, List<String>>();
		
		// Keys ascend, so lastEntry gives the concepts with the most relations. For example,
		// counts 2, 5, 5 give {2=[a], 5=[b, c]}.
		for(ConceptEntry conceptEntry : this.repository.values()){
			
			int numberOfRelations = conceptEntry.getRelationsList().size();
			
			if (!rankingMap.containsKey(numberOfRelations)){
							
				// when there is not list for the specific number yet,
				// we add a new element
				List<String> newList = new ArrayList<String>();
				newList.add(conceptEntry.getConceptName());
				rankingMap.put(numberOfRelations, newList);
				
			} else {
				
				// when the integer already exists in the map, we
				// can simply add the concept string as element
				// to the list
				rankingMap.get(numberOfRelations).add(conceptEntry.getConceptName());
				
			}
			
			 
		}
		
		return rankingMap;
			
	}
	
	/**
	 * Returns a random concept from the repository.
	 * 
	 * @return the random concept
	 */
	public ConceptEntry getRandomConcept(){
		
		int size = this.repository.size();
		
		// generate an integer between 0 and size - 1,
		// which we will use to determine the random concept entry
		int item = new Random().nextInt(size); 
		int i = 0;
		
		// This is a linear walk to the chosen index, so each call costs up to one pass over all
		// concepts.
		for(ConceptEntry conceptEntry : this.repository.values()){
		
			if (i == item){
				return conceptEntry;
			}
			i++;
		}
		
		return null; // we should not get here
	
	}
	
	/**
	 * Returns a random path from the repository. If indirect relations is set to true,
	 * then the path will have a length of two, or simply one otherwise.
	 * 
	 * @param indirectPath whether the path should have a length of two
	 * @return the random path, or null if the random concept has no relations
	 */
	public Path getRandomPath(boolean indirectPath){
		
		ConceptEntry conceptEntry = this.getRandomConcept();
		List<RelationEntry> relations = conceptEntry.getRelationsList();
		int size = relations.size();
		
		if (size == 0) {
			// This is the only null case for a direct path.
			return null;
		}

		// generate an integer between 0 and size - 1,
		// which we will use to determine the random relation
		int item = new Random().nextInt(size); 

		RelationEntry relation = relations.get(item);
		Path path = new Path(conceptEntry);
		path.addRelation(relation);
		
		if (indirectPath){
			// get an indirect relation, so get the next target id and ask for its relations
			// and add these randomly
			ConceptEntry targetConcept = relation.getTargetConcept();
			// The target always holds at least the inverse of the followed relation, so size is at
			// least 1. That relation may lead back to the start concept.
			relations = targetConcept.getRelationsList();
			size = relations.size();
			item = new Random().nextInt(size); 
			relation = relations.get(item);
			path.addRelation(relation);
		}

		return path;
		
	}
	
	/**
	 * Returns the number of relations that have not been accepted by the quality control method.
	 * @return
	 */
	public int getNumberOfRejectedRelations(){
		return this.rejectedRelations;
	}
	
	/**
	 * Returns the number of relations excluded by the exclusion lists.
	 * @return
	 */
	public int getNumberOfExcludedRelations(){
		return this.excludedRelations;
	}
	
	/**
	 * Only the rejection and exclusion counters are reset. The per-resource concept sets keep
	 * growing.
	 */
	public void resetCounter(){
		this.excludedRelations = 0;
		this.rejectedRelations = 0;
	}

	/**
	 * Returns a list with all concept labels in the repository.
	 * 
	 * @return
	 */
	public List<String> getConceptList(){
		
		List<String> concepts = new ArrayList<String>();
		
		for (String str : this.repository.keySet()){
			ConceptEntry conceptEntry = this.repository.get(str);
			concepts.add(conceptEntry.getConceptName());
		}
		
		return concepts;
		
	}
	
}
