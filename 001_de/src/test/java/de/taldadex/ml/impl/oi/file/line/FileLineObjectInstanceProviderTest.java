/*
 * Checks that the line provider, once opened, turns each line of a text file into one instance
 * whose id is its 1-based line number and whose data column holds the line text, and that open()
 * fails with the provider's checked exception when the file does not exist.
 */
package de.taldadex.ml.impl.oi.file.line;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 2: a text file read line by line. */
public class FileLineObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void oneInstancePerLineNumberedFromOne() throws Exception {
		// The empty second line still counts while the trailing newline adds no fourth line, so
		// the file gives exactly three instances: 1, 2 and 3.
		File f = TestOis.file(tmp, "first line\n\nthird\n");
		FileLineObjectInstanceProvider p = new FileLineObjectInstanceProvider(f.getPath());
		p.open();
		List<String> lines = new ArrayList<String>();
		for (IObjectInstance oi : p)
			lines.add(oi.getId() + ":" + oi.getValue(FileLineObjectInstanceProvider.DATA_COLUMN));
		assertEquals("[1:first line, 2:, 3:third]", lines.toString());
		// The line text is looked up here by id and by the literal attribute name lineData, which
		// this assertion pins down next to the DATA_COLUMN constant used above.
		assertEquals("third", p.getInstance("3").getStringValue("lineData"));
		assertEquals(3, p.size());
		p.close();
	}

	@Test(expected = ObjectInstanceProviderException.class)
	public void openFailsOnAMissingFile() throws Exception {
		new FileLineObjectInstanceProvider(new File(tmp.getRoot(), "missing.txt").getPath()).open();
	}
}
