/*
 * Writes the given text and a newline to LOG_FILE through a new TextFileManager on each call. Any
 * Exception is discarded, so a failed write is not reported to the caller.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.io.TextFileManager;

public class Logging {
	
	public static void debug(String text) {
		try {
			TextFileManager tf = new TextFileManager(RepositoryFilePaths.LOG_FILE);
			tf.writeFile(text + "\n", true);
		} catch (Exception e) {}
	}

}
