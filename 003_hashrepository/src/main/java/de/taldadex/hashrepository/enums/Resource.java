/*
 * Sources a concept or relation can come from, held by ConceptEntry and RelationEntry.
 */
package de.taldadex.hashrepository.enums;

import java.io.Serializable;

public enum Resource implements Serializable {
	WIKIPEDIA, WIKIPEDIA_FILTERED, WIKIPEDIA_REDIRECTS, WIKIPEDIA_FIELD_REF, WORDNET, UMLS, OPEN_THESAURUS, CONCEPTNET, TEST, EXTENSION, DEFAULT
}
