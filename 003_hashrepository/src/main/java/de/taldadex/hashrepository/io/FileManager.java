package de.taldadex.hashrepository.io;

import java.io.File;

/**
 * Base of the file managers: the path of the file they read or write.
 */
public abstract class FileManager {

	protected String filePath;

	public FileManager(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return true when the path names an existing, readable file
	 */
	public boolean fileExist() {
		File f = new File(filePath);
		return f.isFile() && f.canRead();
	}
}
