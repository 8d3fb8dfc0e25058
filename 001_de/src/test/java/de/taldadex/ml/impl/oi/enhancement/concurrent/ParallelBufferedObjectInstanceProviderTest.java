/*
 * Checks ParallelBufferedObjectInstanceProvider. For each pass, a worker thread reads a wrapped
 * file-line provider into a bounded queue while the caller iterates. Fifty lines must arrive in
 * order on each of two passes. A worker left blocked by an abandoned pass must end once the next
 * pass begins.
 */
package de.taldadex.ml.impl.oi.enhancement.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.file.line.FileLineObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 14: a background thread prefetches a file provider through a small queue. */
public class ParallelBufferedObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The timeout turns a worker that never ends, or an iterator that blocks forever, into a
	 * failure instead of a hang.
	 */
	@Test(timeout = 10000)
	public void everyInstanceArrivesInOrderEachIteration() throws Exception {
		StringBuilder lines = new StringBuilder();
		for (int i = 1; i <= 50; i++)
			lines.append("line ").append(i).append('\n');
		File f = TestOis.file(tmp, lines.toString());
		ParallelBufferedObjectInstanceProvider p = new ParallelBufferedObjectInstanceProvider(new FileLineObjectInstanceProvider(f.getPath()), 4);
		assertTrue(p.hasCapability(EOIProviderCapabilityHint.PREFETCHING));
		for (int round = 0; round < 2; round++) {
			int expected = 1;
			for (IObjectInstance oi : p)
				assertEquals("line " + expected++, oi.getValue("lineData"));
			// expected reaches 51 only if all 50 lines came, none skipped or repeated.
			assertEquals(51, expected);
		}

		// an abandoned pass: its worker, blocked on the full queue, ends when the next pass starts
		p.iterator();
		// workerThread is read right after iterator(), so it is the thread of the pass just
		// started; the test can reach the field because it lives in the same package.
		Thread abandoned = p.workerThread;
		// Fifty lines do not fit the queue, so the worker ends up waiting. Polling for WAITING
		// makes sure it is blocked before the next pass starts.
		while (abandoned.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		p.iterator();
		// The join is bounded at 5 seconds so the check below runs even if the worker is still
		// alive.
		abandoned.join(5000);
		assertFalse(abandoned.isAlive());
		p.close();
	}
}
