/*
 * Unit checks of the rules behind the enrichment, each built from hand-made elements, mappings or
 * lists, without loading repository data. The ResultSet tests trace the weighted vote, and the
 * element test traces how a path becomes a name, items, a hierarchy and fathers. The other tests
 * call one strategy or manager directly and check the type it returns and, where asked, its last
 * log line. ProgramSettings is static and shared, so the language is fixed once, and a test that
 * changes a flag restores it.
 */
package de.meltara.stroma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.Language;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.constants.StrategyType;
import de.meltara.stroma.control.Logging;
import de.meltara.stroma.enrichment.TypeVerificationManager;
import de.meltara.stroma.enrichment.strategies.ItemizationStrategy;
import de.meltara.stroma.enrichment.strategies.MultiLinkageStrategy;
import de.meltara.stroma.enrichment.strategies.StructureStrategy;
import de.meltara.stroma.enrichment.strategies.compound.CompoundHeadMatchStrategy;
import de.meltara.stroma.enrichment.strategies.compound.CompoundModifierMatchStrategy;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFInitializer;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFList;
import de.meltara.stroma.enrichment.strategies.wordfrequency.WFManager;
import de.meltara.stroma.gui.importer.ImportManager;
import de.meltara.stroma.gui.importer.ImporterView.ImportMode;
import de.meltara.stroma.structure.ResultSet;
import de.meltara.stroma.structure.element.Element;
import de.meltara.stroma.structure.element.IElement;
import de.meltara.stroma.structure.mapping.BaseMapping;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the enrichment rests on: the weighted vote, element names and items, and the strategy
 * branches whose results or log lines were mended.
 */
public class StrategyRulesTest {

	@BeforeClass
	public static void initialize() {
		Logging.initializeLogger();
		// The static language is set to English once; the strategy and WFManager calls below run
		// under it.
		ProgramSettings.language = Language.ENGLISH;
	}

	@Test
	public void resultSetWeighsTheVotesAndIgnoresUndecided() {
		ResultSet resultSet = new ResultSet();
		// With the weights noted, IS_A gets 0.9 while INVERSE_IS_A gets 0.6 + 0.4 = 1.0, so
		// INVERSE_IS_A wins; the UNDECIDED and null votes add nothing.
		resultSet.setConfidence(StrategyType.COMPOUND_HEAD_MATCH, RelationType.IS_A, 1); // 0.9
		resultSet.setConfidence(StrategyType.STRUCTURE, RelationType.INVERSE_IS_A, 1.0); // 0.6
		resultSet.setConfidence(StrategyType.WORD_FREQUENCY, RelationType.INVERSE_IS_A, 1.0); // 0.4
		resultSet.setConfidence(StrategyType.BACKGROUND_KNOWLEDGE, RelationType.UNDECIDED, 1.0);
		resultSet.setConfidence(StrategyType.COMPOUND_MODIFIER_MATCH, null, 1);

		assertEquals(RelationType.INVERSE_IS_A, resultSet.getRelationType());
		// The winning weight over all decided weight: 1.0 / (0.9 + 0.6 + 0.4) = 1.0 / 1.9, about
		// 0.526.
		assertEquals(1.0 / 1.9, resultSet.getTypeConfidenceWithoutHeuristics(), 1e-9);
		// A null type is read back as UNDECIDED, and so is a strategy that never voted.
		assertEquals(RelationType.UNDECIDED, resultSet.getTypeByStrategy(StrategyType.COMPOUND_MODIFIER_MATCH));
		assertEquals(RelationType.UNDECIDED, resultSet.getTypeByStrategy(StrategyType.ITEMIZATION));
	}

	@Test
	public void resultSetWithoutVotesIsUndecidedOrEqualBySetting() {
		ResultSet resultSet = new ResultSet();
		resultSet.setConfidence(StrategyType.WORD_FREQUENCY, RelationType.UNDECIDED, 0.0);
		// A lone UNDECIDED vote leaves the result undecided by default.
		assertEquals(RelationType.UNDECIDED, resultSet.getRelationType());

		// The flag is static, so the finally restores it and later tests see the default again.
		ProgramSettings.undecidedAsEqual = true;
		try {
			assertEquals(RelationType.EQUAL, resultSet.getRelationType());
			assertEquals(0.0, resultSet.getTypeConfidenceWithoutHeuristics(), 0.0);
		} finally {
			ProgramSettings.undecidedAsEqual = false;
		}
	}

	@Test
	public void elementNamesItemsAndFathersComeFromThePath() {
		// Spaces around the whole path and around each separator are trimmed, and the last segment
		// is the original name. Underscores become spaces in the prepared name, and the items are
		// split at " and " and at the slash.
		IElement element = new Element(" Shop . Catalog.Books_and_CDs/DVDs ", ".");

		assertEquals("Shop.Catalog.Books_and_CDs/DVDs", element.getElementPath());
		assertEquals("Books_and_CDs/DVDs", element.getOriginalName());
		assertEquals("Books and CDs/DVDs", element.getElementName());
		assertEquals(List.of("Books", "CDs", "DVDs"), element.getItemsAsStringList());
		// The hierarchy holds prepared names, so the last entry has spaces where the path has
		// underscores.
		assertArrayEquals(new String[] { "Shop", "Catalog", "Books and CDs/DVDs" }, element.getHierarchy());
		// Fathers compare equal by value; three steps up pass Shop.Catalog, then Shop, then reach
		// null above the root.
		assertEquals(new Element("Shop.Catalog", "."), element.getFatherElement());
		assertNull(element.getFatherElement().getFatherElement().getFatherElement());

		IElement compound = new Element("PO.ZIPCodeArea", ".");
		// Camel case is split into words while the upper-case run ZIP stays together, and the name
		// is still one item.
		assertEquals("ZIP Code Area", compound.getElementName());
		assertEquals(1, compound.getNumberOfItems());
		// Item splits at spaces and hyphens, so the last atomic word of "ZIP Code Area" is Area.
		assertEquals("Area", compound.getFirstItem().getLastAtomicWordOfItem());
	}

	@Test
	public void multipleLinkageCountsTheLinksOfTheTargetNode() {
		// Three sources link to T.Vehicle and S.Vehicle links to three targets, which reaches the
		// strategy's minimum in both directions.
		BaseMapping mapping = new ImportManager().loadMapping(
				"S.Car::T.Vehicle::0.8\nS.Truck::T.Vehicle::0.8\nS.Bus::T.Vehicle::0.8\n"
						+ "S.Vehicle::T.Auto::0.8\nS.Vehicle::T.Lorry::0.8\nS.Vehicle::T.Coach::0.8",
				ImportMode.CSV);
		MultiLinkageStrategy strategy = new MultiLinkageStrategy();

		// Correspondence 0 runs from S.Car to the target with three incoming links, giving IS_A;
		// correspondence 3 starts at the source with three outgoing links, giving INVERSE_IS_A.
		assertEquals(RelationType.IS_A, strategy.compare(mapping.getCorrespondences().get(0), mapping));
		assertEquals(RelationType.INVERSE_IS_A, strategy.compare(mapping.getCorrespondences().get(3), mapping));
		assertEquals(" - Source node reaches minimal number of outgoing links. Return INVERSE IS-A.",
				last(strategy.getLog()));
	}

	@Test
	public void multipleLinkageTakesNoSiblingWithTheSamePrefixForADescendant() {
		// Carport and Cart start with Car but must not be taken for children of S.Car, so the
		// result stays IS_A.
		BaseMapping mapping = new ImportManager().loadMapping(
				"S.Car::T.Vehicle::0.8\nS.Carport::T.Vehicle::0.8\nS.Cart::T.Vehicle::0.8", ImportMode.CSV);

		assertEquals(RelationType.IS_A,
				new MultiLinkageStrategy().compare(mapping.getCorrespondences().get(0), mapping));
	}

	@Test
	public void itemizationRemovesEveryRepeatedSynonymOrHyponym() {
		// No repository is given and both frequency lists are empty, so the results below come
		// without repository or frequency data.
		ItemizationStrategy strategy = new ItemizationStrategy(null, new WFManager(new WFList(), new WFList()),
				Language.ENGLISH);

		// the same words in another order pair up completely
		assertEquals(RelationType.EQUAL, strategy.compare(new Element("S.Cars,Trucks,Buses,Vans", "."),
				new Element("T.Vans,Buses,Trucks,Cars", ".")));
		// three synonyms within one element leave one
		assertEquals(RelationType.EQUAL,
				strategy.compare(new Element("S.Car,car,CAR", "."), new Element("T.Car", ".")));
		// two compounds of one head within one element: both are removed, whichever comes first
		assertEquals(RelationType.EQUAL, strategy.compare(new Element("S.Truck,Delivery-Truck,Fire-Truck", "."),
				new Element("T.Truck", ".")));
		// The same items with Truck moved to the front; the result must not depend on which
		// duplicate is met first.
		assertEquals(RelationType.EQUAL, strategy.compare(new Element("S.Delivery-Truck,Truck,Fire-Truck", "."),
				new Element("T.Truck", ".")));
		// the compound knowledge used above is not reported for a pair that needs none
		strategy.compare(new Element("S.Car,car,CAR", "."), new Element("T.Car", "."));
		// A confidence of 1.0 for the synonym-only pair, after the compound cases, shows the
		// earlier runs leave nothing in the reported confidence.
		assertEquals(1.0, strategy.getConfidence(), 0.0);
	}

	@Test
	public void compoundStrategiesWithoutCommonHeadOrModifierAreUndecided() {
		// Car and Truck share neither a head nor a modifier, so both strategies return UNDECIDED,
		// here with null passed to each constructor.
		assertEquals(RelationType.UNDECIDED, new CompoundHeadMatchStrategy(null).compare("Car", "Truck"));
		assertEquals(RelationType.UNDECIDED,
				new CompoundModifierMatchStrategy(null).compare(new Element("Car", "."), new Element("Truck", ".")));
	}

	@Test
	public void aggregationIsVerifiedWithTheParentOfTheExtendedSide() {
		TypeVerificationManager manager = new TypeVerificationManager(null);

		// HAS_A extends the target name with the target parent, PART_OF the source name with its own
		assertEquals(RelationType.EQUAL, manager.aggreationVerification("Truck Wheel", "Truck", null,
				new Element("Wheel", "."), RelationType.HAS_A));
		// For PART_OF, the source Truck with its parent Wheel reads Truck Wheel and matches the
		// target; for HAS_A above, the target Truck with its parent gives the same. The parent of
		// the side that is not extended is null in each call.
		assertEquals(RelationType.EQUAL, manager.aggreationVerification("Truck", "Truck Wheel",
				new Element("Wheel", "."), null, RelationType.PART_OF));
	}

	@Test
	public void structureLogNamesTheInverseType() {
		StructureStrategy strategy = new StructureStrategy(null);

		// Vehicle under Inventory matches the parent of Lorry in the target, the case X against
		// X.Y, so the source is the more general side.
		assertEquals(RelationType.INVERSE_IS_A,
				strategy.compare(new Element("Inventory.Vehicle", "."), new Element("Fleet.Vehicle.Lorry", ".")));
		assertEquals(" - Return INVERSE IS-A (case X <=> X.Y).", last(strategy.getLog()));
	}

	@Test
	public void wordFrequencyNeedsTheRatioAboveTheFactorForAComplexTarget() {
		// rank times rank gives vehicle, car, wheel and truck the values 1, 4, 9 and 16.
		WFList list = new WFList();
		WFInitializer initializer = new WFInitializer(list);
		String[] words = { "vehicle", "car", "wheel", "truck" };
		for (int rank = 1; rank <= words.length; rank++) {
			initializer.createEntry(words[rank - 1], rank * rank, null);
		}
		// Only the English list has entries; the German one stays empty.
		WFManager manager = new WFManager(list, new WFList());

		// rank of the head "truck" (16) / rank of "vehicle" (1) exceeds the factor
		assertEquals(RelationType.INVERSE_IS_A, manager.getRelationType("vehicle", "delivery truck", Language.ENGLISH));
		// 16 / 9: too close
		assertEquals(RelationType.UNDECIDED, manager.getRelationType("wheel", "delivery truck", Language.ENGLISH));
		// the mirrored branch: head "car" (4) / "truck" (16)
		assertEquals(RelationType.IS_A, manager.getRelationType("sports car", "vehicle", Language.ENGLISH));
	}

	/**
	 * Returns the newest log line; an empty log throws IndexOutOfBoundsException.
	 */
	private static String last(List<String> log) {
		return log.get(log.size() - 1);
	}
}
