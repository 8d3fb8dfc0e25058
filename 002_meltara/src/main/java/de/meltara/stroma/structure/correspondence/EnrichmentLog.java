/*
 * Keeps a separate list of log lines for each strategy group. Each setter replaces its group's
 * whole list, and each getter joins that list into one text with a newline between lines.
 */
package de.meltara.stroma.structure.correspondence;

import java.util.ArrayList;
import java.util.List;

/**
 * The log lines of each strategy for one correspondence.
 */
public class EnrichmentLog {

	/**
	 * Every list starts empty, so a getter called before any setter returns empty text rather than
	 * failing.
	 */
	private List<String> compoundLog = new ArrayList<String>();
	private List<String> semrepLog = new ArrayList<String>();
	private List<String> itemizationLog = new ArrayList<String>();
	private List<String> structureLog = new ArrayList<String>();
	private List<String> multipleLinkageLog = new ArrayList<String>();
	private List<String> wordFrequencyLog = new ArrayList<String>();

	public void setCompoundLog(List<String> log) {
		// A copy is stored, so later changes to the caller's list do not change the log.
		compoundLog = copy(log);
	}

	public void setSemrepLog(List<String> log) {
		semrepLog = copy(log);
	}

	public void setItemizationLog(List<String> log) {
		itemizationLog = copy(log);
	}

	public void setStructureLog(List<String> log) {
		structureLog = copy(log);
	}

	public void setMultipleLinkageLog(List<String> log) {
		multipleLinkageLog = copy(log);
	}

	public void setWordFrequencyLog(List<String> log) {
		wordFrequencyLog = copy(log);
	}

	/**
	 * This overload replaces the word frequency log with a list holding exactly this one line.
	 */
	public void setWordFrequencyLog(String line) {
		wordFrequencyLog = new ArrayList<String>();
		wordFrequencyLog.add(line);
	}

	public String getCompoundLog() {
		return String.join("\n", compoundLog);
	}

	public String getSemrepLog() {
		return String.join("\n", semrepLog);
	}

	public String getItemizationLog() {
		return String.join("\n", itemizationLog);
	}

	public String getStructureLog() {
		return String.join("\n", structureLog);
	}

	public String getMultipleLinkageLog() {
		return String.join("\n", multipleLinkageLog);
	}

	public String getWordFrequencyLog() {
		return String.join("\n", wordFrequencyLog);
	}

	/**
	 * A null list gives an empty list, so a setter given null leaves its getter working.
	 */
	private static List<String> copy(List<String> log) {
		return log == null ? new ArrayList<String>() : new ArrayList<String>(log);
	}
}
