package de.taldadex.hashrepository.util;

import de.taldadex.hashrepository.io.TextFileManager;
import de.taldadex.hashrepository.repository.Repository;

import java.io.IOException;
import java.util.List;

/**
 * Builds a word list from a repository
 * 
 *
 */
public class WordListBuilder {
	
	// *************** VARIABLES **************************
	
	private String filePathOut;
	
	// *************** CONTRUCTOR *************************
	
	/**
	 * Constructor
	 */
	public WordListBuilder(String filePathOut)
	{
		// Every call to buildWordList writes to this same path.
		this.filePathOut = filePathOut;
	}
	
	// *************** PUBLIC METHODS **************************
	
	/**
	 * Builds a word list from the given hash repository
	 * 
	 * @param hashRepository
	 */
	public void buildWordList(Repository hashRepository)
	{
		List<String> concepts = hashRepository.getConceptList();
		
		// now write the content to the out path
		TextFileManager writer = new TextFileManager(filePathOut);
		
		try {
			writer.writeFile(concepts);
		} catch (IOException e) {
			// A write failure is only printed; the caller gets no exception and no return value.
			e.printStackTrace();
		}
	}
		
}
