/*
 * Writes an enriched mapping as an XML alignment file whose node entries are class identifiers
 * taken from the two ontologies. Both files are loaded with Jena, and the string form of every
 * class is collected into an OntologyClassManager. The source and target name of each
 * correspondence is then resolved to one of those strings by suffix match and handed, with its
 * relation type and a confidence, to an AlignmentBuilder. The finished text is written to
 * mapping.xml in the chosen directory.
 */
package de.meltara.stroma.gui.export;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.mapping.EnrichedMapping;
import de.taldadex.hashrepository.io.TextFileManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExportManager {

	public void export(String srcOntologyPath, String trgOntologyPath, String mappingPath, EnrichedMapping enrichedMapping) throws Exception {
		
		srcOntologyPath = "file:///" + srcOntologyPath;
		srcOntologyPath = srcOntologyPath.replace("\\", "/");
		
		trgOntologyPath = "file:///" + trgOntologyPath;
		trgOntologyPath = trgOntologyPath.replace("\\", "/");
		
		/*	Read source ontology	*/
		
		OntologyClassManager sourceOntologyManager = new OntologyClassManager();
		
		
		OntModel ontologyModelSource = ModelFactory.createOntologyModel();
		// If the file cannot be read or parsed, the exception ends the export before any mapping
		// file is written.
		ontologyModelSource.read(srcOntologyPath, null);
		ExtendedIterator iterator = ontologyModelSource.listClasses();
		while(iterator.hasNext()) {
			OntClass ontclass = (OntClass) iterator.next();
			sourceOntologyManager.addClass(ontclass.toString());
		}
		
		
		/*	Read Target Ontology	*/
		
		OntologyClassManager targetOntologyManager = new OntologyClassManager();
		
		OntModel ontologyModelTarget = ModelFactory.createOntologyModel();
		ontologyModelTarget.read(trgOntologyPath, null);
		ExtendedIterator targetIterator = ontologyModelTarget.listClasses();
		while(targetIterator.hasNext()) {
			OntClass ontclass = (OntClass) targetIterator.next();
			targetOntologyManager.addClass(ontclass.toString());
		}
		
		
		/*	Export mapping	*/
		AlignmentBuilder alignmentBuilder = new AlignmentBuilder();
		for(IEnrichedCorrespondence correspondence : enrichedMapping.getCorrespondences()) {
			
			String srcName = correspondence.getSourceElement().getOriginalName();
			String trgName = correspondence.getTargetElement().getOriginalName();
			
			// A name without a matching class gives null, and addCorrespondence then leaves that
			// correspondence out of the file.
			String sourceClassId = sourceOntologyManager.getClassByClassId(srcName);
			String targetClassId = targetOntologyManager.getClassByClassId(trgName);
			
			String atomRelationType = RelationType.getAtomRelationType(correspondence.getCorrespondenceType());
			float confidence = correspondence.getConfidence();
			
			// Confidences outside (0, 1] are written as 1: 0 and 1.5 both become 1, while 0.7 is
			// kept.
			if(confidence <= 0f || confidence > 1f) {
				confidence = 1f; 
			}
			
			alignmentBuilder.addCorrespondence(sourceClassId, targetClassId, atomRelationType, confidence);
		}
		
		String alignment = alignmentBuilder.getAlignment();
		// The file name is fixed, so every export into the same directory goes to the same
		// mapping.xml.
		String filePath = mappingPath + "/mapping.xml";
		TextFileManager textFileManager = new TextFileManager(filePath);
		textFileManager.writeFile(alignment);
		
	}
	
	// ######################################################################################
	// ## Intern classes
	// ######################################################################################
	
	private class OntologyClassManager {
		
		private Set<String> ontologyClasses = new HashSet<String>();
		
		public OntologyClassManager() {		
			this.ontologyClasses = new HashSet<String>();
		}
		
		public void addClass(String fullId) {
			ontologyClasses.add(fullId);
		}
		
		/**
		 * Compares only the text after '#', so "Car" matches ...#Car but not ...#SportsCar. The
		 * set is unordered, so if several classes end in the same fragment, which one is returned
		 * is arbitrary.
		 */
		public String getClassByClassId(String classId) {
			// First try to find the class with the unmodified class name
			for(String ontologyClass : ontologyClasses) {
				if(ontologyClass.endsWith("#" + classId)) {
					return ontologyClass;
				}
			}
			
			// If class couldn't be found, try it with '&' escaped in the class name
			String ontologyClass;
			Iterator<String> ontClassIterator = ontologyClasses.iterator();
			while(ontClassIterator.hasNext()) {
				ontologyClass = ontClassIterator.next();

				// The class is returned unescaped; addCorrespondence escapes it for the XML.
				if(ontologyClass.replace("&", "&amp;").endsWith("#" + classId)) {
					return ontologyClass;
				}
			}
			return null;
		}
	}
	
}
