/*
 * Checks MainMemoryFullyCachedObjectInstanceProvider. After cacheNow it holds every instance of a
 * wrapped file-line provider in memory, so the file can be deleted and the instances can still be
 * iterated, counted and fetched by id.
 */
package de.taldadex.ml.impl.oi.enhancement.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.taldadex.ml.impl.TestOis;
import de.taldadex.ml.impl.oi.file.line.FileLineObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 14: a file provider cached in memory. */
public class MainMemoryFullyCachedObjectInstanceProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void afterCacheNowTheFileIsNoLongerRead() throws Exception {
		File f = TestOis.file(tmp, "one\ntwo\nthree\n");
		MainMemoryFullyCachedObjectInstanceProvider cached = new MainMemoryFullyCachedObjectInstanceProvider(
				new FileLineObjectInstanceProvider(f.getPath()));
		cached.cacheNow();
		// The cached provider reports both the memory and the file-like capability.
		assertTrue(cached.hasCapability(EOIProviderCapabilityHint.MEMORY) && cached.hasCapability(EOIProviderCapabilityHint.FILELIKE));
		// The file is deleted, and the deletion must succeed, so every read below can only come
		// from the cache.
		assertTrue(f.delete());

		int count = 0;
		for (IObjectInstance oi : cached)
			count++;
		assertEquals(3, count);
		assertEquals(3, cached.size());
		// The line provider's ids count lines from 1, so "2" is the line "two".
		assertEquals("two", cached.getInstance("2").getValue("lineData"));
		// An id beyond the three lines gives null, not an exception.
		assertNull(cached.getInstance("4"));
	}
}
