/*
 * Console helpers over a Repository: link and path counts for one concept, a ranking of the
 * concepts with the most relations, coverage of a word list, and name-based search. showConcept
 * and showLargestConcept use the Repository passed as a parameter, not the field.
 * coverageDetermiation and search use the repository given to the constructor.
 */
package de.taldadex.hashrepository.exec.util;

import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.RelationEntry;
import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.repository.Repository;
import de.taldadex.hashrepository.util.CoverageAnalyzer;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ConceptManager {

	private Repository repository;

	public ConceptManager(Repository repository) {
		this.repository = repository;
	}

	/**
	 * Walks relation lists up to three hops without removing duplicate targets or cycles, so a
	 * concept reached by two routes is counted twice. Example: two direct links whose targets have
	 * 3 and 4 relations, and whose seven second-hop targets have 10 relations in total, give L=2 =
	 * 2 + 7 = 9 and L=3 = 9 + 10 = 19.
	 */
	public void showConcept(String concept, Repository repository) {
		concept = concept.toLowerCase();
		OutputManager outputManager = new OutputManager();
		ConceptEntry conceptEntry = repository.getConceptEntry(concept);
		if (conceptEntry == null) {
			outputManager.printFullLine("Concept is not contained by the repository!");
		} else {
			List<RelationEntry> relations = conceptEntry.getRelationsList();
			// count relations of the directly linked concepts
			int subRelations = 0;
			for (RelationEntry relationEntry : relations) {
				subRelations += relationEntry.getTargetConcept().getRelationsList().size();
			}
			// count relations one level further down
			long subsubRelations = 0;
			for (RelationEntry relationEntry : relations) {
				List<RelationEntry> subRelatiosn = relationEntry.getTargetConcept().getRelationsList();
				for (RelationEntry subRelationEntry : subRelatiosn) {
					subsubRelations += subRelationEntry.getTargetConcept().getRelationsList().size();
				}
			}
			// Turns counts of exactly two- and three-hop paths into running totals that include
			// the shorter paths.
			subRelations = relations.size() + subRelations;
			subsubRelations = subRelations + subsubRelations;
			// show data
			outputManager.printEmptyLine();
			outputManager.printFullLine("SOURCES:                " + conceptEntry.getResourcesAsString());
			outputManager.printFullLine("OUTGOING LINKS:         " + relations.size());
			outputManager.printFullLine("OUTGOING PATHS (L=2):   " + subRelations);
			outputManager.printFullLine("OUTGOING PATHS (L=3):   " + subsubRelations);
			outputManager.printEmptyLine();
		}
	}

	/**
	 * Repeatedly takes the highest relation count from the TreeMap, prints every concept with that
	 * count, then removes the key. It stops once 50 ranks are reached or the map is empty. Entries
	 * are removed from the returned map as they are printed.
	 */
	public void showLargestConcept(Repository repository) {
		OutputManager outputManager = new OutputManager();
		TreeMap<Integer, List<String>> ranking = repository.getLargestConcepts();		
		int counter = 1;
		int maximum = 50;
		while((counter <= maximum)) {
			if(ranking.isEmpty()) {
				break;
			}
			List<String> entry = ranking.lastEntry().getValue();
			int numberOfRelations = ranking.lastKey();
			// print ranking
			for(String str: entry) {
				String space = "";
				// Ranks below 10 get a leading space so single- and two-digit ranks line up.
				if(counter < 10) {
					space = " ";
				}
				outputManager.printLine(space + counter + ". " );
				outputManager.printText(str + "    (" + numberOfRelations + ")" + "\n" );
				counter++;
			}			
			// A group of tied concepts is printed whole before this check, so the list can go past
			// 50: at rank 49 a group of five prints ranks 49 to 53.
			if(counter > maximum) {
				break;
			}
			ranking.remove(numberOfRelations);
		}			
	}
	
	public void coverageDetermiation(String filePath) {
		OutputManager outputManager = new OutputManager();
		TextFileManager textFileManager = new TextFileManager(filePath);
		if(!textFileManager.fileExist()) {
			outputManager.printExtendedLine("The specified file does not exist!");
			return;
		}
		CoverageAnalyzer coverageAnalyzer = new CoverageAnalyzer(repository);
		List<String> wordList;
		try {
			wordList = textFileManager.getFileContent();
			// analyze must run before any of the analyzer's getters below are read.
			coverageAnalyzer.analyze(wordList);
		} catch (IOException e) {
			outputManager.printExtendedLine("An error occurred while trying to load the file.");
			return;
		}		
		outputManager.printEmptyLine();
		// Counts every line of the file including repeats, unlike the unique-word figure below.
		outputManager.printFullLine("Number of words in the input file:   " + wordList.size());
		outputManager.printFullLine("Number of unique words:              " + coverageAnalyzer.getNumberOfUniqueWords());
		outputManager.printFullLine("Number of contained words:           " + coverageAnalyzer.getNumberOfContainedWords());
		outputManager.printEmptyLine();
		outputManager.printFullLine("Coverage of unique words:            " + coverageAnalyzer.getCoverage() + " %");
		outputManager.printFullLine("Avg. node degree of covered words:   " + coverageAnalyzer.getAverageNodeDegree());
	}

	/**
	 * method to search for specific concepts
	 * returns the result list
	 */
	public List<String> search(String startsWith, String endsWith, String contains) {
		List<ConceptEntry> concepts = repository.getAllConceptEntries();
		List<String> results = new ArrayList<String>();
		for (ConceptEntry concept : concepts) {
			String conceptName = concept.getConceptName();
			// A blank or whitespace-only startsWith or endsWith turns that filter off, but
			// contains is only off when it is exactly empty, so " " still requires a space.
			// Matching is case-sensitive and uses the untrimmed arguments. All active filters must
			// hold, and results keep the order of getAllConceptEntries.
			if((startsWith.trim().length() > 0) && !conceptName.startsWith(startsWith)) {
				continue;
			} else if(endsWith.trim().length() > 0 && !conceptName.endsWith(endsWith)) {
				continue;
			} else if( contains.length() > 0 && !conceptName.contains(contains)) {
				continue;
			} else {
				results.add(conceptName);
			}
		}
		return results;
	}

}
