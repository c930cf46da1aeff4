/*
 * Moves a cache's stored date back in time and checks it against the ten-minute limit, both
 * through the instance check and through the static check on a raw millisecond time.
 */
package com.selvetor.autoshow.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvetor.autoshow.AppTest;

import java.util.Date;

import org.junit.Test;

/** The ten minutes a cached channel page or file stays fresh. */
public class TimedMemCacheTest extends AppTest {

	@Test
	public void freshForTenMinutesAndExpiredWithoutADate() {
		long minute = 60 * 1000;
		TimedMemCache cache = new TimedMemCache();
		// A new cache has no date, so it counts as expired until setCachedDate is called.
		assertTrue(cache.isExpired());
		cache.setCachedDate(new Date(System.currentTimeMillis() - 9 * minute));
		assertFalse(cache.isExpired());
		cache.setCachedDate(new Date(System.currentTimeMillis() - 11 * minute));
		assertTrue(cache.isExpired());
		// Ten minutes back already counts as expired and nine does not, so the limit lies between
		// them.
		assertTrue(TimedMemCache.dateExpired(System.currentTimeMillis() - 10 * minute));
		assertFalse(TimedMemCache.dateExpired(System.currentTimeMillis() - 9 * minute));
	}
}
