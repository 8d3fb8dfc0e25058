package de.taldadex.ml.impl.oi.file.xml;

import com.thaiopensource.relaxng.translate.Driver;

import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import calvatia.XMLUtility;

/**
 * open() translates the input's schema, generates classes from it with xjc, and loads fileIn into
 * an object of those classes.
 */
public class XMLToJavaObjectInstanceProvider extends AbstractObjectInstanceProvider {

	protected final String fileIn;
	protected final String fileOutSchema;
	protected final ObjectInstanceMetaData oimd;

	/** Number-id of line. */
	public static final String ID_COLUMN = "lineNumber";
	/** Data of one line. */
	public static final String DATA_COLUMN = "lineData";

	/**
	 * Holds the object built from fileIn; it is set only when xjc exits with 0 and loading
	 * succeeds.
	 */
	Object output;

	public XMLToJavaObjectInstanceProvider(final String fileIn, String fileOutSchema) {
		super(EOIProviderCapabilityHint.FILELIKE);
		this.fileIn = fileIn; 
		this.fileOutSchema = fileOutSchema; 

		HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put(ID_COLUMN, Integer.class);
		meta.put(DATA_COLUMN, String.class);
		// lineNumber is declared as the id column.
		this.oimd = new ObjectInstanceMetaData(meta, ID_COLUMN);
	}
	

	@Override
	public void open() throws ObjectInstanceProviderException {

		String javaClassFilesRoot = "C:\\Users\\user\\workspace\\wdi\\MatchLibraryTotal\\";
		String javaClassFilesDynacode =  javaClassFilesRoot + "dynacode\\";

		File targetDir = new File(javaClassFilesDynacode);
		// mkdir creates only the last directory level, so the root directory must already exist.
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}
		// If the directory is still missing, open() returns without throwing.
		if (!targetDir.exists()) {						
			System.out.println("Directory " + targetDir + " can not be created. Object creation FAILED, program is terminated prematurely.");
			return;
		}

		// Input file first, then the output schema file.
		String[] params = { fileIn, fileOutSchema };
		String newPackageName = "calvatia";

		// Translate the input schema into the output schema
		Driver.main(params);

		// Generate Java classes from the output schema with xjc
		String xjc = "C:\\Programme\\Java\\jdk1.6.0_16\\bin\\xjc.exe -d " + javaClassFilesDynacode + " -p " + newPackageName + " " + fileOutSchema;

		try {
			Process createXsd = Runtime.getRuntime().exec(xjc);
			createXsd.waitFor();  // blocking call!
			System.out.println("Schema created, exit code: " + createXsd.exitValue());

			// Loading is attempted only on exit code 0. Other failures are printed, not thrown, so
			// open() still returns normally.
			if (createXsd.exitValue() == 0) {
				try {
					Object output = XMLUtility.getXMLObject(fileIn, javaClassFilesDynacode);
					this.output = output;
					System.out.println("Object created OK: " + output.toString());
				}
				catch(Exception e)
				{e.printStackTrace();}
			}			
			
		} catch (Exception e) {
			e.printStackTrace();		
		}


	}

	@Override
	public void close() throws ObjectInstanceProviderException {

	}



	@Override
	public Iterator<IObjectInstance> iterator() {

		return new Iterator<IObjectInstance>() {

			@Override
			public boolean hasNext() {
				return true;

			}

			@Override
			public IObjectInstance next() {							
				return null;

			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}
	

	@Override
	public String getObjectInstanceProviderUID() {
		return "XMLToJavaObjectInstanceProvider:" + this.fileIn;
	}

	@Override
	public IObjectInstance getInstance(String id) {
		for (IObjectInstance oi : this) {    // sehr langsam, da wennn möglich immer neuanfang
			if ((id.hashCode() == oi.hashCode()) && (oi.getId().equals(id)))
				return oi;
		}
		return null;
	}
	@Override
	public IObjectInstanceMetaData getMetaData() {
		return this.oimd;
	}
}
