package de.meltara.stroma.enrichment.strategies;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This abstract class is the basic class for all subclasses representing
 * strategies for deciding the relation type between elements. Strategies are
 * small algorithms that provide methods for automatic reasoning and decision
 * finding based on specific knowledge provided by a strategy.
 * 
 */
public abstract class Strategy {
	/**
	 * Replaced by initializeLog at the start of each compare, and null before the first call.
	 */
	protected List<String> log;

	/**
	 * Initialize the strategy log.
	 */
	protected void initializeLog() {
		log = new ArrayList<String>();
	}

	/**
	 * 
	 * Return the results of the log.
	 * 
	 * @return The log of a strategy
	 */
	public List<String> getLog() {
		// Returns the list object itself. A later compare creates a new list, so a reference held
		// from an earlier call keeps the old entries.
		return log;
	}
}
