package de.taldadex.hashrepository.test;

import de.taldadex.hashrepository.repository.UniversalConceptManager;

/**
 * Provides a class to test the path setting
 * 
 *
 */
public class PathTest {
    
    // ********************* PUBLIC METHODS *******************************
    
    public static void main(String[] args) {
    	// Only triggers getInstance; the returned instance is discarded.
    	UniversalConceptManager.getInstance();
	}

}
