/*
 * Checks RelationTypeManager path search against small repositories, with a fresh manager per
 * query returning the visualised best path or null. Settings are read once before all tests, so
 * every case runs with the same limits and universal concept list. The cases cover rejection
 * through a universal concept, filtering of a loaded resource by the repository language, and a
 * comma list following an answered query.
 */
package de.taldadex.hashrepository.pathbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.taldadex.hashrepository.config.PropertiesLoader;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.repository.ResourceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/** Path search rules with the shipped settings (paths up to four relations, prog/universal_concepts.txt). */
public class PathRulesTest {

	@BeforeClass
	public static void loadSettings() throws Exception {
		new PropertiesLoader().loadProperties();
	}

	@Test
	public void universalConceptInsideAnInvertedTargetPathRejectsThePath() {
		Repository repository = new Repository(Language.ENGLISH);
		// xx, zz and yy each reach mm by EQUAL then IS_A; only the zz side passes through
		// "object", which the first assertion expects to count as a universal concept.
		add(repository, "xx", "aa", PathType.EQUAL);
		add(repository, "aa", "mm", PathType.IS_A);
		add(repository, "zz", "object", PathType.EQUAL);
		add(repository, "object", "mm", PathType.IS_A);
		add(repository, "yy", "bb", PathType.EQUAL);
		add(repository, "bb", "mm", PathType.IS_A);

		assertNull(query(repository, "xx", "zz"));
		// The same shape through bb succeeds: the target half is walked backwards, so its IS_A
		// shows as INVERSE_IS_A, and each step names its type and resource.
		assertEquals("xx [EQUAL | WORDNET] aa [IS_A | WORDNET] mm [INVERSE_IS_A | WORDNET] bb [EQUAL | WORDNET] yy",
				query(repository, "xx", "yy"));
	}

	@Test
	public void loadedOpenThesaurusAnswersGermanQueries() {
		Repository repository = new Repository(Language.GERMAN);
		new ResourceLoader(repository).loadResource("openthesaurus", false);

		assertEquals("kombi [IS_A | OPEN_THESAURUS] auto", query(repository, "kombi", "auto"));
		// Only the language changes, and the relations loaded above then go unused, so the same
		// query finds nothing.
		repository.setLanguage(Language.ENGLISH);
		assertNull(query(repository, "kombi", "auto"));
	}

	@Test
	public void itemizationAfterAnAnsweredQueryGivesNoResult() {
		Repository repository = new Repository(Language.ENGLISH);
		add(repository, "car", "vehicle", PathType.IS_A);
		RelationTypeManager relationTypeManager = new RelationTypeManager(repository);
		relationTypeManager.determineRelationType("car", "vehicle");
		assertEquals(PathType.IS_A, relationTypeManager.getType());

		// A comma list asked on the same manager clears the earlier IS_A answer instead of keeping
		// it: no type and zero paths.
		relationTypeManager.determineRelationType("car, truck", "vehicle");
		assertNull(relationTypeManager.getType());
		assertEquals(0, relationTypeManager.getNumberOfPaths());
	}

	private static void add(Repository repository, String concept1, String concept2, PathType type) {
		repository.addRelation(concept1, concept2, Resource.WORDNET, type, Language.ENGLISH, false, true);
	}

	private static String query(Repository repository, String concept1, String concept2) {
		// A new manager per call keeps results of an earlier query out of this one.
		RelationTypeManager relationTypeManager = new RelationTypeManager(repository);
		relationTypeManager.determineRelationType(concept1, concept2);
		return relationTypeManager.getBestResultPath() == null ? null
				: relationTypeManager.getBestResultPath().getVisualization();
	}
}
