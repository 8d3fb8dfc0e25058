/*
 * Builds two three-concept paths that meet at mm and inverts the target path. It checks that each
 * relation then points the other way and that concatenation joins the two paths at their shared
 * concept without repeating it.
 */
package de.taldadex.hashrepository.entities;

import static org.junit.Assert.assertEquals;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;

import org.junit.Test;

/** Inverting a target path of two relations and appending it to a source path, as PathManager.combinePaths does. */
public class PathInversionTest {

	@Test
	public void invertedRelationsPointAtTheirFormerSources() {
		Path source = path("xx", PathType.EQUAL, "aa", PathType.IS_A, "mm");
		Path target = path("zz", PathType.EQUAL, "bb", PathType.IS_A, "mm");

		// Inversion reverses the concept order, so zz becomes the last concept; IS_A turns into
		// INVERSE_IS_A while EQUAL stays EQUAL.
		target.invertPath();

		assertEquals("zz", target.getLastConcept().getConceptName());
		assertEquals("mm [INVERSE_IS_A | WORDNET] bb [EQUAL | WORDNET] zz", target.getVisualization());
		assertEquals("xx [EQUAL | WORDNET] aa [IS_A | WORDNET] mm [INVERSE_IS_A | WORDNET] bb [EQUAL | WORDNET] zz",
				source.concatenatePath(target).getVisualization());
	}

	/**
	 * Every relation is an English WordNet relation, so the visualization shows the resource
	 * WORDNET for each step.
	 */
	private static Path path(String first, PathType type1, String second, PathType type2, String third) {
		Path path = new Path(concept(first));
		path.addRelation(new RelationEntry(type1, Resource.WORDNET, concept(second), Language.ENGLISH));
		path.addRelation(new RelationEntry(type2, Resource.WORDNET, concept(third), Language.ENGLISH));
		return path;
	}

	private static ConceptEntry concept(String name) {
		return new ConceptEntry(name, Resource.WORDNET, false);
	}
}
