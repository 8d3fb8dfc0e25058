package de.meltara.stroma.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Text file manager to read files linewise.
 */
public class TextFileManager extends FileManager {

	/** Lines starting with this prefix are ignored when reading */
	private static final String IGNORED_LINE_SPECIFIER = ">";

	/** Flag indicating if trim needs to happen */
	private boolean trimOption = true;

	/**
	 * Default constructor with trim option
	 * @param filePath the full path
	 */
	public TextFileManager(String filePath) {
		// Trimming stays enabled.
		super(filePath);
	}

	/**
	 * Constructor with trim option
	 * @param filePath the full path
	 * @param trim whether the strings should be trimmed
	 */
	public TextFileManager(String filePath, boolean trim) {
		super(filePath);
		this.trimOption = trim;
	}

	@Override
	public List<String> getFileContent() throws IOException {

		List<String> file = new ArrayList<String>();
		String line = null;

		BufferedReader in = new BufferedReader(new FileReader(filePath));
		while ((line = in.readLine()) != null) {
			// ignore commented line
			if (!line.startsWith(IGNORED_LINE_SPECIFIER)) {
				// Empty lines are kept as empty strings.
				if (this.trimOption) line = line.trim();
				file.add(line);
			}
		}

		in.close();
		return file;
	}
	
	public String getFileContentAsString() throws IOException {
		List<String> list = this.getFileContent();
		if (list == null) return "";
		
		// Lines are joined with single spaces; empty lines leave extra spaces inside, e.g. "a",
		// "", "b" gives "a  b". Only the outer spaces are trimmed.
		StringBuffer sb = new StringBuffer("");
		
		for (String string : list) {
			sb.append(string);
			sb.append(" ");
		}
		
		return sb.toString().trim();
	}
	
	public void writeFile(List<String> list) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(this.filePath));
		
		for (String string : list) {
			// Entries are always trimmed here, regardless of trimOption, and each is written with
			// a terminating newline.
			writer.append(string.trim() + "\n");
		}
		
		writer.close();
	}
	
	public void writeFile(String content) throws IOException {
		// Overwrites any existing file and writes content as given, without adding a newline.
		BufferedWriter writer = new BufferedWriter(new FileWriter(this.filePath));
		writer.append(content);
		writer.close();
	}
	
	public void writeFile(String content, boolean append) throws IOException {
		// With append true the content goes to the end of an existing file; false overwrites it.
		BufferedWriter writer = new BufferedWriter(new FileWriter(this.filePath, append));
		writer.append(content);
		writer.close();
	}
}
