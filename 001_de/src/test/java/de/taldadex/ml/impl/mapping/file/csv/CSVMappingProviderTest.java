/*
 * Writes a two-entry mapping to a temporary CSV file and reads it back through CSVMappingProvider,
 * once with ids and a similarity only and once with every attribute of both sides under left and
 * right prefixes. A third case reads a hand-written file that has no sim column. Pairs are
 * compared through TestOis.pairs, which sorts them by leftId plus rightId.
 */
package de.taldadex.ml.impl.mapping.file.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.mapping.mainmemory.MainMemoryMapping;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.supercsv.prefs.CsvPreference;

/** Job 20: mappings written to CSV files and read back, with ids only or with every attribute. */
public class CSVMappingProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final CsvPreference CSV = CsvPreference.STANDARD_PREFERENCE;

	private final ObjectInstanceMetaData metaLeft = TestOis.meta("name");
	private final ObjectInstanceMetaData metaRight = TestOis.meta("title");
	/**
	 * b has no name, which the all-attributes case uses to check how a missing value is written
	 * and read back.
	 */
	private final ObjectInstance a = TestOis.oi("a", "name", "Anna"), b = TestOis.oi("b");
	private final ObjectInstance x = TestOis.oi("x", "title", "X-Files"), y = TestOis.oi("y", "title", "Yonder");
	private final StoreableMainMemoryObjectInstanceProvider left = TestOis.oip(metaLeft, a, b);
	private final StoreableMainMemoryObjectInstanceProvider right = TestOis.oip(metaRight, x, y);

	private MainMemoryMapping mapping() {
		MainMemoryMapping m = new MainMemoryMapping(left, right);
		m.add(new MappingEntry(a, x, new Similarity(0.9)));
		m.add(new MappingEntry(b, y, new Similarity(0.25)));
		return m;
	}

	/**
	 * Runs the store in its open, store, close order and returns the file path.
	 */
	private String store(CSVMappingStore store, File f) throws Exception {
		store.openStore();
		store.store(mapping());
		store.closeStore();
		return f.getPath();
	}

	@Test
	public void idsRoundTrip() throws Exception {
		File f = tmp.newFile();
		store(new CSVMappingStore(f.getPath(), CSV), f);
		// The id-only format starts with the header idLeft,idRight,sim.
		assertEquals("idLeft,idRight,sim", Files.readAllLines(f.toPath()).get(0));

		CSVMappingProvider p = new CSVMappingProvider(f.getPath(), CSV, left, right);
		p.openProvider();
		assertEquals("{ax=0.9, by=0.25}", TestOis.pairs(p));
		assertEquals(2, p.getSize());
		// The entry found carries the provider's instance a with its name Anna, not the bare probe
		// that holds only an id.
		assertEquals("Anna", p.getMappingEntry(new MappingEntry(TestOis.oi("a"), x, null)).getLeft().getValue("name"));
		p.closeProvider();
	}

	@Test
	public void allAttributesRoundTripThroughThePrefixes() throws Exception {
		File f = tmp.newFile();
		// NULL is the text written for a missing value, so b's absent name goes into the file as
		// NULL.
		store(new CSVMappingStore(f.getPath(), CSV, "NULL", metaLeft, metaRight), f);

		// Names the columns of the two ids and the similarity, then the prefixes that pick out
		// each side's attributes; no providers are passed, so both sides come from the file.
		CSVMappingProvider p = new CSVMappingProvider(f.getPath(), CSV, "left.id", "right.id", "sim", "left", "right");
		p.openProvider();
		assertEquals("{ax=0.9, by=0.25}", TestOis.pairs(p));
		assertEquals("Yonder", p.getRightOip().getInstance("y").getValue("title"));
		// The NULL marker comes back as the string NULL, not as a null value.
		assertEquals("NULL", p.getLeftOip().getInstance("b").getValue("name"));
		// The two providers built from the file must have different UIDs.
		assertNotEquals(p.getLeftOip().getObjectInstanceProviderUID(), p.getRightOip().getObjectInstanceProviderUID());
		p.closeProvider();
	}

	@Test
	public void aMissingSimColumnReadsAsZeroAndAnUnknownIdEndsTheMapping() throws Exception {
		// Without a sim column ax gets 0.0; the line with id unknown ends iteration, so by is
		// never returned although it follows.
		File f = TestOis.file(tmp, "idLeft,idRight\na,x\nb,unknown\nb,y\n");
		CSVMappingProvider p = new CSVMappingProvider(f.getPath(), CSV, left, right);
		p.openProvider();
		assertEquals("{ax=0.0}", TestOis.pairs(p));
		// getSize is expected to count all three data lines, including the one iteration stops at
		// and the one after it.
		assertEquals(3, p.getSize());
	}
}
