/*
 * Turns an XML file into a Java object and exposes that object's formatted XML as numbered line
 * instances. open() translates fileIn into fileOutSchema with the RELAX NG translation driver,
 * runs xjc on that schema to generate classes in package calvatia under a dynacode folder, then
 * loads fileIn through XMLUtility into output. iterator() marshals output with JAXB on every call,
 * so lines reflect the object from the latest successful load; getInstance scans a new iteration.
 * close() holds nothing to release.
 */
package de.taldadex.ml.impl.oi.file.xml;

import com.thaiopensource.relaxng.translate.Driver;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;

import calvatia.XMLUtility;

public class XMLToJavaObjectInstanceProvider extends AbstractObjectInstanceProvider {

	protected final String fileIn;
	protected final String fileOutSchema;
	protected final ObjectInstanceMetaData oimd;

	/** Number-id of line. */
	public static final String ID_COLUMN = "lineNumber";
	/** Data of one line. */
	public static final String DATA_COLUMN = "lineData";
	/** System property naming the working root; xjc writes under its "dynacode" folder (default: the current directory). */
	public static final String ROOT_PROPERTY = "xmltojava.root";
	/** System property naming the xjc command (default: "xjc" on the PATH). */
	public static final String XJC_PROPERTY = "xmltojava.xjc";

	/**
	 * Null until open() loads an object; it stays as it was when xjc or loading fails, since those
	 * exceptions are printed, not thrown.
	 */
	Object output;

	public XMLToJavaObjectInstanceProvider(final String fileIn, String fileOutSchema) {
		super(EOIProviderCapabilityHint.FILELIKE);
		this.fileIn = fileIn; 
		this.fileOutSchema = fileOutSchema; 

		HashMap<String, Class<?>> meta = new HashMap<String, Class<?>>();
		meta.put(ID_COLUMN, Integer.class);
		meta.put(DATA_COLUMN, String.class);
		this.oimd = new ObjectInstanceMetaData(meta, ID_COLUMN);
	}
	

	@Override
	public void open() throws ObjectInstanceProviderException {

		// With root /work this gives "/work/dynacode/" on Unix; the trailing separator is kept for
		// the xjc -d argument.
		String javaClassFilesRoot = System.getProperty(ROOT_PROPERTY, System.getProperty("user.dir"));
		String javaClassFilesDynacode = new File(javaClassFilesRoot, "dynacode").getPath() + File.separator;

		File targetDir = new File(javaClassFilesDynacode);
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}
		// mkdir creates only the last folder, so a missing parent leaves it absent; open() then
		// returns without throwing and output keeps its value.
		if (!targetDir.exists()) {						
			System.out.println("Directory " + targetDir + " can not be created. Object creation FAILED, program is terminated prematurely.");
			return;
		}

		String[] params = { fileIn, fileOutSchema };
		String newPackageName = "calvatia";

		// Translate the input schema into the output schema
		if (new Driver().run(params) != 0)
			throw new ObjectInstanceProviderException("Translating " + fileIn + " into " + fileOutSchema + " failed");

		// Generate Java classes from the output schema with xjc
		String[] xjc = { System.getProperty(XJC_PROPERTY, "xjc"), "-d", javaClassFilesDynacode, "-p", newPackageName, fileOutSchema };

		try {
			// xjc's messages are not read, so they are discarded rather than left to fill a pipe
			Process createXsd = new ProcessBuilder(xjc).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			createXsd.waitFor();  // blocking call!
			System.out.println("Schema created, exit code: " + createXsd.exitValue());

			// Only a zero exit code leads to loading; a failure there is printed and output is
			// left as it was.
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

		// One instance per line of the loaded object as JAXB writes it; none before open() loaded it.
		StringWriter xml = new StringWriter();
		if (output != null) {
			try {
				// JAXBIntrospector.getValue unwraps a JAXBElement to its value, so the context is
				// built for the underlying class whether or not output is wrapped.
				Marshaller m = JAXBContext.newInstance(JAXBIntrospector.getValue(output).getClass()).createMarshaller();
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				m.marshal(output, xml);
			} catch (JAXBException e) {
				throw new RuntimeException(e);
			}
		}
		// Splitting on \R accepts any line break; the empty check matters because splitting an
		// empty string yields one empty element, which would give one instance with empty data.
		// For "<a>\n  <b/>\n</a>" three instances result, numbered 1 to 3.
		final String[] lines = xml.toString().isEmpty() ? new String[0] : xml.toString().split("\\R");

		return new Iterator<IObjectInstance>() {
			int lineNumber = 0;

			@Override
			public boolean hasNext() {
				return lineNumber < lines.length;

			}

			@Override
			public IObjectInstance next() {							
				// Incrementing before indexing makes numbers 1-based while the array index stays
				// 0-based.
				lineNumber++;
				return new ObjectInstance(ID_COLUMN, lineNumber, DATA_COLUMN, lines[lineNumber - 1]);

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
