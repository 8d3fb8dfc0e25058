/*
 * Starts the explorer: it builds a repository, loads the thesaurus relation file into it, then
 * opens the window with a controller bound to that repository.
 */
package de.taldadex.hashrepository.explorer;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.Resource;
import de.taldadex.hashrepository.io.RelationFileLoader;
import de.taldadex.hashrepository.repository.Repository;

public class Test {

	public static void main(String[] args) {
	    Repository hashRepository = new Repository(Language.ENGLISH);
	    RelationFileLoader rflLoader = new RelationFileLoader(hashRepository);
	    // With checkIfTargetExists false, every well-formed line is added, not only those whose
	    // target already exists.
	    rflLoader.loadFileContent(RepositoryFilePaths.DATA_OPEN_THESAURUS, Language.GERMAN, Resource.OPEN_THESAURUS, true, false);
		
		ExplorerView view = new ExplorerView();
		new ExplorerController(hashRepository, view);
	}

}
