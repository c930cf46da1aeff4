/*
 * Sorts four photos, some dated with numbers and one not, then compares photos built with the same
 * and with different guids, checking Photo's natural order and its equality through a helper that
 * fixes every field but guid and date.
 */
package com.selvetor.autoshow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvetor.autoshow.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Photo order (newest first, as the Instagram merge sorts) and equality (by guid, a copy too). */
public class PhotoTest extends AppTest {

	@Test
	public void newestFirstUndatedLastAndEqualByGuid() {
		Photo old = photo("g1", "100"), newest = photo("g2", "300"), undated = photo("g3", "Jan 5"), middle = photo("g4", "200");
		List<Photo> photos = new ArrayList<Photo>(Arrays.asList(old, undated, newest, middle));
		// Numeric dates sort descending (300, 200, 100), and the photo whose date is not a number
		// goes after them all.
		Collections.sort(photos);
		assertEquals(Arrays.asList(newest, middle, old, undated), photos);

		Photo sameGuid = new Photo("g1", "REUTERS", "Other", "999", "http://b", "http://b/t", "Other", "");
		assertEquals(old, sameGuid);
		assertEquals(old, old.copy());
		assertFalse(old.equals(newest));
		assertFalse(old.equals("g1"));
	}

	private static Photo photo(String guid, String date) {
		return new Photo(guid, "GETTY IMAGES", "Author", date, "http://a/" + guid, "http://a/t/" + guid, "Title", "");
	}
}
