/*
 * Sets up the application and runs the interactive shell. Initialization creates the shared
 * Repository with English as the starting language, then tries to load the properties, then builds
 * the CommandHandler around that repository. runShell reads console lines and hands each one to
 * the handler. An exception from a command is printed and the loop goes on.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.config.PropertiesLoader;
import de.taldadex.hashrepository.config.RepositoryDirectories;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.Console;
import java.io.IOException;

public class Controller {
	
	private CommandHandler commandHandler;
	private Repository repository;
	
	public Controller() {
		this.initialize();
	}
	
	/**
	 * The repository must exist before the CommandHandler is built, because the handler keeps the
	 * reference it is given. A properties failure is only reported, and startup continues.
	 */
	private void initialize() {
		
		this.repository = new Repository(Language.ENGLISH);
		
		try {
			this.loadProperties();
		} catch (IOException e) {
			OutputManager outputManager =	new OutputManager();
			outputManager.printExtendedLine("Properties file could not be read!");
		}
		
		this.commandHandler = new CommandHandler(this, repository);
	        
	}
	
	/**
	 * Writes a static field, so the new path applies to every later reader of
	 * RepositoryDirectories.REPOSITORY_DATA, not just this controller.
	 */
	public void setResourcesFilePath(String path) {
		RepositoryDirectories.REPOSITORY_DATA = path;
	}
	
	public void runShell() {	
		
		Console console = System.console();
        
        System.out.println("\n *** INTEGRATED SEMANTIC REPOSITORY ***\n\n");
        
		// The exit command stops the program through System.exit; the end of the input ends the
		// loop.
		while (true) {
        	String input = console.readLine(">: ");
        	if (input == null) {
        		break;
        	}
        	handleCommand(input);
			System.out.print("\n");
        }	
		
	}

	/**
	 * Catching Exception here keeps one failing command from ending the shell loop.
	 */
	private void handleCommand(String commandString) {
        try {
			commandHandler.handleCommand(commandString);
        } catch (Exception exception) {
        		exception.printStackTrace();
        }
	}
	
	/**
	 * Also called from CommandHandler.update, so the properties can be reloaded at runtime.
	 */
	public void loadProperties() throws IOException {
		PropertiesLoader propertiesLoader = new PropertiesLoader();
		propertiesLoader.loadProperties();
	}
	
	public Repository getRepository() {
		return this.repository;
	}
}
