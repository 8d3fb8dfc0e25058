/*
 * Checks CSVObjectInstanceProvider and CSVObjectInstanceStore: reading with and without a header
 * and id column, writing instances back, joining array values, and the UID. With a header the
 * column names become attributes; without one they are Column1, Column2 and so on. Without an id
 * column the data row number, counted from 1, is the id. The store writes a chosen marker for null
 * values.
 */
package de.taldadex.ml.impl.oi.file.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.file.line.FileLineObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.supercsv.prefs.CsvPreference;

/** Job 1: CSV files to instances and back. */
public class CSVObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the content to a fresh file in the temporary folder and returns its path.
	 */
	private String file(String content) throws Exception {
		return TestOis.file(tmp, content).getPath();
	}

	/**
	 * Runs one full pass over a provider and collects its instances.
	 */
	private static List<IObjectInstance> all(Iterable<IObjectInstance> oip) {
		List<IObjectInstance> list = new ArrayList<IObjectInstance>();
		for (IObjectInstance oi : oip)
			list.add(oi);
		return list;
	}

	@Test
	public void readsWritesAndReadsBack() throws Exception {
		// The header names the attributes and "id" picks the id column; b2's city cell is empty.
		CSVObjectInstanceProvider in = new CSVObjectInstanceProvider(file("id,name,city\na1,Anna,Berlin\nb2,Bert,\n"),
				CsvPreference.STANDARD_PREFERENCE, true, "id");
		in.open();
		assertEquals("Anna", in.getInstance("a1").getValue("name"));
		// An empty cell is read as null.
		assertNull(in.getInstance("b2").getValue("city"));
		// Every column is typed String.
		assertEquals(String.class, in.getMetaData().getClassForAttribute("city"));

		String out = tmp.newFile().getPath();
		// "NULL" is the store's null marker, so b2's null city is written as that text.
		CSVObjectInstanceStore store = new CSVObjectInstanceStore(out, CsvPreference.STANDARD_PREFERENCE, "NULL", in.getMetaData());
		store.open();
		// addAll iterates the still-open provider, which is closed only after the store.
		store.addAll(in);
		store.close();
		in.close();

		CSVObjectInstanceProvider back = new CSVObjectInstanceProvider(out, CsvPreference.STANDARD_PREFERENCE, true, "id");
		back.open();
		assertEquals(2, back.size());
		assertEquals("Berlin", back.getInstance("a1").getValue("city"));
		// The marker comes back as the plain string "NULL", not as null.
		assertEquals("NULL", back.getInstance("b2").getValue("city"));
		back.close();
	}

	@Test
	public void withoutIdColumnTheDataRowNumberIsTheId() throws Exception {
		// No id column is named, so ids are generated.
		CSVObjectInstanceProvider p = new CSVObjectInstanceProvider(file("name\nAnna\nBert\n"), CsvPreference.STANDARD_PREFERENCE, true);
		p.open();
		List<IObjectInstance> ois = all(p);
		// the end of the file releases the pass's reader
		assertTrue(p.managedCsvReader.isEmpty());
		assertEquals(2, ois.size());
		// The header line is not counted, so "Anna" is row 1.
		assertEquals("1", ois.get(0).getId());
		assertEquals("Anna", ois.get(0).getValue("name"));
		// Lookup by the generated row id still works after the full pass.
		assertEquals("Bert", p.getInstance("2").getValue("name"));
	}

	@Test
	public void withoutHeaderColumnsAreNumberedAndTheFirstLineIsData() throws Exception {
		String csv = file("x1,Anna\nx2,Bert\n");
		// Without a header, "Column1" names the first column as the id.
		CSVObjectInstanceProvider p = new CSVObjectInstanceProvider(csv, CsvPreference.STANDARD_PREFERENCE, false, "Column1");
		p.open();
		assertEquals("Anna", p.getInstance("x1").getValue("Column2"));
		// Both lines count as data, since no header is read.
		assertEquals(2, all(p).size());

		// Without a header and without an id column, ids are again row numbers from 1.
		CSVObjectInstanceProvider generated = new CSVObjectInstanceProvider(csv, CsvPreference.STANDARD_PREFERENCE, false);
		generated.open();
		IObjectInstance first = generated.getInstance("1");
		assertEquals("x1", first.getValue("Column1"));
		assertEquals("Anna", first.getValue("Column2"));
	}

	@Test
	public void storeJoinsArrayElements() throws Exception {
		String out = tmp.newFile().getPath();
		// "-" is the null marker for this store.
		CSVObjectInstanceStore store = new CSVObjectInstanceStore(out, CsvPreference.STANDARD_PREFERENCE, "-", TestOis.meta("tags"));
		store.open();
		store.add(TestOis.oi("a", "tags", new String[] { "x", "y" }));
		// The second array mixes an Integer with a null element.
		store.add(TestOis.oi("b", "tags", new Object[] { 1, null }));
		store.close();
		List<String> lines = Files.readAllLines(new File(out).toPath());
		// The check accepts either column order. Each array element is followed by "|", the last
		// one too.
		assertTrue(lines.get(1), lines.get(1).equals("a,x|y|") || lines.get(1).equals("x|y|,a"));
		// A null inside an array is written as the text "null", not as the "-" marker.
		assertTrue(lines.get(2), lines.get(2).equals("b,1|null|") || lines.get(2).equals("1|null|,b"));
	}

	@Test
	public void uidDiffersFromTheLineProviderOnTheSameFile() throws Exception {
		String csv = file("id\n1\n");
		// The same path read by the two providers must give different UIDs.
		assertNotEquals(new FileLineObjectInstanceProvider(csv).getObjectInstanceProviderUID(),
				new CSVObjectInstanceProvider(csv, CsvPreference.STANDARD_PREFERENCE, true, "id").getObjectInstanceProviderUID());
	}
}
