package de.taldadex.hashrepository.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * TextFileManager manages text files with a structure similar to normal
 * CSV-files.
 * <p>
 * A line consisting of a hash sign '#' at the beginning is ignored by the
 * file manager.
 * <p>
 * Each line is trimmed ignoring unimportant white space at the beginning and
 * end of the line (if not stated otherwise).
 */

public class TextFileManager extends FileManager {

	/**
	 * Checked before trimming, so a line with blanks before the '#' is kept.
	 */
	private static final String IGNORED_LINE_SPECIFIER = "#";
	private boolean trimOption;

	/**
	 * Creates a TextFileManager with option 'trim = true'
	 * 
	 * @param filePath
	 */
	public TextFileManager(String filePath) {
		super(filePath);
		this.trimOption = true;
	}
	
	/**
	 * Creates a TextFileManager with specified trim option
	 * 
	 * @param filePath
	 * @param trimOption
	 */
	public TextFileManager(String filePath, boolean trimOption) {
		super(filePath);
		this.trimOption = trimOption;
	}

	/**
	 * @return a list containing all lines of the specified text file as string
	 *         elements
	 * @throws IOException
	 */
	public List<String> getFileContent() throws IOException {
		List<String> file = new ArrayList<String>();
		// Lines come back in file order. With trimming on, blank lines stay in the list as empty
		// strings.
		BufferedReader in = new BufferedReader(new FileReader(filePath));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.startsWith(IGNORED_LINE_SPECIFIER)) {
				if (this.trimOption) {
					line = line.trim();
				}
				file.add(line);
			}
		}
		in.close();
		return file;
	}

	/**
	 * @return the content of the specified text file as a single string
	 * @throws IOException
	 */
	public String getFileContentAsString() throws IOException {
		List<String> list = this.getFileContent();
		if (list == null) {
			return "";
		}
		// Lines are joined by one space, e.g. "a" and "b" give "a b". The final trim drops the
		// trailing space.
		StringBuffer sb = new StringBuffer("");
		for (String string : list) {
			sb.append(string);
			sb.append(" ");
		}
		return sb.toString().trim();
	}

	/**
	 * Writes the elements of the list into the text file, each element
	 * representing one line of the text file.
	 * 
	 * @param list
	 * @throws IOException
	 */
	public void writeFile(List<String> list) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
		for (String string : list) {
			// Each element is trimmed and ends with a newline regardless of trimOption. An
			// existing file is replaced.
			writer.append(string.trim() + "\n");
		}
		writer.close();
	}

	/**
	 * Writes the given string into the text file. If the text file already
	 * exists, the content is overwritten to the text file.
	 * 
	 * @param content
	 * @throws IOException
	 */
	public void writeFile(String content) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
		writer.append(content);
		writer.close();
	}

	/**
	 * Writes the given string into the text file. If the text file already
	 * exists, the file will or will not be overwritten, depending on the
	 * useAppend value.
	 * 
	 * @param content
	 * @param useAppend
	 * @throws IOException
	 */
	public void writeFile(String content, boolean useAppend) throws IOException {
		// With useAppend false this matches writeFile(String); with true, content is added to the
		// end of the file.
		BufferedWriter writer = new BufferedWriter(new FileWriter(filePath,
				useAppend));
		writer.append(content);
		writer.close();
	}
	

}
