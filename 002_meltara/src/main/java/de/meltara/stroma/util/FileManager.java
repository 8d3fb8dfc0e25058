package de.meltara.stroma.util;

import java.io.IOException;
import java.util.List;

/**
 * A file read as a list of lines.
 */
public abstract class FileManager {

	protected String filePath;

	public FileManager(String filePath) {
		this.filePath = filePath;
	}

	public abstract List<String> getFileContent() throws IOException;
}
