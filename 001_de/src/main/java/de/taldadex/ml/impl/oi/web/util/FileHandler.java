package de.taldadex.ml.impl.oi.web.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * This class is for handling input/output files and provides methods for it.
 * (e.g. creating or deleting new files or directories, providing readers and
 * writers for files etc.)
 */
public class FileHandler {

	// Initialize Log4j logs
	protected static final Logger log =
			Logger.getLogger (FileHandler.class);

	/**
	 * Windows-style new line ('\r\n').<br>
	 */
	public static final String NL = "\r\n";

	/**
	 * Backslashes are always turned into "/" before storing, so getFileName and getPathName can
	 * split on "/" alone.
	 */
	private String fileNameLocation;

	/**
	 * UTF-8 and not auto-flushed; output may stay buffered until closeOutputFile flushes it.
	 */
	public PrintStream fileWriterHandler;

	public BufferedReader fileReaderHandler;

	public RandomAccessFile fileRandomReaderHandler;

	public File file;

	/**
	 * Leaves file null. exists() builds it from the default location on first use.
	 */
	public FileHandler () {
		this.fileNameLocation = "./noname.dat";
	}

	/**
	 * @param fileNameLoc location and name of a file.
	 */
	public FileHandler (String fileNameLoc) {
		if (fileNameLoc.contains ("\\")) {
			this.fileNameLocation = fileNameLoc.replaceAll("\\\\", "/");
		} else {
			this.fileNameLocation = fileNameLoc;
		}
		this.file = new File (this.fileNameLocation);
	}

	
	/**
	 * @param path location of a file.
	 */
	public FileHandler (String path, String fileName) {
		if (path.contains ("\\")) {
			path = path.replaceAll("\\\\", "/");
		}
		if (path.endsWith("/")) {
			this.fileNameLocation = path + fileName;
		} else {
			this.fileNameLocation = path + "/" + fileName;
		}
		this.file = new File (this.fileNameLocation);
	}

    public boolean deleteFile () {
        if (exists ()) {
            return this.file.delete();
        } else {
            return false;
        }
    }

    /**
     * Creates file from fileNameLocation if no constructor or setter did, so later calls see a
     * non-null file. An empty location gives false.
     */
    public boolean exists () {
    	if (this.file != null) {
            return this.file.exists();
    	} else {
            if (!this.fileNameLocation.equals ("")) {
            	this.file = new File (this.fileNameLocation);
        		return this.file.exists();
            } else {
            	return false;
            }
    	}
    }

    public boolean canWrite () {
        if (exists () && this.file.canWrite()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canRead () {
        if (exists () && this.file.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return size in bytes. Note that a directory can be treated as a file and
     *         a file can be treated as a directory depending on your vision
     */
    public long getFileSize () {
    	// Also 0 when the file does not exist, because File.length returns 0 then.
    	if (this.file != null) {
            return this.file.length();
    	} else {
    		return 0L;
    	}
    }

    /**
     * @param fileNameLoc of the output file.
     */
    public void setFileNameLocation (String fileNameLoc) {
        if (fileNameLoc.contains ("\\")) {
        	this.fileNameLocation = fileNameLoc.replaceAll("\\\\", "/");
        } else {
           	this.fileNameLocation = fileNameLoc;
        }
        this.file = new File (this.fileNameLocation);
    }

    /**
     * @param path of the output file.
     */
    public void setFileNameLocation (String path, String fileName) {
        if (path.contains ("\\")) {
        	path = path.replaceAll("\\\\", "/");
        }
        if (path.endsWith("/")) {
    		this.fileNameLocation = path + fileName;
        } else {
    		this.fileNameLocation = path + "/" + fileName;
        }
        this.file = new File (this.fileNameLocation);
    }

    /**
     * @return file name of the absolute file path.
     */
    public String getFileName () {
    	// Last "/"-separated token, e.g. "data/in/a.txt" gives "a.txt". An empty location gives
    	// "".
    	StringTokenizer token = new StringTokenizer (this.fileNameLocation, "/");
    	String fileName = "";
    	while (token.hasMoreTokens()) {
    		fileName = token.nextToken();
    	}
    	return fileName;
    }

   /**
     * @return path name of the absolute file path.
     */
    public String getPathName () {
    	StringTokenizer token = new StringTokenizer (this.fileNameLocation, "/");
    	String path = this.fileNameLocation.startsWith("/") ? "/" : "";
    	// Joins every token but the last, each followed by "/". For example, "data/in/a.txt" gives
    	// "data/in/" and "/data/a.txt" gives "/data/". A relative location with no "/" gives "./".
    	int cnt = token.countTokens();
    	if (cnt <= 1 && path.isEmpty()) {
    		return "./";
    	} else {
        	for (int i = 0; i < cnt; i++) {
        		if (i + 1 < cnt) {
            		path += token.nextToken() + "/";
        		}
        	}
    	}
    	return path;
    }

    /**
     * @return path name of the absolute file path.
     */
    public String getAbsolutePathName () {
    	String absPath = this.file.getAbsolutePath ();
    	if (absPath.contains ("\\")) {
    		absPath = absPath.replaceAll("\\\\", "/");
    	}
    	return absPath;
    }

    /**
     * @param directoryName of a given path.
     * @return list of all DirectoryFiles for a given <code>directoryName</code>
     */
    public ArrayList<String> getDirectoryContent (String directoryName, String fileFilter) {
    	ArrayList<String> dirContentList = new ArrayList<String> ();
    	String[] dirContentArray;
        File dirFiles = new File (directoryName);
        if (fileFilter != null) {
            dirContentArray = dirFiles.list(new FileExtensionFilter (fileFilter));
        } else {
            dirContentArray = dirFiles.list();
        }
    	// File.list returns null when the name is not a directory or cannot be read. Callers get
    	// null here rather than an empty list.
    	if (dirContentArray != null) {
            for (int i = 0; i < dirContentArray.length; i++) {
            	dirContentList.add (dirContentArray[i]);
        	}
        	return dirContentList;
        } else {
            return null;
        }
    }

    /**
     * @param directoryName of a given path.
     * @return list of all DirectoryFiles for a given <code>directoryName</code>
     */
    public ArrayList<String> getDirectoryContent (String directoryName) {
		return getDirectoryContent (directoryName, null);
    }

    /**
     * @param newDirectoryName for new directory to create.
     * @return true if directory was created.
     */
    public boolean createNewDirectory (String newDirectoryName) {
        File directory = new File (newDirectoryName);
        // mkdir creates only the last level. It returns false if a parent is missing or the
        // directory already exists.
        return directory.mkdir();
    }

    /**
     * @param directoryName to delete.
     * @return true if directory was deleted.
     */
    public boolean deleteDirectory (String directoryName) {
        File directory = new File (directoryName);
        // Fails with false for a directory that still has entries.
        return directory.delete();
    }


    /**
     * Create a new empty file at the location <code>fileNameLocation</code>
     * of this <code>FileHandler</code> instance.
     *
     * @return true if the empty file was created.
     */
    public boolean createOutputFile () {
        if ((this.fileNameLocation != null) && (!this.fileNameLocation.equals ("")) ) {
            try {
                this.file = new File (this.fileNameLocation);
                // Only a regular file is removed first. The stream below truncates in any case
                // (append is false).
                if (this.file.isFile() && this.file.exists()) {
                    file.delete();
                }
                this.fileWriterHandler =
                    new PrintStream(new FileOutputStream (this.fileNameLocation, false), false, "UTF8");
                return true;
            } catch (IOException e) {
            	FileHandler.log.error("file.createFile() : " + e );
            }
        }
        return false;
    }

    /**
     * Append to the existing file at the location <code>fileNameLocation</code>
     * of this <code>FileHandler</code> instance. Note that a fileHandel has to <code>canWrite</code>!
     * 
     * @return true if instance has set a name.
     */
    public boolean appendOutputFile () {
        if ((this.fileNameLocation != null) && (!this.fileNameLocation.equals ("")) ) {
            // A missing file is created rather than appended to. The result of that creation is
            // not passed on.
            if (exists ()) {
            	try {
                    this.fileWriterHandler = 
                    	new PrintStream(new FileOutputStream (this.fileNameLocation, true), false, "UTF8");
            	} catch (IOException e) {
                	FileHandler.log.error("FileHandler.appendFile() : " + e);
            		return false;
            	}
            } else {
            	createOutputFile ();
            }
            return true;
        }
        return false;
    }

    /**
     * Close an output file channel.
     */
    public void closeOutputFile () {
    	// Requires a prior createOutputFile or appendOutputFile; fileWriterHandler is otherwise
    	// null.
    	this.fileWriterHandler.flush();
        this.fileWriterHandler.close();
    }

    /**
     * Create a <code>BufferedReader</code> for the file 
     * at the location <code>fileNameLocation</code>
     * of this <code>FileHandler</code> instance. Set a default Buffer size.
     *
     * @return true if a <code>BufferedReader</code> could be created.
     */
    public boolean createInputFile () {
        if ((this.fileNameLocation != null) && (!this.fileNameLocation.equals ("")) ) {
            try {
            	this.fileReaderHandler =
                    new BufferedReader (new InputStreamReader (
                    		new FileInputStream (this.fileNameLocation), "UTF8"));
            	// Marks the start of the stream. With a read-ahead limit of 0, reset is only
            	// guaranteed before anything is read.
            	this.fileReaderHandler.mark(0);
                return true;
            } catch (IOException e) {
            	FileHandler.log.error("FileHandler.createInputFile(): " + e);
            }
        }
        return false;
    }

    /**
     * Close an input filechannel.
     */
    public void closeInputFile () {
        try {
			// Requires a prior successful createInputFile.
			this.fileReaderHandler.close();
		} catch (IOException e) {
        	FileHandler.log.error("FileHandler.closeInputFile(): " + e);
		}
    }

    /**
     * Create a <code>RandomAccessFile</code> for the file 
     * at the location <code>fileNameLocation</code>
     * of this <code>FileHandler</code> instance, opened for reading only.
     *
     * @return <code>true</code> if a <code>RandomAccessFile</code> could be created.
     */
    public boolean createRandomAccessInputFile () {
        if ((this.fileNameLocation != null) && (!this.fileNameLocation.equals ("")) ) {
            try {
            	this.fileRandomReaderHandler = new RandomAccessFile (this.fileNameLocation, "r");
                return true;
            } catch (IOException e) {
            	FileHandler.log.error("FileHandler.createInputFile(): " + e);
            }
        }
        return false;
    }

    /**
     * Zip the file at <code>fileNameLocation</code> into an archive named
     * after the file and the current date.
     *
     * @return true if the zip archive was written.
     */
    public boolean zipFile () {
    	FileOutputStream fileOutput;
    	ZipOutputStream zipOutput;
        try {
        	// The archive name holds the date in the default locale's format. A second call on the
        	// same day overwrites that day's archive.
        	fileOutput = new FileOutputStream(this.fileNameLocation + "_" +
                DateFormat.getDateInstance().format(new Date()) + ".zip");
        	zipOutput = new ZipOutputStream (fileOutput);
        } catch (IOException ewrite) {
        	FileHandler.log.error("FileHandler.zipFile(): " + ewrite);
        	return false;
        }
        // The entry is named with the whole stored location, including any directories in it.
        ZipEntry entry = new ZipEntry (this.fileNameLocation);
        try {
			zipOutput.putNextEntry (entry);
		} catch (IOException enextentry) {
        	FileHandler.log.error("FileHandler.zipFile(): " + enextentry);
			return false;
		}
        try {
			BufferedInputStream inStream = new BufferedInputStream(
					new FileInputStream(this.fileNameLocation));
			int len;
			byte[] buf = new byte[1024];
			// read returns -1 at end of stream. A 0-length read just writes nothing.
			while((len = inStream.read(buf)) >= 0) {
				zipOutput.write(buf, 0, len);
			}
			inStream.close();
		} catch (IOException eread) {
        	FileHandler.log.error("FileHandler.zipFile(): " + eread);
			return false;
		}
        try {
        	zipOutput.closeEntry();
        	zipOutput.close();
        	fileOutput.close();
        } catch (IOException eclose) {
        	FileHandler.log.error("FileHandler.zipFile(): " + eclose);
        	return false;
        }
        return true;
    }

    /**
     * @param path directory of the zip file, also the target of the extracted files.
     * @param zipFileName name of the zip file.
     * @return A list of pairs (path, filename) for all files in the zipped file.
     */
	public ArrayList<ArrayList<String>> deZipFile (String path, String zipFileName) {
    	ArrayList<ArrayList<String>> pathFileNames = new ArrayList<ArrayList<String>>();
    	ZipInputStream zipInput;
    	try {
    		// path is concatenated without a separator, so it must end with "/" for entries to
    		// land inside it.
    		zipInput = new ZipInputStream (
    				new FileInputStream (path + zipFileName));
    		ZipEntry entry;
    		while ((entry = zipInput.getNextEntry()) != null) {
    			// skip entries that would be written outside the target directory
    			if (("/" + entry.getName().replace('\\', '/') + "/").contains("/../")) {
    				FileHandler.log.error("FileHandler.deZipFile(): skipped entry " + entry.getName());
    				zipInput.closeEntry();
    				continue;
    			}
    			// a folder entry only creates its folder
    			File target = new File (path + entry.getName()).getAbsoluteFile();
    			if (entry.isDirectory()) {
    				target.mkdirs();
    				zipInput.closeEntry();
    				continue;
    			}
    			target.getParentFile().mkdirs();
    			String line;
    			// This reader is deliberately not closed; closing it would close zipInput and end
    			// the loop over entries.
    			BufferedReader in = new BufferedReader (new InputStreamReader (zipInput));
    			// Entries are copied line by line as text in the platform charset, with platform
    			// line endings, into the folders they name, which are created as needed.
    			PrintWriter out = new PrintWriter (new
    					FileWriter (path + entry.getName()));
    			while ((line = in.readLine()) != null) out.println(line);
    			out.flush();
    			out.close();
    			ArrayList<String> tupel = new ArrayList<String> ();
    			tupel.add (path);
    			tupel.add (entry.getName());
    			pathFileNames.add (tupel);
    			zipInput.closeEntry();
    		}
    		zipInput.close();
    	} catch (IOException ezipread) {
        	FileHandler.log.error("FileHandler.deZipFile(): " + ezipread);
        	// Files extracted before the error stay on disk.
        	return null;
    	}
		return pathFileNames;
    }

}
