/*
 * Reads an XML file into objects whose JAXB classes are compiled at run time from the .java
 * sources in the "calvatia" subfolder of a given directory. getXMLObject first calls
 * getJAXBContext. That method loads every listed source through DynaCode, builds the context from
 * calvatia.ObjectFactory, and then deletes the sources and their folders, so a source directory is
 * used up by one call. readDirectory supplies the class names and both deleteDirectory overloads
 * do the cleanup.
 */
package calvatia;

import dynacode.DynaCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;

public class XMLUtility {
	
	public static Object getXMLObject(final String fileIn, final String javaClassFilesDynacode ) throws Exception{
		
		Object chosenObject = null;
		
		// Throws with the cause when the classes cannot be loaded.
		JAXBContext  jc = getJAXBContext(javaClassFilesDynacode);	
		
	    Unmarshaller unmarshaller = jc.createUnmarshaller();  
	    
	    try {
	        // parse without DTDs and external entities
	        XMLInputFactory xif = XMLInputFactory.newInstance();
	        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
	        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
	        // The reader is built with external entities and DTD support switched off.
	        chosenObject = unmarshaller.unmarshal(xif.createXMLStreamReader(new StreamSource(new File(fileIn))));
		}
		catch(Exception ex) { 
			ex.printStackTrace();
			return null;
		}
	    
	    return chosenObject;
	}	
	
	public static JAXBContext getJAXBContext(final String javaClassFilesDynacode){
		
		DynaCode dynaCode = new DynaCode();
		dynaCode.addSourceDir(new File(javaClassFilesDynacode));

		File f = new File(javaClassFilesDynacode, "calvatia");
		
		ArrayList classFiles;
		boolean loadedAll = false;
		int i;
		JAXBContext  jc = null; 
		
	    try {
	    	
	    	classFiles = readDirectory(f);
	    	
	    	// The loop ends only once isLoaded is true for every listed name.
	    	while(!loadedAll){
		    	
		    	for(i=0;i<classFiles.size();i++){	
					// Each name is the file name with ".java" removed, placed in the calvatia
					// package; for example "Person.java" becomes "calvatia.Person".
					if(!dynaCode.isLoaded("calvatia." + classFiles.get(i).toString())){
						dynaCode.loadClass("calvatia." + classFiles.get(i).toString());
					}
			
				}
		    	
		    	loadedAll = true;
	    		
		    	for(i=0;i<classFiles.size();i++){
		    		if(!dynaCode.isLoaded("calvatia." + classFiles.get(i).toString())){
		    			loadedAll = false;
		    		}
		    	}
	    	}
	    	System.out.println("All classes loaded: OK");
		    
			jc = JAXBContext.newInstance(dynaCode.getNewClassInstance("calvatia.ObjectFactory"));
	    	
	    	// Cleanup runs only after the context exists, because the classes are already loaded
	    	// by then.
	    	deleteDirectory(classFiles, f);
		    deleteDirectory(f);
		    return jc;
	    }
		catch(Exception ex) { 
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns null when the path is not a directory. Every entry is added, including files that do
	 * not end in .java, and ".java" is removed wherever it occurs in a name.
	 */
	public static ArrayList readDirectory(File sourceLocation) throws IOException {
	    if (sourceLocation.isDirectory()) {
	        String[] children = sourceLocation.list();
	        ArrayList classFiles = new ArrayList();
	        String replaceExt = "";
	        for (int i = 0; i < children.length; i++) {
	        	replaceExt = children[i];
	    		replaceExt = replaceExt.replace(".java","");
	    		classFiles.add(replaceExt);
	        }
	        return classFiles;
	    }
	    else{
	        return null;
	    }
	}
	
	/**
	 * Tries to delete every <name>.java even after one deletion fails, and returns false if any
	 * deletion failed.
	 */
	public static boolean deleteDirectory(ArrayList classFiles, File f) throws IOException {
		
		int i;   
		boolean deleteAll = true;
		File fDelete;
			
		for(i=0;i<classFiles.size();i++){
			fDelete = new File(f, classFiles.get(i) + ".java"); 
			boolean delete = fDelete.delete();  
			if(!delete){
				deleteAll = false;
			}
		}
		if(deleteAll){
			System.out.println("Cleaned up files: OK");
		}
		else{
			System.out.println("Cleaned up: FAILED, must be done manually.");
		}
		return deleteAll;
	}
	
	public static boolean deleteDirectory(File f) throws IOException {
	
		boolean deleteAll = true;
		
		boolean delete = f.delete();
		if(!delete){
			deleteAll = false;
		}
		
		// Drops the "tempclasses" path segment and deletes the resulting folder; for example
		// "/w/tempclasses/calvatia" becomes "/w/calvatia".
		f = new File(f.getAbsolutePath().replace(File.separator + "tempclasses", ""));
		delete = f.delete();
		if(!delete){
			deleteAll = false;
		}
		
		if(deleteAll){
			System.out.println("Cleaned up directories: OK");
		}
		else{
			System.out.println("Cleaned up: FAILED, must be done manually.");
		}
		return deleteAll;
	}

}
