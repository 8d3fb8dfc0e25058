package de.taldadex.hashrepository.exec;

import static org.junit.Assert.assertTrue;

import de.taldadex.hashrepository.enums.Language;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The shell's "load repository" and "determine type" on the shipped data (module folder as working directory). */
public class ShellTest {

	@Test
	public void loadRepositoryThenDetermineTypeFindsPathsOfSeveralSteps() throws Exception {
		Controller controller = new Controller();
		CommandHandler commandHandler = new CommandHandler(controller, controller.getRepository());
		String loaded = capture(() -> commandHandler.handleCommand("Load Repository"));
		assertTrue(loaded, loaded.contains("Data was successfully loaded."));

		String english = capture(() -> new RelationTypeDeterminator()
				.determineType("sedan", "conveyance", controller.getRepository(), false));
		assertTrue(english, english.contains("Path:   sedan [IS_A | WORDNET] car [IS_A | WORDNET] vehicle [IS_A | WORDNET] conveyance"));
		assertTrue(english, english.contains("Type:   IS_A"));

		controller.getRepository().setLanguage(Language.GERMAN);
		String german = capture(() -> new RelationTypeDeterminator()
				.determineType("verkehrsmittel", "kombi", controller.getRepository(), false));
		assertTrue(german, german.contains("Type:   INVERSE_IS_A"));
	}

	private interface Action {
		void run() throws Exception;
	}

	private static String capture(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
