/*
 * Scans a fixed directory tree for .java files and prints line and keyword statistics for them.
 * main first calls getFileList, which walks the tree recursively, prints an indented listing and
 * fills the shared static javaFiles list with canonical paths. calculateMetrics then reads each
 * collected path through getLinesOfFile, sorts every trimmed line into counters by its prefix and
 * suffix, and prints the totals. The list is only created in main, so both methods depend on main
 * running them in this order.
 */
package de.meltara.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * LOC Counter
 * <p>
 * This application counts the real LOC of all ***.java files which are in a specific directory.<br>
 * With that, you can see, how big a project is ;-)
 */

public class LOC_Counter {
  
  /**
   * Paths collected during the walk and consumed by calculateMetrics; the list is empty if the
   * root path is missing or holds no .java files.
   */
  private static List<String> javaFiles;
  /**
   * Current recursion depth, used as the indent width. It starts at -1 because each call
   * increments it on entry, so the root prints with 0 spaces, its children with 1 and
   * grandchildren with 2.
   */
  private static int spc_count = -1;
  
 
  public static void main(String[] args) {
    javaFiles = new ArrayList<String>();
    // Root directory that is scanned, relative to the module folder; only .java files below it
    // are counted.
    String nam = "src/main/java/de/meltara/stroma/gui/settings";
    File aFile = new File(nam);
    LOC_Counter.getFileList(aFile);
    LOC_Counter.calculateMetrics();
  }
  
  /**
   * Walks the given file or directory recursively (skipping .svn folders),
   * prints an indented tree and collects the paths of all .java files.
   */
  private static void getFileList(File aFile) {
    spc_count++;
    
    String spcs = "";
    for (int i=0; i<spc_count; i++) {
      spcs = spcs + " ";
    }
    
    if (aFile.isFile()) {
      String fileName = aFile.getName();
      if (fileName.endsWith(".java")) {
        System.out.println(spcs + "[FILE] " + aFile.getName());
        try {
          // If the canonical path cannot be resolved, the file is still printed in the tree but is
          // left out of the statistics.
          javaFiles.add(aFile.getCanonicalPath());
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      
    } else if (aFile.isDirectory()) {
        System.out.println(spcs + "[DIR] " + aFile.getName());
        File[] listOfFiles = aFile.listFiles();
        // listFiles gives null when the directory cannot be listed; that subtree is then reported
        // and skipped.
        if (listOfFiles != null) {
          for (int i = 0; i < listOfFiles.length; i++) {
            String fileName = listOfFiles[i].getName();
            // The name test ignores case, so ".SVN" is skipped too; every other entry is recursed
            // into, and non-.java files are dropped in the file branch.
            if (!(fileName.equalsIgnoreCase(".svn"))) {
              getFileList(listOfFiles[i]);
            }
          }
        } else {
            System.out.println(spcs + " [ACCESS DENIED]");
        }
      }
    
    // Restores the depth for the next sibling; this must stay paired with the increment on entry,
    // which holds because the method has no early return.
    spc_count--;
  }
  
  /**
   * calculates the LOC, comments, blanks...
   */
  private static void calculateMetrics() {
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
    
    for (String filePath : LOC_Counter.javaFiles) {
      List<String> content = getLinesOfFile(filePath);
      // A file that could not be read adds nothing to any counter.
      if (content == null) {
        continue;
      }
      for (String line : content) {
        // Trimming makes the checks independent of indentation, so "    }" counts as a single
        // brace.
        line = line.trim();
        if (line.length() == 0) {
          lines_blank++;
        } else {
          // Classification looks at the line start only, so "int x; // note" counts as code, while
          // any line starting with "*" counts as a comment.
          if (line.startsWith("/*") | line.startsWith("*") | line.startsWith("//")) {
            lines_comments++;
          } else {
            // Only a line that is exactly one brace goes here; "};" or "} else {" count as real
            // lines.
            if (line.equals("{") || line.equals("}")) {
              lines_singleBraces++;
            } else {
              lines_real++;
            }
            
            // Keywords are matched as prefixes only, so "} else if (a) {" is not counted as an if.
            if (line.startsWith("import")) {
              lines_import++;
            } else if (line.startsWith("if")) {
              lines_if++;
            } else if (line.startsWith("for")) {
              lines_for++;
            } else if (line.startsWith("while")) {
              lines_while++;
            } else if (line.startsWith("try")) {
              lines_try++;
            } else if (line.startsWith("switch")) {
              lines_switch++;
            }
            
            // Example: "return x;" is a statement, "}" is a block, and "} else {" is neither.
            if (line.endsWith(";")) {
              endsWithSemicolon++;
            } else if (line.endsWith("}")) {
              endsWithClosingBrace++;
            }
            
            // Only declarations starting with an access modifier are counted. "=" is tested first,
            // so "private int[] a = new int[3];" is a variable despite its "(", while "public void
            // run() {" is a method.
            if (line.startsWith("private") || line.startsWith("protected") || line.startsWith("public")) {
              boolean isVariable = false;
              if (line.contains("=")) {
                isVariable = true;
              } else if (line.contains("(")) {
                methods++;
              } else if (line.contains(" class ")) {
                classes++;
              } else if (line.contains(" enum ")) {
                enums++;
              } else if (line.contains(" interface ")) {
                interfaces++;
              } else {
                isVariable = true;
              }
              
              if (isVariable) {
                variable++;
              }
            }
            
            // Adds the trimmed length of each code line, so "    int a;" adds 6; blank lines,
            // comment lines and line breaks add nothing.
            sourceCodeSize = sourceCodeSize + line.length();
          }
        }
      }
    }

    System.out.println("STATISTICS: \n");
    System.out.println(" LINE OF CODE:");
    System.out.println("    - Real lines:             " + lines_real);
    System.out.println("    - Single Braces lines:    " + lines_singleBraces);
    System.out.println("    - Comment lines:          " + lines_comments);
    System.out.println("    - Blank lines:            " + lines_blank);
    System.out.println("\n    - Total Real lines:       " + (lines_real + lines_singleBraces));
    // Every line lands in exactly one of these four categories, so this sum equals all lines read.
    System.out.println("    - Total lines:            " + (lines_real + lines_singleBraces + lines_blank + lines_comments));
    
    System.out.println("\n STATEMENTS: ");
    System.out.println("    - statements (';'):        " + endsWithSemicolon);
    System.out.println("    - blocks ('}'):            " + endsWithClosingBrace);
    
    System.out.println("\n STATEMENT TYPES: ");
    System.out.println("    - import statements:      " + lines_import);
    System.out.println("    - if statements:          " + lines_if);
    System.out.println("    - for statements:         " + lines_for);
    System.out.println("    - while statements:       " + lines_while);
    System.out.println("    - try statements:         " + lines_try);
    System.out.println("    - switch statements:      " + lines_switch);
    
    System.out.println("\n MISC: ");
    System.out.println("    - Classes:                " + classes);
    System.out.println("    - Interfaces:             " + interfaces);
    System.out.println("    - Enums:                  " + enums);
    
    System.out.println("    - Methods:                " + methods);
    System.out.println("    - Variables:              " + variable);
    System.out.println("\nSource code size: " + sourceCodeSize);
  }
  
  /**
   * Reads all lines of the given file; returns null if it cannot be read.
   */
  public static List<String> getLinesOfFile(String javaFile) {
    List<String> fileContent = new ArrayList<String>();
    
    try {
        BufferedReader in = new BufferedReader(new FileReader(javaFile));
        String line;
        while((line = in.readLine()) != null) {
            fileContent.add(line);
        }
        in.close();
        return fileContent;
    } catch (Exception e) {
        // Any failure, including a missing file, yields null rather than a partial list, and the
        // caller skips that file.
        return null;
    }
  }
}
