/*
 * Runs the enrichment pipeline end to end on files under prog/ and on the repository data, so the
 * working directory must be the module folder. A class-wide setup builds the repository provider
 * and two word-frequency lists once. enrichSample then imports prog/Sample.txt as CSV, runs the
 * EnrichmentManager and returns the enriched mapping, which the tests search by source and target
 * path through find. Other tests cover both import formats without enrichment, the text listing
 * after a type override, and the XML alignment that ExportManager writes into a temporary folder
 * for each test.
 */
package de.meltara.stroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.constants.StrategyType;
import de.meltara.stroma.control.Logging;
import de.meltara.stroma.control.PropertiesLoader;
import de.meltara.stroma.enrichment.EnrichmentManager;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFInitializer;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFList;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFManager;
import de.meltara.stroma.gui.export.ExportManager;
import de.meltara.stroma.gui.importer.ImportManager;
import de.meltara.stroma.gui.importer.ImporterView.ImportMode;
import de.meltara.stroma.structure.ResultSet;
import de.meltara.stroma.structure.correspondence.EnrichedCorrespondence;
import de.meltara.stroma.structure.correspondence.IBaseCorrespondence;
import de.meltara.stroma.structure.correspondence.IEnrichedCorrespondence;
import de.meltara.stroma.structure.element.Element;
import de.meltara.stroma.structure.mapping.BaseMapping;
import de.meltara.stroma.structure.mapping.EnrichedMapping;
import de.taldadex.hashrepository.enums.Language;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs behind the window's buttons, through the classes the controller joins, on the shipped
 * configuration, sample mapping, word-frequency lists and repository data.
 */
public class EnrichmentJobsTest {

	/**
	 * Built once in initialize and shared by every enrichSample call, so each test enriches
	 * against the same loaded repository.
	 */
	private static RepositoryProvider repositoryProvider;
	/**
	 * Holds the English and German lists in that order, as WFManager receives them.
	 */
	private static WFManager wordFrequencyManager;

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the two export
	 * tests never read each other's mapping.xml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void initialize() throws Exception {
		// The logger is set up before anything that might log while loading.
		Logging.initializeLogger();
		repositoryProvider = new RepositoryProvider(Language.ENGLISH);
		// Runs once before any test, so ProgramSettings is read by enrichSample only after the
		// shipped configuration has been loaded.
		new PropertiesLoader().loadProperties();
		WFList english = new WFList();
		WFList german = new WFList();
		// Each initializer fills the list it was given from one shipped file: English from
		// wfEn.txt, German from wfDe.txt.
		new WFInitializer(english).loadFile("prog/wf/wfEn.txt");
		new WFInitializer(german).loadFile("prog/wf/wfDe.txt");
		wordFrequencyManager = new WFManager(english, german);
	}

	static EnrichedMapping enrichSample() throws Exception {
		// The sample file is decoded with the platform default charset.
		String sample = new String(Files.readAllBytes(Paths.get("prog/Sample.txt")));
		BaseMapping mapping = new ImportManager().loadMapping(sample, ImportMode.CSV);
		EnrichmentManager manager = new EnrichmentManager(mapping, repositoryProvider, wordFrequencyManager,
				ProgramSettings.language);
		// Every enrichment step runs before getEnrichedMapping is called; the argument is passed
		// as null here.
		manager.process(null);
		return manager.getEnrichedMapping();
	}

	/**
	 * Linear scan that returns the first correspondence whose source and target paths both match
	 * exactly, or null when none does; callers that dereference the result fail with a
	 * NullPointerException if the pair was dropped.
	 */
	private static IEnrichedCorrespondence find(EnrichedMapping mapping, String source, String target) {
		for (IEnrichedCorrespondence correspondence : mapping.getCorrespondences()) {
			if (correspondence.getSourceElement().getElementPath().equals(source)
					&& correspondence.getTargetElement().getElementPath().equals(target)) {
				return correspondence;
			}
		}
		return null;
	}

	@Test
	public void importCsvKeepsTheGoodRowsAndCountsTheBadOnes() {
		ImportManager importManager = new ImportManager();
		// Of the five lines, the first is kept with its surrounding spaces trimmed. The fourth
		// repeats that pair with 0.5 but is not kept, since only two correspondences remain and
		// the first still carries 0.8. The last line survives with confidence -1 in place of the
		// word high, and three of the other lines count as errors. The two source elements are
		// Order.ShipTo.City and A.B.
		BaseMapping mapping = importManager.loadMapping(
				" Order.ShipTo.City :: PO.Address.City ::0.8\n\nno columns\nOrder.ShipTo.City::PO.Address.City::0.5\nA.B::C::high",
				ImportMode.CSV);

		assertEquals(3, importManager.getNumberOfErrors());
		assertEquals(2, mapping.getCorrespondences().size());
		IBaseCorrespondence first = mapping.getCorrespondences().get(0);
		assertEquals("Order.ShipTo.City", first.getSourceElement().getElementPath());
		assertEquals(0.8f, first.getConfidence(), 0f);
		assertEquals(-1f, mapping.getCorrespondences().get(1).getConfidence(), 0f);
		assertEquals(2, mapping.getElementProvider().getNumberOfSourceElements());
	}

	@Test
	public void importArrowFormatSkipsLinesWithoutArrow() {
		ImportManager importManager = new ImportManager();
		// The header line and the blank line are both skipped, but only one of them is counted as
		// an error; the two arrow lines become correspondences in file order, and Fleet.Car and
		// Fleet.Truck give two source elements.
		BaseMapping mapping = importManager.loadMapping(
				"Node similarity\n- Fleet.Car <-> Inventory.Automobile: 0.9\n\n- Fleet.Truck <-> Inventory.Vehicle: 0.8",
				ImportMode.COMA);

		assertEquals(1, importManager.getNumberOfErrors());
		assertEquals(2, mapping.getCorrespondences().size());
		assertEquals("Inventory.Automobile", mapping.getCorrespondences().get(0).getTargetElement().getElementPath());
		assertEquals(2, mapping.getElementProvider().getNumberOfSourceElements());
	}

	@Test
	public void enrichmentOfTheSampleUsesEveryStrategy() throws Exception {
		EnrichedMapping mapping = enrichSample();

		// Each pair in the sample is chosen so that one named strategy decides it; assertStrategy
		// checks both that strategy's own vote and the final correspondence type.
		assertStrategy(mapping, "Fleet.Car", "Inventory.Automobile", StrategyType.BACKGROUND_KNOWLEDGE, RelationType.EQUAL);
		assertStrategy(mapping, "Fleet.Car", "Inventory.Vehicle", StrategyType.BACKGROUND_KNOWLEDGE, RelationType.IS_A);
		assertStrategy(mapping, "Fleet.Truck", "Inventory.Vehicle", StrategyType.MULTIPLE_LINKAGE, RelationType.IS_A);
		assertStrategy(mapping, "Fleet.Vehicle.Lorry", "Inventory.Vehicle", StrategyType.STRUCTURE, RelationType.IS_A);
		assertStrategy(mapping, "Fleet.Delivery-Truck", "Inventory.Truck", StrategyType.COMPOUND_HEAD_MATCH, RelationType.IS_A);
		assertStrategy(mapping, "Fleet.TruckWheel", "Inventory.Truck", StrategyType.COMPOUND_MODIFIER_MATCH, RelationType.HAS_A);
		assertStrategy(mapping, "Fleet.CarsAndTrucks", "Inventory.Vehicles", StrategyType.ITEMIZATION, RelationType.IS_A);
		assertStrategy(mapping, "Order.Customer", "PO.Person", StrategyType.WORD_FREQUENCY, RelationType.IS_A);

		// every strategy says EQUAL; the equal verification finds car below vehicle
		IEnrichedCorrespondence wheel = find(mapping, "Car.Wheel", "Vehicle.Wheel");
		// getResultSet holds the weighted vote and getCorrespondenceType holds the verified type,
		// so the two are asserted separately.
		assertEquals(RelationType.EQUAL, wheel.getResultSet().getRelationType());
		assertEquals(RelationType.IS_A, wheel.getCorrespondenceType());

		// below the strong threshold and undecided: removed
		assertEquals(null, find(mapping, "Order.Remarks", "PO.Price"));
		// Nine correspondences remain, indices 0 to 8; the window test selects index 8 as the last
		// enriched row.
		assertEquals(9, mapping.getCorrespondences().size());
		// The background-knowledge log of the car and vehicle pair must report the repository path
		// behind its IS_A.
		assertTrue(find(mapping, "Fleet.Car", "Inventory.Vehicle").getResultSet().getEnrichmentLog().getSemrepLog()
				.contains("A path was found"));
	}

	private static void assertStrategy(EnrichedMapping mapping, String source, String target, StrategyType strategy,
			RelationType type) {
		IEnrichedCorrespondence correspondence = find(mapping, source, target);
		// The source path is the assertion message, so a failure names the pair.
		assertEquals(source, type, correspondence.getResultSet().getTypeByStrategy(strategy));
		assertEquals(source, type, correspondence.getCorrespondenceType());
	}

	@Test
	public void overriddenTypeIsDisplayedAndExported() throws Exception {
		EnrichedMapping mapping = enrichSample();
		// setType is called after enrichment, before both the listing and the export read the
		// type.
		find(mapping, "Fleet.Delivery-Truck", "Inventory.Truck").setType(RelationType.PART_OF);

		// Each listing line has the form "- source <-> target: confidence [TYPE]" and ends in a
		// newline; 0.9 is the pair's confidence from the sample.
		assertTrue(mapping.getCorrespondenceListAsString()
				.contains("- Fleet.Delivery-Truck <-> Inventory.Truck: 0.9 [PART_OF]\n"));

		File directory = folder.getRoot();
		// The shipped OWL files are passed as absolute paths together with the output folder,
		// where mapping.xml is written.
		new ExportManager().export(new File("prog/owl/source.owl").getAbsolutePath(),
				new File("prog/owl/target.owl").getAbsolutePath(), directory.getAbsolutePath(), mapping);
		String alignment = new String(Files.readAllBytes(new File(directory, "mapping.xml").toPath()));

		assertTrue(alignment.startsWith("<alignment>"));
		// The relation type is written in lower case with a hyphen, and each node is the
		// ontology's base followed by # and the element's original name.
		assertTrue(alignment.contains("<type>part-of</type>\n\t\t\t<confidence>0.9</confidence>\n"
				+ "\t\t\t<src><node>http://example.org/source#Delivery-Truck</node></src>\n"
				+ "\t\t\t<tar><node>http://example.org/target#Truck</node></tar>"));
		// For nine correspondences, cor_id 8 is present and 9 is absent, which bounds the
		// numbering.
		assertTrue(alignment.contains("<cor_id>8</cor_id>"));
		assertFalse(alignment.contains("<cor_id>9</cor_id>"));
	}

	@Test
	public void escapedAmpersandInANameIsExportedOnce() throws Exception {
		// Built by hand, without import or enrichment, so the name keeps the escaped ampersand
		// exactly as written.
		EnrichedMapping mapping = new EnrichedMapping();
		mapping.addCorrespondence(new EnrichedCorrespondence(new Element("Dept.R&amp;D", "."),
				new Element("Unit.Research", "."), 0.9f, new ResultSet(), RelationType.EQUAL));
		File source = ontology("source", "R&amp;D");
		File target = ontology("target", "Research");

		new ExportManager().export(source.getAbsolutePath(), target.getAbsolutePath(),
				folder.getRoot().getAbsolutePath(), mapping);
		String alignment = new String(Files.readAllBytes(new File(folder.getRoot(), "mapping.xml").toPath()));

		// The name must appear with a single escape, not escaped a second time.
		assertTrue(alignment.contains("<src><node>http://example.org/source#R&amp;D</node></src>"));
	}

	/**
	 * Writes a minimal RDF/XML ontology into the temporary folder, with the given name in its
	 * xml:base and one OWL class whose id is classId; inside the attribute the XML parser reads
	 * R&amp;D as R&D.
	 */
	private File ontology(String name, String classId) throws Exception {
		File file = folder.newFile(name + ".owl");
		Files.write(file.toPath(), ("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" "
				+ "xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xml:base=\"http://example.org/" + name + "\">"
				+ "<owl:Class rdf:about=\"#" + classId + "\"/></rdf:RDF>").getBytes());
		return file;
	}
}
