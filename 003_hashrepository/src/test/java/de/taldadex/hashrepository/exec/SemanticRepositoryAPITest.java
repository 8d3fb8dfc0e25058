/*
 * Loads the repository data from the repository folder, relative to the working directory, and
 * queries it in English and German.
 */
package de.taldadex.hashrepository.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;

import org.junit.Test;

/** The calls 002 makes: constructor with the data folder, loadWordNet, executeQuery, isInDictionary, setLanguage. */
public class SemanticRepositoryAPITest {

	@Test
	public void answersFromTheShippedWordNet() {
		SemanticRepositoryAPI api = new SemanticRepositoryAPI(Language.ENGLISH, "repository");
		api.loadWordNet();

		ResultPath path = api.executeQuery("car", "vehicle");
		assertEquals(PathType.IS_A, path.getType());
		assertEquals("car [IS_A | WORDNET] vehicle", path.getVisualization());
		// Only a lower bound is checked for the confidence of the path.
		assertTrue(path.getConfidence() > 0.4);
		assertTrue(api.isInDictionary("Wheel"));
		assertFalse(api.isInDictionary("spaceship"));

		api.setLanguage(Language.GERMAN);
		// After the switch to German, the loaded English WordNet data gives no answer and the
		// query returns null.
		assertNull(api.executeQuery("car", "vehicle"));
	}

	@Test
	public void constructorLanguageSelectsTheQueryLanguage() {
		SemanticRepositoryAPI api = new SemanticRepositoryAPI(Language.GERMAN, "repository");
		// Loads only the openthesaurus resource; the query runs in German, the language set by the
		// constructor.
		api.loadResource("openthesaurus", false);

		assertEquals("kombi [IS_A | OPEN_THESAURUS] auto", api.executeQuery("kombi", "auto").getVisualization());
	}
}
