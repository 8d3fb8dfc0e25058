/*
 * Runs the shell's jobs directly, with the module folder as the working directory, and captures
 * console output so that printed messages can be asserted. One test loads the whole repository
 * through the command handler and queries it in both languages. One feeds the relation loader a
 * file with a bad line, and one runs a batch file from the import folder and reads the result from
 * export/mapping.txt.
 */
package de.taldadex.hashrepository.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.exec.util.BatchExecutor;
import de.taldadex.hashrepository.io.RelationFileLoader;
import de.taldadex.hashrepository.repository.Repository;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The shell's load, "determine type" and "batch execution" jobs (module folder as working directory). */
public class ShellTest {

	@Test
	public void loadRepositoryThenDetermineTypeFindsPathsOfSeveralSteps() throws Exception {
		Controller controller = new Controller();
		// The handler gets the controller's own repository, so the data loaded by the command is
		// what the later queries see.
		CommandHandler commandHandler = new CommandHandler(controller, controller.getRepository());
		String loaded = capture(() -> commandHandler.handleCommand("Load Repository"));
		assertTrue(loaded, loaded.contains("Data was successfully loaded."));

		String english = capture(() -> new RelationTypeDeterminator()
				.determineType("sedan", "conveyance", controller.getRepository(), false));
		// A path of three IS_A steps, from sedan through car and vehicle to conveyance.
		assertTrue(english, english.contains("Path:   sedan [IS_A | WORDNET] car [IS_A | WORDNET] vehicle [IS_A | WORDNET] conveyance"));
		assertTrue(english, english.contains("Type:   IS_A"));

		controller.getRepository().setLanguage(Language.GERMAN);
		String german = capture(() -> new RelationTypeDeterminator()
				.determineType("verkehrsmittel", "kombi", controller.getRepository(), false));
		// The more general word comes first here, so the German pair yields INVERSE_IS_A.
		assertTrue(german, german.contains("Type:   INVERSE_IS_A"));
	}

	@Test
	public void loadSkipsALineWithoutANumericTypeAndGoesOn() throws Exception {
		Path file = Files.createTempFile("relations", ".dat");
		try {
			// The second line has x where a numeric type is expected.
			Files.write(file, "car::vehicle::1\ntruck::vehicle::x\nbus::vehicle::1\n".getBytes(StandardCharsets.UTF_8));
			Repository repository = new Repository(Language.ENGLISH);
			String loaded = capture(() -> assertEquals(2, new RelationFileLoader(repository)
					.loadFileContent(file.toString(), Language.ENGLISH, Resource.TEST, true, false)));
			assertTrue(loaded, loaded.contains("Illegal line in source file: Line 2"));
			assertTrue(repository.conceptExists("bus"));
		} finally {
			Files.delete(file);
		}
	}

	@Test
	public void batchExecutionWritesEveryPairDespiteABlankLine() throws Exception {
		Repository repository = new Repository(Language.ENGLISH);
		repository.addRelation("car", "vehicle", Resource.WORDNET, PathType.IS_A, Language.ENGLISH, false, true);
		// The file is created inside the import folder and passed to batchExecution by its file
		// name alone.
		Path file = Files.createTempFile(Paths.get("import"), "batch", ".txt");
		try {
			Files.write(file, "car::vehicle\n\n".getBytes(StandardCharsets.UTF_8));
			capture(() -> new BatchExecutor().batchExecution(file.getFileName().toString(), repository));
			String written = new String(Files.readAllBytes(Paths.get("export/mapping.txt")), StandardCharsets.UTF_8);
			assertTrue(written, written.startsWith("car [IS_A | WORDNET] vehicle; scr="));
			// The pair gives a line with its path and a scr= score, and the output ends with an
			// N/A line after it.
			assertTrue(written, written.endsWith("\nN/A\n"));
		} finally {
			Files.delete(file);
		}
	}

	/**
	 * Unlike Runnable, lets the action throw checked exceptions.
	 */
	private interface Action {
		void run() throws Exception;
	}

	private static String capture(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The stream flushes on every write and is UTF-8 on both ends; System.out is restored in
		// finally even when the action throws.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
