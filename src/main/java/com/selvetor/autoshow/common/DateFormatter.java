/*
 * Three overloads funnel into getFormattedDate(Date). A Date is formatted directly, text with a
 * given pattern is parsed and then formatted, and text alone is tried as epoch seconds and then
 * against each resource pattern.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.util.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns dates and date texts into the display text of R.string.date_format_common. Patterns are
 * read with Locale.US, so English day and month names parse whatever the device locale.
 */
public class DateFormatter {

	private static final String TAG = "DateFormatter";

	public static CharSequence getFormattedDate(Date date) {
		String displayFormat = AutoShow.app.getResources().getString(R.string.date_format_common);
		// A new formatter on each call, so no formatter instance is shared between threads.
		return new SimpleDateFormat(displayFormat, Locale.US).format(date);
	}

	/**
	 * Reads text with the given pattern. Text the pattern does not read comes back unchanged.
	 */
	public static CharSequence getFormattedDate(String text, String pattern) {
		try {
			Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
			return getFormattedDate(date);
		} catch (ParseException e) {
			AppLogger.d(TAG, "unable to read date " + text + " with " + pattern);
		}
		return text;
	}

	/**
	 * Digits are epoch seconds. Other text is read with the first pattern of R.array.date_formats
	 * that fits; text none of them reads comes back unchanged.
	 */
	public static CharSequence getFormattedDate(String text) {
		if (text.matches("\\d+")) {
			// Seconds to milliseconds: the text 60 becomes 60000 ms.
			return getFormattedDate(new Date(Long.parseLong(text) * 1000L));
		}
		String[] patterns = AutoShow.app.getResources().getStringArray(R.array.date_formats);
		// Array order decides: parse may stop before the end of the text, so an earlier, looser
		// pattern can win over a later exact one.
		for (String pattern : patterns) {
			try {
				Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
				return getFormattedDate(date);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		AppLogger.d(TAG, "unable to read date " + text);
		return text;
	}
}
