/*
 * A chain of concepts where relation k leads from concept k to concept k+1, so concepts holds one
 * entry more than relations. addRelation grows both lists together, concatenatePath extends a
 * copy, and invertPath reverses a path in place.
 */
package de.taldadex.hashrepository.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Path implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ConceptEntry> concepts;
	private List<RelationEntry> relations;

	public Path(final ConceptEntry firstConcept) {
		this.concepts = new ArrayList<ConceptEntry>();
		this.relations = new ArrayList<RelationEntry>();

		this.concepts.add(firstConcept);
	}

	/**
	 * Copies both lists into new ones, so later additions leave the caller's lists alone, though
	 * the entries are shared.
	 */
	public Path(final List<ConceptEntry> concepts,
			final List<RelationEntry> relations) {
		this.concepts = new ArrayList<ConceptEntry>();
		this.relations = new ArrayList<RelationEntry>();

		for (final ConceptEntry conceptEntry : concepts) {
			this.concepts.add(conceptEntry);
		}

		for (final RelationEntry relationEntry : relations) {
			this.relations.add(relationEntry);
		}
	}

	/**
	 * The relation's target becomes the new last concept, keeping concepts one longer than
	 * relations.
	 */
	public void addRelation(final RelationEntry relationEntry) {
		this.relations.add(relationEntry);
		this.concepts.add(relationEntry.getTargetConcept());
	}

	/**
	 * Appends pathToAdd's relations in their order without inverting them: relations r1, r2 are
	 * added as r1, then r2. This path stays unchanged.
	 */
	public Path concatenatePath(final Path pathToAdd) {
		final Path newPath = new Path(concepts, relations);

		// Only the targets of pathToAdd's relations are appended, never its first concept, so the
		// join takes that concept to be this path's last one.
		final List<RelationEntry> pathToAddRelations = pathToAdd.getRelations();

		for (int i = 0; i < pathToAddRelations.size(); i++) {
			final RelationEntry relationEntry = pathToAddRelations.get(i);
			newPath.addRelation(relationEntry);
		}

		return newPath;
	}

	public List<ConceptEntry> getConcepts() {
		return this.concepts;
	}

	public List<RelationEntry> getRelations() {
		return this.relations;
	}

	public int getPathLength() {
		return this.relations.size();
	}

	/**
	 * Example: Dog linked by IS_A from WORDNET to Animal renders as "Dog [IS_A | WORDNET] Animal";
	 * with no relations only the first name appears.
	 */
	public String getVisualization() {
		final StringBuilder stringBuilder = new StringBuilder("");

		stringBuilder.append(this.concepts.get(0).getConceptName());
		for (final RelationEntry relationEntry : this.relations) {
			stringBuilder.append(" ["
					+ relationEntry.getType().toString()
					+ " | "
					+ relationEntry.getResource().toString() + "]"
					+ " "
					+ relationEntry.getTargetConcept().getConceptName());
		}

		return stringBuilder.toString();
	}

	/**
	 * Reverses the concepts in place, then replaces each relation by an inverted clone aimed at
	 * its former source concept, last relation first; A IS_A B becomes B INVERSE_IS_A A.
	 */
	public void invertPath() {
		final List<ConceptEntry> conceptEntriesNew = new ArrayList<ConceptEntry>();

		for (final ConceptEntry conceptEntry : this.concepts) {
			conceptEntriesNew.add(0, conceptEntry);
		}

		this.concepts.clear();

		for (final ConceptEntry concept : conceptEntriesNew) {
			this.concepts.add(concept);
		}

		for (int i = this.relations.size() - 1; i >= 0; i--) {
			// After reversal, index n - i holds the former concept i, the source of relation i:
			// with n = 3 and i = 2 that is index 1, old concept 2. The target is a clone.
			final ConceptEntry concept = this.concepts.get(this.relations.size() - i).clone();

			final RelationEntry relation = this.relations.get(i).clone();
			relation.invertRelation(concept);
			// Removing at i and appending while i falls leaves the inverted relations in reversed
			// order.
			this.relations.remove(i);
			this.relations.add(relation);
		}
	}

	public ConceptEntry getFirstConcept() {
		return this.concepts.get(0);
	}

	public ConceptEntry getLastConcept() {
		return this.concepts.get(this.concepts.size() - 1);
	}

}
