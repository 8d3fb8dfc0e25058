/*
 * One directed edge: its type, the resource and language it came from, and the concept it leads
 * to; the source is whichever concept holds it. derived is always false here.
 */
package de.taldadex.hashrepository.entities;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

import java.io.Serializable;

public class RelationEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private PathType type;

	private Resource resource;

	private Language language;

	private boolean derived;

	private ConceptEntry targetConcept;

	public RelationEntry(final PathType type, final Resource resource,
			final ConceptEntry targetConcept, final Language language) {
		this.type = type;
		this.resource = resource;
		this.targetConcept = targetConcept;
		this.derived = false;
		this.language = language;
	}

	public PathType getType() {
		return this.type;
	}

	public Resource getResource() {
		return this.resource;
	}

	public ConceptEntry getTargetConcept() {
		return this.targetConcept;
	}

	public boolean isDerived() {
		return this.derived;
	}

	public Language getLanguage() {
		return this.language;
	}

	/**
	 * Path.invertPath uses this to turn the edge around: the new target is the former source and
	 * the type becomes its inverse.
	 */
	public void invertRelation(final ConceptEntry newConcept) {
		this.targetConcept = newConcept;
		this.type = PathType.getInverseType(this.type);
	}

	/**
	 * Shallow: the copy refers to the same target ConceptEntry.
	 */
	public RelationEntry clone() {
		return new RelationEntry(this.type,
				this.resource, this.targetConcept, this.language);
	}
}
