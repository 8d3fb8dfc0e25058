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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stores all concepts and their relationships to each other. To add a relation
 * between two concepts use
 * {@link #addRelation(String, String, Resource, PathType, Language, boolean, boolean)}.
 * To load and write from/to the harddisk use the
 * {@link #writeRepositoryData(String)} and {@link #loadRepositoryData(String)}
 * methods.
 * 
 */
public class Repository implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * All concepts and their relationships.
	 */
	private Map<String, ConceptEntry> repository;

	/**
	 * Concepts that have already been checked for derivations like President Roosevelt.
	 */
	private Set<String> derivations;

	private int rejectedRelations;

	private int excludedRelations;

	private Language language;

	/**
	 * Creates a new empty repository for a specified language.
	 * 
	 * @param language
	 */
	public Repository(Language language) {
		this.language = language;
		repository = new HashMap<String, ConceptEntry>();
		derivations = new HashSet<String>();
		rejectedRelations = 0;
		excludedRelations = 0;
	}

	/**
	 * Adds a relation to the repository. If the quality control is activated
	 * the concepts of the relation are being checked. Illegal concept and
	 * relations are not added to the repository. 
	 * 
	 * 
	 * @param concept1
	 *            First concept.
	 * @param concept2
	 *            Second concept.
	 * @param resource
	 *            Source in that the specified relation was found.
	 * @param type
	 *            Type of the relation.
	 * @param language
	 *            Language of the relation.
	 * @param buildDerivations
	 *            Whether or not derivations like President Roosevelt should be
	 *            searched.
	 * @param qualityControl 
	 * 			  Whether or not are strict quality control for the concepts should be applied 
	 */
	public void addRelation(String concept1, String concept2, Resource resource,
			PathType type, Language language, boolean buildDerivations, boolean qualityControl) {

				
		// set all concepts to lowercase for better matching
		concept1 = concept1.trim().toLowerCase();
		concept2 = concept2.trim().toLowerCase();
		
		// Concepts are lowercased before this check, so only the lowercase letters in the pattern
		// matter. The whole string must match: it starts with a letter and has at least two
		// characters, so "new york" passes while "x" or "1990s" is rejected.
		String regex = "[A-Za-z][A-Za-z-.\u00e9' ]+";
		
		// ignore all concepts that aren't compliant to naming convention
		if(qualityControl && (!concept1.matches(regex) || !concept2.matches(regex))) {
			// A rejected relation leaves no trace in the map, and neither concept gets an entry.
			rejectedRelations++;
			return;
		}
		
		// if no entry yet exists, create a new one
		if (!repository.containsKey(concept1)) {
			// An entry is created with the resource of the first relation that introduces the
			// concept. Later relations from other resources do not recreate it.
			ConceptEntry conceptEntry = new ConceptEntry(concept1, resource, false);
			repository.put(concept1, conceptEntry);
		}
		if (!repository.containsKey(concept2)) {
			ConceptEntry conceptEntry = new ConceptEntry(concept2, resource, false);
			repository.put(concept2, conceptEntry);
		}

		// Derivation runs before the concept is marked as checked but cannot loop, because
		// buildDerivation calls back with buildDerivations false. The derived relation is always
		// added without quality control.
		if (buildDerivations) {
			// Every concept seen here is recorded, including single words that yield no
			// derivation, so getNumberOfDerivations counts checked concepts.
			if (!derivations.contains(concept1)) {
				buildDerivation(concept1, resource, language, false);
				derivations.add(concept1);
			}
			if (!derivations.contains(concept2)) {
				buildDerivation(concept2, resource, language, false);
				derivations.add(concept2);
			}
		}

		// get the inverse relation
		PathType inverseType = PathType.getInverseType(type);

		// one of the relation types could be null if an illegal string was
		// passed in the harddisk load functions.
		if (type != null && inverseType != null) {

			// add the relation for both concepts
			repository.get(concept1).addRelation(type, resource, repository.get(concept2), language);
			// Each relation is stored on both entries, the second with the inverse type, and the
			// counting methods rely on this pairing. When type or its inverse is null nothing is
			// linked, but both entries and any derivation were already created above.
			repository.get(concept2).addRelation(inverseType, resource, repository.get(concept1), language);

		} 
	}

	

	/**
	 * Search for first order derivations in the originInput and saves them.
	 * Derivations are compound nouns where the second noun is fully derived by
	 * the first noun, for example President Roosevelt. A new entry consisting
	 * of the concept President Roosevelt will be added to the repository. 
	 * 
	 * @param concept
	 *            The first concept.
	 * @param resource
	 *            The resource in that the first concept was found.
	 * @param language
	 *            The language of the first concept.
	 * @param qualityControl 
	 * 			  Whether or not are strict quality control for the concepts should be applied
	 */
	private void buildDerivation(String concept, Resource resource,
			Language language, boolean qualityControl) {

		// check if concept is a derivation like "President Roosevelt"
		if (!concept.contains(" "))
			return;

		// create the new entry in form of a new relation President Roosevelt IS_A Roosevelt
		String[] parts = concept.split(" ");
		// The last space-separated word is the base, so "president franklin roosevelt" becomes
		// IS_A "roosevelt". The concept is already trimmed, so the last part is never empty.
		int lastIndex = parts.length - 1;
		addRelation(concept, parts[lastIndex].trim(), resource, PathType.IS_A, language, false, qualityControl);
	}

	/**
	 * Returns null for an unknown concept. The name is lowercased but not trimmed, so it only
	 * matches keys from addRelation when passed without surrounding spaces.
	 */
	public ConceptEntry getConceptEntry(String conceptName) {

		// since all concepts in the db are lowercase, the search string has to be converted too.
		conceptName = conceptName.toLowerCase();

		// check for matching concept entry
		if (repository.containsKey(conceptName)) {
			return repository.get(conceptName);
		} else {
			return null;
		}
	}

	/**
	 * @param conceptName
	 * @return True if the concept exists.
	 */
	public boolean conceptExists(String conceptName) {
		conceptName = conceptName.toLowerCase();
		return repository.containsKey(conceptName);
	}

	/**
	 * Writes all content of the repository to hard disk.
	 * 
	 * @param filePath
	 *            Path to the file to write to.
	 */
	public void writeRepositoryData(String filePath) {

		
		try (ObjectOutputStream objOut = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(filePath)))) {

			// loadRepositoryData reads in this same order, map first and then the derivation set.
			// Language and the counters are not written.
			objOut.writeObject(repository);


			objOut.writeObject(derivations);


		} catch (Exception e) {
			// Failures are only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Loads the content of the specified file and stored it. The appropriate
	 * file can be written with {@link #writeRepositoryData(String)}.
	 * 
	 * @param filePath
	 *            Path to the file to load.
	 */
	@SuppressWarnings("unchecked")
	public void loadRepositoryData(String filePath) {


		File file = new File(filePath);
		// A missing file leaves the current contents unchanged, without any message.
		if (!file.exists())
			return;

		try (ObjectInputStream objIn = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(
							filePath)))) {


			// This replaces the whole map rather than merging into it. The casts rely on the file
			// having been written by writeRepositoryData.
			repository = (Map<String, ConceptEntry>) objIn.readObject();

			derivations = (Set<String>) objIn.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return The number of concepts in the repository.
	 */
	public int getNumberOfConcepts() {
		return repository.size();

	}

	/**
	 * @return The number of relations in the repository.
	 */
	public int getNumberOfRelations() {
		int count = 0;
		Iterator<ConceptEntry> iterator = repository.values().iterator();

		// count the number of relations for each entry
		while (iterator.hasNext()) {
			ConceptEntry conceptEntry = iterator.next();
			count += conceptEntry.getRelationsList().size();
		}

		// each relation is counted twice, because it is added for both sides
		// (First->Second and Second->First)
		count = (int) (count / 2.0);
		return count;
	}

	/**
	 * Returns the number of relations exists for a specific resource.
	 * 
	 * @param resource Resource for that the number of relations should be returned.
	 * @return The number of relations.
	 */
	public int getNumberOfRelations(Resource resource) {
		// Unlike the total count this is not halved. Both directions carry the resource, so a
		// single added relation counts 2.
		int count = 0;
		
		// iterate alle concept entries
		Iterator<ConceptEntry> iterator = repository.values().iterator();

		while (iterator.hasNext()) {
			
			// get list of relations for the current concept entry
			ConceptEntry conceptEntry = iterator.next();
			List<RelationEntry> relations = conceptEntry.getRelationsList();
			
			// count the relations for the specified resource
			Iterator<RelationEntry> relIterator = relations.iterator();
			while (relIterator.hasNext()) {
				RelationEntry relationEntry = relIterator.next();
				if (relationEntry.getResource() == resource) {
					count++;
				}
			}
		}

		return count;
	}
	
	/**
	 * Returns the number of relations exists for a specific relation type.
	 * 
	 * @param type The type for which the relations should be counted.
	 * @return The number of relations.
	 */
	public int getNumberOfRelations(PathType type) {
		// Counts stored entries of this type, including those created as inverses of other types.
		// The result is not halved.
		int count = 0;
		
		// iterate alle concept entries
		Iterator<ConceptEntry> iterator = repository.values().iterator();

		while (iterator.hasNext()) {
			
			// get list of relations for the current concept entry
			ConceptEntry conceptEntry = iterator.next();
			List<RelationEntry> relations = conceptEntry.getRelationsList();
			
			// count the relations for the specified type
			Iterator<RelationEntry> relIterator = relations.iterator();
			while (relIterator.hasNext()) {
				RelationEntry relationEntry = relIterator.next();
				if (relationEntry.getType() == type) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * @param resource
	 *            Resource to that the number of concepts should be returned.
	 * @return The number of concepts which occur in the specified resource.
	 */
	public int getNumberOfConcept(Resource resource) {
		int counter = 0;

		Iterator<ConceptEntry> iterator = repository.values().iterator();
		while (iterator.hasNext()) {
			ConceptEntry conceptEntry = iterator.next();
			if (conceptEntry.occursInResource(resource)) {
				counter++;
			}
		}

		return counter;
	}

	/**
	 * @return The number of concepts checked for derivations.
	 */
	public int getNumberOfDerivations() {
		return derivations.size();
	}


	/**
	 * Groups the concepts by their number of relations to other concepts.
	 * 
	 * @return A {@link TreeMap} from number of relations to {@link List} of
	 *         concepts. Example: "25 -> London", "23 -> Paris", "11 -> Peter,
	 *         John".
	 */
	public TreeMap<Integer, List<String>> getLargestConcepts() {
		// create a new map
		TreeMap<Integer, List<String>> rankingMap = new TreeMap<Integer, List<String>>();

		// iterate alle concepts
		Iterator<ConceptEntry> iterator = repository.values().iterator();
		// TreeMap keys ascend, so the best-connected concepts sit under lastKey(). Counts include
		// both directions of every relation.
		while (iterator.hasNext()) {
			ConceptEntry conceptEntry = iterator.next();
			int numberOfRelations = conceptEntry.getRelationsList().size();

			// save the concept and it's relations in a specific datastructure
			if (!rankingMap.containsKey(numberOfRelations)) {
				List<String> newList = new ArrayList<String>();
				newList.add(conceptEntry.getConceptName());
				rankingMap.put(numberOfRelations, newList);
			} else {
				rankingMap.get(numberOfRelations).add(
						conceptEntry.getConceptName());
			}
		}
		return rankingMap;
	}
	
	/**
	 * select a random concept
	 * 
	 * @return randomly choosen CoceptEntry
	 */
	public ConceptEntry getRandomConcept()
	{
		int size = repository.size();
		// nextInt throws IllegalArgumentException on an empty repository. A HashMap has no index,
		// so the entry is found by walking the values, and the trailing null is not reached for a
		// non-empty map.
		int item = new Random().nextInt(size);
		int i = 0;
		for(ConceptEntry conceptEntry : repository.values())
		{
		   if (i == item)
		      return conceptEntry;
		   i = i + 1;
		}	
		return null;
	}

	/**
	 * select a random path
	 * 
	 * @param indirectPath specify if the random path should contain a concept with two relations(indirect path)
	 * @return a random path
	 */
	public Path getRandomPath(boolean indirectPath)
	{
		ConceptEntry conceptEntry = getRandomConcept();
		List<RelationEntry> relations = conceptEntry.getRelationsList();
		int size = relations.size();
		// A concept without relations yields null rather than a path.
		if(size == 0)
			return null;
		int item = new Random().nextInt(size);
		RelationEntry relation = relations.get(item);
		Path path = new Path(conceptEntry);
		path.addRelation(relation);
		if(indirectPath)
		{
			ConceptEntry targetConcept = relation.getTargetConcept();
			relations = targetConcept.getRelationsList();
			size = relations.size();
			// The target always holds at least the inverse relation back to the start, so size is
			// at least 1 here. The second step may lead back to the starting concept.
			item = new Random().nextInt(size);
			relation = relations.get(item);
			path.addRelation(relation);
		}
		return path;

	}
	
	/**
	 * @return The number of rejected relations.
	 */
	public int getNumberOfRejectedRelations() {
		return rejectedRelations;
	}

	/**
	 * @return The number of excluded relations.
	 */
	public int getNumberOfExcludedRelations() {
		return excludedRelations;
	}

	/**
	 * Sets the counter for rejected relations and excluded relations to zero.
	 */
	public void resetCounter() {
		excludedRelations = 0;
		rejectedRelations = 0;
	}

	/**
	 * @return A list of all concepts in the repository.
	 */
	public List<String> getConceptList() {
		List<String> concepts = new ArrayList<String>();
		
		for(String str : repository.keySet()){
			ConceptEntry conceptEntry = repository.get(str);
			concepts.add(conceptEntry.getConceptName());
		}

		return concepts;
	}
	
	public List<ConceptEntry> getAllConceptEntries()
	{
		List<ConceptEntry> concepts = new ArrayList<ConceptEntry>();
		
		for(String str : repository.keySet()){
			ConceptEntry conceptEntry = repository.get(str);
			concepts.add(conceptEntry);
		}

		return concepts;
	}

	/**
	 * @return The language of the repository.
	 */
	public Language getLanguage() {
		return language;
	}

	/**
	 * Sets the language of the repository.
	 * @param language The new language of the repository.
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}
}
