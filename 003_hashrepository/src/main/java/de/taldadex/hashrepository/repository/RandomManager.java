package de.taldadex.hashrepository.repository;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.entities.ConceptEntry;
import de.taldadex.hashrepository.entities.Path;
import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages both the extra features of showing random concepts and random paths of
 * length one and two.
 */
public class RandomManager {
	
	private Repository hashRepository;
	
	public RandomManager (Repository hashRepository){
		
		this.hashRepository = hashRepository;
		
	}
	
	/**
	 * Prints the desired number of random concepts on the command line.
	 * 
	 * @param numberOfConcepts
	 */
	public void generateRandomConcepts(int numberOfConcepts){
		
		OutputManager outputManager = new OutputManager();
		
		for (int i = 0; i < numberOfConcepts; i++){
			
			// Each pick is independent, so the same concept can be printed more than once.
			ConceptEntry conceptEntry = hashRepository.getRandomConcept();
			String string = conceptEntry.getConceptName();
			outputManager.printFullLine(" - " + string);
			
		}

		

	}
	
	/**
	 * Prints a specific number of random paths and writes them to an external file if needed.
	 * @param numberOfRelations
	 * @param indirectRelations
	 * @param write
	 * @throws IOException 
	 */
	public void generateRandomRelation(int numberOfRelations, boolean indirectRelations, boolean write) throws IOException{
		
		List<String> paths = new ArrayList<String>();
		OutputManager outputManager = new OutputManager();
		
		// Without any relation every pick is null, so the loop below would never end.
		if (hashRepository.getNumberOfRelations() == 0) {
			outputManager.printFullLine("The repository contains no relations. Operation is aborted.");
			return;
		}
		
		for (int i = 0; i < numberOfRelations; i++){
			
			Path path = hashRepository.getRandomPath(indirectRelations);
			
			if (path == null){
				// A retry does not use up one of the requested paths. The loop ends only after
				// numberOfRelations paths were found.
				i--; // the concept had no relations, so try again
				continue;
			}
			
			// build the path string
			String pathRepresentation = path.getVisualization();
			outputManager.printFullLine(" - " + pathRepresentation);
			paths.add(path.getVisualization());
			
			
		}
		
		// if we need to output the path to an external storage,
		// then create a file and write the path list in it
		if (write) {
			// This path is relative to the working directory, and each call overwrites the file's
			// previous content.
			TextFileManager textFileManager = new TextFileManager(RepositoryFilePaths.RANDOM_PATHS_FILE);
			textFileManager.writeFile(paths);
			outputManager.printFullLine("Relations were written in file 'random_paths.txt (Export directory).");
		}

		
		
	}
}
