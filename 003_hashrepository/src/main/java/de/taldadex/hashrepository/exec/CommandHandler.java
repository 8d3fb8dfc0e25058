/*
 * Turns each line typed into the shell into one repository operation. The text is trimmed, matched
 * case-insensitively against the CommandList strings, and sent to a private routine. That routine
 * reads any extra parameters from the system console and checks them, then passes the work to a
 * helper class together with the shared Repository. The Repository comes from the Controller, so
 * loading, language changes and queries all act on the same data. The Controller reference is kept
 * only so that the update command can reload the properties file.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.exec.util.BatchExecutor;
import de.taldadex.hashrepository.exec.util.ConceptManager;
import de.taldadex.hashrepository.exec.util.RelationsManager;
import de.taldadex.hashrepository.exec.util.StatisticManager;
import de.taldadex.hashrepository.explorer.ExplorerController;
import de.taldadex.hashrepository.explorer.ExplorerView;
import de.taldadex.hashrepository.io.RelationFileLoader;
import de.taldadex.hashrepository.io.SampleFileGenerator;
import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.repository.RandomManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.repository.RepositoryLoader;
import de.taldadex.hashrepository.repository.ResourceLoader;
import de.taldadex.hashrepository.util.WordListBuilder;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.Console;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class CommandHandler {

	/**
	 * Used by exit, createSampleFile, update and the unknown-command message in handleCommand;
	 * most other routines create their own OutputManager.
	 */
	private OutputManager outputManager;
	/**
	 * The one Repository owned by the Controller; every command passes this same instance to its
	 * helper, so state loaded by one command is seen by the next.
	 */
	private Repository repository;
	private Controller controller;

	public CommandHandler(Controller controller, Repository hashRepository) {
		this.controller = controller;
		this.repository = hashRepository;
		this.outputManager = new OutputManager();
	}

	/**
	 * Because the comparison uses trim and equalsIgnoreCase, input such as "  Show Relations -V "
	 * selects showRelations(true). SQLException and IOException are not caught here, so they reach
	 * Controller.handleCommand, which prints the stack trace.
	 */
	public void handleCommand(String command) throws SQLException, IOException {

		command = command.trim();

		OutputManager outputManager = new OutputManager();
		outputManager.printEmptyLine();

		// Each branch compares the whole string, so "determine type -v" never matches
		// DETERMINE_TYPE; the order of the branches does not change which routine runs.
		if (command.equalsIgnoreCase(CommandList.BATCH_EXECUTION)) {
			this.batchExecution();
		} else if (command.equalsIgnoreCase(CommandList.BUILD_WORDLIST)) {
			this.buildWordList();
		} else if (command.equalsIgnoreCase(CommandList.CREATE_SAMPLE_FILE)) {
			this.createSampleFile();
		} else if (command.equalsIgnoreCase(CommandList.DETERMINE_COVERAGE)) {
			this.determineCoverage();	
		} else if (command.equalsIgnoreCase(CommandList.DETERMINE_TYPE)) {
			this.determineRelationType(false);
		} else if  (command.equalsIgnoreCase(CommandList.DETERMINE_TYPE_VERBOSE)) {
			this.determineRelationType(true);
		} else if (command.equalsIgnoreCase(CommandList.EXECUTE_MAPPING)) {
			this.executeMapping(false);
		} else if (command.equalsIgnoreCase(CommandList.EXECUTE_MAPPING_WRITE)) {
			this.executeMapping(true);
		} else if (command.equalsIgnoreCase(CommandList.EXIT)) {
			this.exit();
		} else if (command.equalsIgnoreCase(CommandList.HELP)) {
			this.help();
		} else if (command.equalsIgnoreCase(CommandList.LOAD_REPOSITORY)) {
			this.loadRepository();
		} else if (command.equalsIgnoreCase(CommandList.LOAD_RESOURCE)) {
			this.loadResource();
		} else if (command.equalsIgnoreCase(CommandList.LOAD_SAMPLE_FILE)) {
			this.loadSampleFile();
		} else if (command.equalsIgnoreCase(CommandList.RANDOM_CONCEPTS)) {
			this.generateRandomConcepts();
		} else if (command.equalsIgnoreCase(CommandList.RANDOM_RELATIONS)) {
			this.generateRandomRelations(false);
		} else if (command.equalsIgnoreCase(CommandList.RANDOM_RELATIONS_WRITE)) {
			this.generateRandomRelations(true);
		} else if (command.equalsIgnoreCase(CommandList.RUN_EXPLORER)) {
			this.runExplorer();
		} else if (command.equalsIgnoreCase(CommandList.SEARCH_CONCEPT)) {
			this.searchConcept();
		} else if (command.equalsIgnoreCase(CommandList.SHOW_CONCEPT)) {
			this.showConcept();
		} else if (command.equalsIgnoreCase(CommandList.SHOW_LARGEST_CONCEPTS)) {
			this.showLargestConcepts();
		} else if (command.equalsIgnoreCase(CommandList.SHOW_RELATIONS)) {
			this.showRelations(false);
		} else if (command.equalsIgnoreCase(CommandList.SHOW_RELATIONS_VERBOSE)) {
			this.showRelations(true);
		} else if (command.equalsIgnoreCase(CommandList.SHOW_RESOURCES)) {
			this.showResources();
		} else if (command.equalsIgnoreCase(CommandList.SHOW_STATISTICS)) {
			this.statistics();
		} else if (command.equalsIgnoreCase(CommandList.SET_LANGUAGE)) {
			this.setLanguage();
		} else if (command.equalsIgnoreCase(CommandList.UPDATE)) {
			this.update();
		} else {
			outputManager.printExtendedLine("Unknown command. Please try again.");
		}

		// Every command's output, including the unknown-command message, is framed by one blank
		// line before and one after.
		outputManager.printEmptyLine();
	}

	/**
	 * The file name is handed over exactly as typed, with no trimming and without the "import/"
	 * prefix that executeMapping and determineCoverage add themselves.
	 */
	private void batchExecution() {
		
		Console console = System.console();

		String fileName = console.readLine("    - File name (in import directory): ");

		BatchExecutor batchExecutor = new BatchExecutor();
		batchExecutor.batchExecution(fileName, repository);

	}
	
	/**
	 * Builds the word list from the current repository contents and writes it to WORD_LIST_FILE;
	 * "Done." is printed only after buildWordList returns.
	 */
	private void buildWordList() {
		WordListBuilder wordListBuilder = new WordListBuilder(RepositoryFilePaths.WORD_LIST_FILE);
		wordListBuilder.buildWordList(repository);
		OutputManager outputManager = new OutputManager();
		outputManager.printFullLine("Done.");
	}

	/**
	 * System.exit ends the JVM at once, so nothing after this call and no later command runs.
	 */
	private void exit() {
		outputManager.printExtendedLine("Exiting program...");
		System.exit(0);
	}
	
	/**
	 * Both prompts are answered before either answer is parsed, so one bad value aborts the whole
	 * command. Values are not trimmed, so " 5" fails parseInt and also aborts. No range check is
	 * made here.
	 */
	private void createSampleFile() {
		
		Console console = System.console();

		String wordLengthInput = console.readLine("    - Set maximum word length: ");
		String numberInput = console.readLine("    - Set number of relations: ");
		
		int numberOfRelations;
		int wordLength;
		try {
			numberOfRelations = Integer.parseInt(numberInput);
			wordLength = Integer.parseInt(wordLengthInput);
		} catch (Exception e) { 
			outputManager.printExtendedLine("Illegal argument (not an integer number)!");
			return; 
		} 
		
		SampleFileGenerator sampleFileGenerator = new SampleFileGenerator();
		sampleFileGenerator.generateFile(wordLength, numberOfRelations);
		
	}
	
	/**
	 * Always loads the fixed SAMPLE_FILE and tags its relations as English and as the TEST
	 * resource, whatever language is currently set.
	 */
	private void loadSampleFile() {
		
		RelationFileLoader relationFileLoader = new RelationFileLoader(repository);
		relationFileLoader.loadFileContent(RepositoryFilePaths.SAMPLE_FILE, Language.ENGLISH, Resource.TEST, true, false);
		
	}
	
	/**
	 * Reads the two concept names untrimmed and passes them on. The verbose flag only differs
	 * between "determine type" and "determine type -v".
	 */
	private void determineRelationType(boolean verbose) {
		
		Console console = System.console();

		String concept1 = console.readLine("    - Concept 1: ");
		String concept2 = console.readLine("    - Concept 2: ");

		RelationTypeDeterminator relationTypeDeterminator = new RelationTypeDeterminator();
		relationTypeDeterminator.determineType(concept1, concept2, repository, verbose);

	}
	
	/**
	 * Prints HELP_FILE one line at a time. If reading fails, only the error line is shown, because
	 * the IOException is thrown before any line is printed.
	 */
	private void help() {
		
		OutputManager outputManager = new OutputManager();
		TextFileManager textFileManager = new TextFileManager(RepositoryFilePaths.HELP_FILE,false);
		try {
			List<String> helpFile = textFileManager.getFileContent();
			for (String line: helpFile) {
				outputManager.printFullLine(line);
			}
			return;
		} catch (IOException e) {
			outputManager.printExtendedLine("Cannot access help file.");
		}
	}
	
	/**
	 * Only the ExplorerController constructor is called, and the object is not stored, so
	 * everything the explorer does starts from that constructor.
	 */
	private void runExplorer() {
		ExplorerView explorerView = new ExplorerView();
		new ExplorerController(repository, explorerView);
	}
	
	/**
	 * An empty answer makes that criterion irrelevant, so all three criteria can be combined or
	 * skipped. The result list is shown with a cap, and its full size is reported afterwards.
	 */
	private void searchConcept() {
		
		OutputManager outputManager = new OutputManager();

		outputManager.printFullLine("Please specify the search.");
		outputManager.printFullLine("Enter an empty string in case that one option is irrelevant.");
		outputManager.printEmptyLine();
		
		Console console = System.console();

		String startsWith = console.readLine("    - Starts with: ");
		String endsWith = console.readLine("    - Ends with: ");
		String contains = console.readLine("    - Contains: ");

		ConceptManager conceptManager = new ConceptManager(repository);
		List<String> result = conceptManager.search(startsWith, endsWith, contains); 
		
		// An empty result returns here, so the count and the truncation note are printed only when
		// at least one concept matched.
		if (result.size() == 0) {
			outputManager.printExtendedLine("No results.");
			return;
		}
		
		for (int i = 0; i<result.size(); i++) {
			outputManager.printFullLine(" - " + result.get(i));
			// The check comes after printing, so indices 0 to 99 are shown. With 250 results, 100
			// lines appear, then "Found 250 results." and the truncation note. With exactly 100
			// results there is no note, because the test below is > 100.
			if (i >= 99) {
				// Print not more than 100 results.
				break;
			}
		}
		
		outputManager.printEmptyLine();
		outputManager.printFullLine("Found " + result.size() +" results.");
		
		if (result.size() > 100) {
			outputManager.printFullLine("   (Output was limitted to 100 results)");
		}
		
		outputManager.printEmptyLine();
		
	}

	/**
	 * Reloads properties through the Controller, the same path used at startup, so changed
	 * settings take effect without restarting the shell.
	 */
	private void update() {
		
		try {
			controller.loadProperties();
			this.outputManager.printExtendedLine("Done.");	
		} catch (IOException e) {
			OutputManager outputManager = new OutputManager();
			outputManager.printExtendedLine("Properties file could not be read!");
		}
		
	}

	private void statistics() {

		StatisticManager statisticManager = new StatisticManager();
		statisticManager.showStatistics(repository);
		
	}

	/**
	 * Accepts "de" or "en" after trimming, in any case. Any other input still changes the
	 * repository, falling back to English, so the language is set every time this command runs.
	 */
	private void setLanguage() {
		
		Console console = System.console();

		String input = console.readLine("    - Specify language (de/en): ");

		OutputManager outputManager = new OutputManager();
		outputManager.printEmptyLine();

		Language language;

		if (input.trim().equalsIgnoreCase("de")) {
			language = Language.GERMAN;
			outputManager.printFullLine("Language was set to German.");
		} else if (input.trim().equalsIgnoreCase("en")) {
			language = Language.ENGLISH;
			outputManager.printFullLine("Language was set to English.");
		} else {
			language = Language.ENGLISH;
			outputManager.printFullLine("Illegal input! Language will be set to English.");
		}

		repository.setLanguage(language);
	}

	/**
	 * Lists the largest concepts of the shared repository; ConceptManager gets the repository both
	 * in its constructor and as an argument.
	 */
	private void showLargestConcepts() {
	
		ConceptManager conceptManager = new ConceptManager(repository);
		conceptManager.showLargestConcept(repository);
		
	}

	/**
	 * The concept name is passed untrimmed, so leading or trailing spaces become part of the
	 * lookup.
	 */
	private void showConcept() {
		
		Console console = System.console();

		String concept = console.readLine("    - Concept Name: ");

		ConceptManager conceptManager = new ConceptManager(repository);
		conceptManager.showConcept(concept, repository);
		
	}

	/**
	 * Reads one concept name and shows its relations; the verbose flag comes from the "-v" variant
	 * of the command.
	 */
	private void showRelations(boolean verbose) {
		Console console = System.console();

		String concept = console.readLine("    - Concept Name: ");

		RelationsManager relationsManager = new RelationsManager();
		relationsManager.showRelations(concept, repository, verbose);
		
	}
	
	/**
	 * Fills the shared repository through RepositoryLoader; later queries see whatever this load
	 * put into it.
	 */
	private void loadRepository() {

		RepositoryLoader repositoryLoader = new RepositoryLoader(repository);
		repositoryLoader.loadHashRepository();
		
	}
	
	/**
	 * The resource name is trimmed and lowercased, so " Wiki " becomes "wiki". The filter answer
	 * must be y or n, otherwise the command stops before anything is loaded.
	 */
	private void loadResource() {
		
		Console console = System.console();

		String resource = console.readLine("    - Resource Name: ");
		resource = resource.trim().toLowerCase();
		
		String filtering = console.readLine("    - Filter universal (top-level) concepts (y/n): ");
		filtering = filtering.trim().toLowerCase();
		
		OutputManager outputManager = new OutputManager();
		outputManager.printEmptyLine();
		
		boolean useFilter;
		if (! (filtering.equalsIgnoreCase("y")) && !(filtering.equalsIgnoreCase("n"))) {
			outputManager.printFullLine("Illegal value! Operation is aborted.");
			return;
		} 
		
		useFilter = false;
		if (filtering.equalsIgnoreCase("y")) {
			useFilter = true;
		}
		
		ResourceLoader resourceLoader = new ResourceLoader(repository);
		resourceLoader.loadResource(resource, useFilter);	
	}
	
	/**
	 * Builds relative paths by prefixing the trimmed names, so "map.txt" becomes "import/map.txt"
	 * and, with -w, "export/out.txt". Without -w the output path stays null, and BatchExecutor
	 * gets writeFile=false with it.
	 */
	private void executeMapping(boolean writeFile) {
		
		Console console = System.console();
		
		String outputFilePath = null;
		
		String inputFilePath = console.readLine("    - File name for import (import directory): ");
		inputFilePath = inputFilePath.trim();
		inputFilePath = "import/" + inputFilePath;
		
		if (writeFile) {
			outputFilePath = console.readLine("    - File Name for output (export directory): ");
			outputFilePath = outputFilePath.trim();
			outputFilePath = "export/" + outputFilePath;
		}
		
		BatchExecutor batchExecutor = new BatchExecutor();
		batchExecutor.mappingExecution(inputFilePath, outputFilePath, repository, writeFile);
	}

	/**
	 * The pattern accepts only ASCII digits, so empty input, signs and spaces inside the text are
	 * rejected before parsing. "0050" passes and parses to 50. The range check then allows 10 to
	 * 1000 inclusive.
	 */
	private void generateRandomConcepts() {
		
		OutputManager outputManager = new OutputManager();
		
		Console console = System.console();

		String randomConcepts = console.readLine("    - Number of concepts to be retrieved (10 ... 1000): ");
		randomConcepts = randomConcepts.trim();

		if (!randomConcepts.matches("[0-9]+")) {
			outputManager.printFullLine("Illegal value! Operation is aborted.");
			return;
		}
			
		int number = Integer.parseInt(randomConcepts);
		
		if (number < 10 || number > 1000) {
			outputManager.printFullLine("Illegal range! Operation is aborted.");
			return;
		}
		
		RandomManager randomManager = new RandomManager(repository);
		randomManager.generateRandomConcepts(number);
		
	}

	/**
	 * Validates the count exactly as generateRandomConcepts does, 10 to 1000 inclusive, before
	 * asking about indirect relations. So a bad count aborts before the second prompt. writeData
	 * is true only for the "-w" command.
	 */
	private void generateRandomRelations(boolean writeData) {
		
		OutputManager outputManager = new OutputManager();
		
		Console console = System.console();

		String numberOfRelatins = console.readLine("    - Number of relations to be retrieved (10 ... 1000): ");
		numberOfRelatins = numberOfRelatins.trim();
		
		if (!numberOfRelatins.matches("[0-9]+")) {
			outputManager.printFullLine("Illegal value! Operation is aborted.");
			return;
		}
		
		int number = Integer.parseInt(numberOfRelatins);
		
		if (number < 10 || number > 1000) {
			outputManager.printFullLine("Illegal range! Operation is aborted.");
			return;
		}
		
		String indirectRelations = console.readLine("    - Wish to generate indirect relations (y/n): ");
		indirectRelations = indirectRelations.trim();
		
		boolean indirect;
		// Only "y" or "n" in any case, after trimming, is accepted; any other answer aborts before
		// RandomManager is created.
		if (indirectRelations.equalsIgnoreCase("y")) {
			indirect = true;
		} else if (indirectRelations.equalsIgnoreCase("n")) {
			indirect = false;
		} else {
			outputManager.printFullLine("Illegal parameter! Operation is aborted.");
			return;
		}
		
		RandomManager randomManager = new RandomManager(repository);
		
		// A write failure while generating relations is reported here and does not propagate to
		// the shell.
		try {
			randomManager.generateRandomRelation(number, indirect, writeData);
		} catch (IOException e) {
			outputManager.printFullLine("I/O-Error! Cannot write into file.");
		}
		
	}
	
	/**
	 * The file name is prefixed with "import/" but not trimmed, so a trailing space becomes part
	 * of the path.
	 */
	private void determineCoverage() {
		
		Console console = System.console();

		String fileName = console.readLine("     Please specify a text file from the <import> directory: ");
		
		String filePath = "import/" + fileName;
		
		ConceptManager conceptManager = new ConceptManager(repository);
		conceptManager.coverageDetermiation(filePath);

	}
	
	/**
	 * Prints RESOURCES_FILE line by line; a read failure prints only the error message.
	 */
	private void showResources() {
		
		OutputManager outputManager = new OutputManager();
		TextFileManager textFileManager = new TextFileManager(RepositoryFilePaths.RESOURCES_FILE,false);
		try {
			List<String> fileContent = textFileManager.getFileContent();
			for (String line: fileContent) {
				outputManager.printFullLine(line);
			}
			return;
		} catch (IOException e) {
			outputManager.printExtendedLine("Internal Error! Resource file does not exist.");
		}
		
	}
}
