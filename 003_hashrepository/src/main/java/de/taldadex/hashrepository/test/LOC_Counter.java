/*
 * Walks a fixed source directory depth-first, prints an indented tree of folders and .java files,
 * and collects the canonical paths of those files in the static javaFiles list. calculateMetrics
 * then reads each collected file through getLinesOfFile and sorts every trimmed line with simple
 * prefix and suffix tests, summing counts that it prints as one report. Both static fields are
 * shared state: javaFiles must exist before the walk fills it, and spc_count tracks the recursion
 * depth for indentation.
 */
package de.taldadex.hashrepository.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the java files below a directory and calculates different line of code metrics
 * 
 *
 */
public class LOC_Counter {

	
	// *************** PRIVATE VARIABLES *************************
	
	private static List<String> javaFiles;
	/**
	 * Starts at -1 so the first getFileList call raises it to 0 and the root prints unindented;
	 * each call adds one on entry and removes one on exit, so it equals the nesting depth.
	 */
	private static int spc_count = -1;
	
	// ************** PUBLIC METHODS *************************
	
    public static void main(String[] args) {
    	
    	javaFiles = new ArrayList<String>();
    	// Root directory that is scanned, relative to the module folder; only .java files below it
    	// are counted.
    	String nam = "src/main/java/de/taldadex/hashrepository";
   
        File aFile = new File(nam);
        getFileList(aFile);
        
        calculateMetrics();
     }
           
    /**
     * Recurses into every subdirectory except ones named .svn in any case; a path that is neither
     * a file nor a directory adds nothing and prints nothing.
     */
    private static void getFileList(File aFile)
    {
    	spc_count++;
    	
    	// One space per level: a file two folders below the root has spc_count 2 and gets two
    	// leading spaces.
    	String spcs = "";
    	for(int i=0;i<spc_count;i++)
    	{
    		spcs += " ";
    	}
    	
        if (aFile.isFile()){
        	String fileName = aFile.getName();
        	if(fileName.endsWith(".java"))
        	{
	            System.out.println( (spcs + "[FILE] " + aFile.getName()));
	            try {
					// If the canonical path cannot be resolved, the stack trace is printed and
					// this file is left out of the metrics.
					javaFiles.add(aFile.getCanonicalPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        else if (aFile.isDirectory()){
            System.out.println(spcs + "[DIR] " + aFile.getName());
            File[] listOfFiles = aFile.listFiles();
            if(listOfFiles!=null) {
                for (int i = 0; i < listOfFiles.length; i++){
                	String fileName = listOfFiles[i].getName();
                	if(!fileName.equalsIgnoreCase(".svn"))
                	{
                		getFileList(listOfFiles[i]);
                	}
                }
            }
            else {
                System.out.println( spcs + " [ACCESS DENIED]");
            }
        }
        
        spc_count--;
    }
    
    /**
     * Each trimmed line lands in exactly one of blank, comment or code; only code lines go on to
     * the brace, keyword, ending, declaration and size counts, summed over all files together.
     */
    private static void calculateMetrics()
    {
    	int lines_comments = 0;
    	int lines_blank = 0;
    	int lines_singleBraces = 0;
    	int lines_real = 0;
    	int lines_import = 0;
    	int lines_if = 0;
    	int lines_for = 0;
    	int lines_while = 0;
    	int lines_switch = 0;
    	int lines_try = 0;
    	int methods = 0;
    	int variable = 0;
    	int classes = 0;
		int interfaces = 0;
		int enums = 0;
		int endsWithSemicolon = 0;
		int endsWithClosingBrace = 0;
		int sourceCodeSize = 0;
    	
    	for(String filePath : javaFiles)
    	{
    		List<String> content = getLinesOfFile(filePath);
    		
    		// skip files which could not be read
    		if(content == null) continue;
    		
    		for(String line : content)
    		{
    			line = line.trim();
    			if(line.length() == 0)
    			{
    				lines_blank++;
    			}
    			else if(line.startsWith("/*") | line.startsWith("*") | line.startsWith("//"))
    			{
    				lines_comments++;
    			}
    			else
    			{
    				// Only a line that is exactly one brace counts here; "} else {" or "};" is a
    				// real line.
    				if(line.equals("{") || line.equals("}"))
    				{
    					lines_singleBraces++;
    				}
    				else
    				{
    					lines_real++;
    				}
    				
    				// The first matching prefix wins and there is no word boundary check; "} else
    				// if (x) {" starts with a brace and is counted by none of these.
    				if(line.startsWith("import"))
    				{
    					lines_import++;
    				}
    				else if(line.startsWith("if"))
    				{
    					lines_if++;
    				}
    				else if(line.startsWith("for"))
    				{
    					lines_for++;
    				}
    				else if(line.startsWith("while"))
    				{
    					lines_while++;
    				}
    				else if(line.startsWith("try"))
    				{
    					lines_try++;
    				}
    				else if(line.startsWith("switch"))
    				{
    					lines_switch++;
    				}
    				
    				// A lone "}" line also reaches this test, so every single closing brace line
    				// is counted as a block.
    				if(line.endsWith(";"))
    				{
    					endsWithSemicolon++;
    				}
    				else if(line.endsWith("}"))
    				{
    					endsWithClosingBrace++;
    				}
    				
					// Only lines opening with an access modifier are classified, and order
					// decides: "private int x = 0;" is a variable since "=" is checked first,
					// "public void run() {" is a method, and "private static int n;" falls through
					// to variable.
					if(line.startsWith("private") || line.startsWith("protected") || line.startsWith("public"))
					{
						boolean isVariable = false;
						if(line.contains("="))
						{
							isVariable = true;
						}
						else if(line.contains("("))
						{
							methods++;
						}
						else if(line.contains(" class "))
						{
							classes++;
						}
						else if(line.contains(" enum "))
						{
							enums++;
						}
						else if(line.contains(" interface "))
						{
							interfaces++;
						}
						else
						{
							isVariable = true;
						}
						
						if(isVariable)
						{
							variable++;
						}
					}
					
					// Adds the trimmed length of each code line, braces included; a lone "}" adds
					// 1.
					sourceCodeSize += line.length();
    			}
    		}
    	}
    	
    	System.out.println("STATISTICS: \n");
    	System.out.println(" LINE OF CODE:");
    	System.out.println("    - Real lines:             "+lines_real);
    	System.out.println("    - Single Braces lines:    "+lines_singleBraces);
    	System.out.println("    - Comment lines:          "+lines_comments);
    	System.out.println("    - Blank lines:            "+lines_blank);
    	System.out.println("\n    - Total Real lines:       "+(lines_real + lines_singleBraces));
    	// Sum of the four exclusive categories, so it equals the number of lines read.
    	System.out.println("    - Total lines:            "+(lines_real + lines_singleBraces+lines_blank+lines_comments));
    	System.out.println("\n STATEMENTS: ");
    	System.out.println("    - statements (';'):        "+endsWithSemicolon);
    	System.out.println("    - blocks ('}'):            "+endsWithClosingBrace);
    	System.out.println("\n STATEMENT TYPES: ");
    	System.out.println("    - import statements:      "+lines_import);
    	System.out.println("    - if statements:          "+lines_if);
    	System.out.println("    - for statements:         "+lines_for);
    	System.out.println("    - while statements:       "+lines_while);
    	System.out.println("    - try statements:         "+lines_try);
    	System.out.println("    - switch statements:      "+lines_switch);
    	System.out.println("\n MISC: ");
    	System.out.println("    - Classes:                "+classes);
    	System.out.println("    - Interfaces:             "+interfaces);
    	System.out.println("    - Enums:                  "+enums);
    	System.out.println("    - Methods:                "+methods);
    	System.out.println("    - Variables:              "+variable);
    	
    	System.out.println("\nSource code size: "+sourceCodeSize);
    }
    
    /**
	 * Returns the lines of the file, or null if it could not be read
	 * 
	 * @return
	 */
	public static List<String> getLinesOfFile(String javaFile) 
	{
		List<String> fileContent = new ArrayList<String>();
		
		// Any exception, such as a missing file, ends in the null return below, which
		// calculateMetrics treats as a file to skip.
		try
		{
			//create a new instance of the bufferedReader with the input
			BufferedReader in = new BufferedReader(new FileReader(javaFile));
			
			//read in the stream
			String line;
			while ((line = in.readLine()) != null) 
			{
				fileContent.add(line);
			}
			
			in.close();
			
			return fileContent;
			
		}
		// catch all exceptions, because the file might not be there
		catch(Exception e)
		{
		}
		
		return null;
	}

}
