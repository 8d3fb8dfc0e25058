/*
 * Holds the full command texts that CommandHandler compares, ignoring case, with the trimmed user
 * input. A "-v" or "-w" variant is a separate complete string that selects verbose output or
 * writing to a file; it is not an option parsed out of the command.
 */
package de.taldadex.hashrepository.exec;

public class CommandList {

	public final static String BATCH_EXECUTION = "batch execution";
	public final static String BUILD_WORDLIST = "build wordlist";
	public final static String CREATE_SAMPLE_FILE = "create sample file";
	public final static String DETERMINE_COVERAGE = "determine coverage";
	public final static String DETERMINE_TYPE = "determine type";
	/**
	 * Matching is by whole string, so a new constant is reachable only after a branch for it is
	 * added to CommandHandler.handleCommand.
	 */
	public final static String DETERMINE_TYPE_VERBOSE = "determine type -v";
	public final static String EXECUTE_MAPPING = "execute mapping";
	public final static String EXECUTE_MAPPING_WRITE = "execute mapping -w";
	public final static String EXIT = "exit";
	public final static String HELP = "help";
	public final static String LOAD_REPOSITORY = "load repository";
	public final static String LOAD_RESOURCE = "load resource";
	public final static String LOAD_SAMPLE_FILE = "load sample file";
	public final static String RANDOM_CONCEPTS = "random concepts";
	public final static String RANDOM_RELATIONS = "random relations";
	public final static String RANDOM_RELATIONS_WRITE = "random relations -w";
	public final static String RUN_EXPLORER = "run explorer";
	public final static String SEARCH_CONCEPT = "search concept";
	public final static String SHOW_CONCEPT = "show concept";
	public final static String SHOW_LARGEST_CONCEPTS = "show largest concepts";
	public final static String SHOW_RELATIONS = "show relations";
	public final static String SHOW_RESOURCES = "show resources";
	public final static String SHOW_RELATIONS_VERBOSE = "show relations -v";
	public final static String SHOW_STATISTICS = "show statistics";
	public final static String SET_LANGUAGE = "set language";
	public final static String UPDATE = "update";
}
