/*
 * Checks DateFormatter.getFormattedDate on the feeds' date forms: epoch seconds, ISO 8601 with and
 * without milliseconds, a space-separated date and time, and the RFC 822 style. All of them come
 * out in the app's "day, date month year hh:mm AM/PM" text. Text already in that form, or not a
 * date, comes back unchanged. The default zone is set to UTC so the expected clock times hold on
 * any machine, and it is restored in finally so later tests keep theirs.
 */
package com.selvetor.autoshow.common;

import static org.junit.Assert.assertEquals;

import com.selvetor.autoshow.AppTest;

import java.util.TimeZone;

import org.junit.Test;

/** The stream's dates: epoch seconds, the feeds' date texts, a given pattern; unreadable text unchanged. */
public class DateFormatterTest extends AppTest {

	@Test
	public void readsEveryFormOfTheFeedsAndLeavesOtherTextAlone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("Mon, 13 Jan 2025 08:00 AM", DateFormatter.getFormattedDate("1736755200").toString());
			assertEquals("Mon, 13 Jan 2025 09:02 AM", DateFormatter.getFormattedDate("2025-01-13T09:02:00Z").toString());
			assertEquals("Wed, 15 Jan 2025 09:00 PM", DateFormatter.getFormattedDate("2025-01-15T21:00:00.000Z").toString());
			assertEquals("Sun, 12 Jan 2025 08:30 AM", DateFormatter.getFormattedDate("2025-01-12 08:30:00").toString());
			assertEquals("Tue, 14 Jan 2025 06:05 PM", DateFormatter.getFormattedDate("Tue, 14 Jan 2025 18:05:00 +0000").toString());
			assertEquals("Mon, 13 Jan 2025 08:00 AM", DateFormatter.getFormattedDate("Mon, 13 Jan 2025 08:00 AM").toString());
			assertEquals("yesterday", DateFormatter.getFormattedDate("yesterday").toString());

			// With a pattern given, text that matches is reformatted, and text that does not match
			// comes back as given.
			assertEquals("Wed, 15 Jan 2025 12:00 PM",
					DateFormatter.getFormattedDate("2025-01-15T12:00:00Z", "yyyy-MM-dd'T'HH:mm:ss'Z'").toString());
			assertEquals("15/01/2025", DateFormatter.getFormattedDate("15/01/2025", "yyyy-MM-dd'T'HH:mm:ss'Z'").toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
