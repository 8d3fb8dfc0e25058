/*
 * Stores one concept: its name, the resources it occurs in, a derived flag and its outgoing
 * relations. addRelation keeps relations unique per target name (ignoring case) and type, and
 * records each stored relation's language and target name in side sets that isPartOfLanguage and
 * relationExists read. clone rebuilds a fresh entry through that same addRelation path.
 */
package de.taldadex.hashrepository.entities;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A named concept with the resources it occurs in, the languages of its relations and its outgoing
 * relations; targetConcepts mirrors the relations' target names, ignoring case.
 */
public class ConceptEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Set<Resource> resources;

	private boolean derived;

	private LinkedList<RelationEntry> relations;

	private Set<String> targetConcepts;

	private Set<Language> languages;

	public ConceptEntry(final String name, final Resource resource,
			final boolean derived) {
		this.name = name;
		this.resources = new HashSet<Resource>();
		this.resources.add(resource);
		this.relations = new LinkedList<RelationEntry>();
		this.languages = new HashSet<Language>();
		// Case-insensitive ordering makes contains in relationExists treat "Dog" and "dog" as the
		// same target name.
		this.targetConcepts = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		this.derived = derived;
	}

	public void addRelation(final PathType relationType,
			final Resource resource, final ConceptEntry targetConcept,
			final Language language) {
		// A relation with the same target name and type is dropped even if its resource or
		// language differs, and that language is then not recorded.
		if (relationExists(targetConcept.getConceptName(), relationType))
			return;

		this.languages.add(language);

		this.relations.add(new RelationEntry(relationType, resource,
				targetConcept, language));
		this.targetConcepts.add(targetConcept.getConceptName());
	}

	public void addResource(final Resource resource) {
		this.resources.add(resource);
	}

	public String getConceptName() {
		return this.name;
	}

	public LinkedList<RelationEntry> getRelationsList() {
		return this.relations;
	}

	/**
	 * Rebuilt from the relation list on each call rather than from targetConcepts; names differing
	 * only in case collapse into one, sorted case-insensitively.
	 */
	public String[] getTargetConcepts() {
		final TreeSet<String> treeSet = new TreeSet<String>(
				String.CASE_INSENSITIVE_ORDER);

		final List<RelationEntry> relations = getRelationsList();

		for (final RelationEntry relationEntry : relations) {
			treeSet.add(relationEntry.getTargetConcept().getConceptName());
		}

		return treeSet.toArray(new String[treeSet.size()]);
	}

	public boolean isDerived() {
		return this.derived;
	}

	/**
	 * Joins resources with ", " in the set's unspecified iteration order; a single resource yields
	 * just its name with no separator.
	 */
	public String getResourcesAsString() {
		String string = "";

		final List<Resource> resourcesList = new ArrayList<Resource>(
				this.resources);

		for (int i = 0; i < resourcesList.size(); i++) {
			string += resourcesList.get(i).toString();

			if (i < resourcesList.size() - 1)
				string += ", ";
		}

		return string;

	}

	/**
	 * The copy keeps just one resource, whichever the set yields first; its relations are copies
	 * still pointing at the same target ConceptEntry objects, and languages are rebuilt from them.
	 */
	public ConceptEntry clone() {
		final ConceptEntry conceptEntry = new ConceptEntry(this.name,
				(Resource) this.resources.toArray()[0], this.derived);

		for (final RelationEntry relationEntry : this.relations) {
			final RelationEntry clone = relationEntry.clone();

			conceptEntry.addRelation(clone.getType(), clone.getResource(),
					clone.getTargetConcept(), clone.getLanguage());
		}

		return conceptEntry;
	}

	/**
	 * Identity comparison suffices because Resource is an enum.
	 */
	public boolean occursInResource(final Resource resource) {
		for (final Resource myResource : this.resources) {
			if (myResource == resource)
				return true;
		}

		return false;
	}

	public boolean relationExists(final String targetConcept,
			final PathType type) {
		// quick pre-check on the name, ignoring case like the scan
		if (!this.targetConcepts.contains(targetConcept))
			return false;

		for (final RelationEntry relationEntry : this.relations) {
			if (relationEntry.getTargetConcept().getConceptName()
					.equalsIgnoreCase(targetConcept)
					&& relationEntry.getType() == type)
				return true;
		}

		return false;
	}

	/**
	 * True only for languages of relations that addRelation actually stored.
	 */
	public boolean isPartOfLanguage(final Language language) {
		return this.languages.contains(language);
	}
}
