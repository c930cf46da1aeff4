/*
 * Checks the Info tab's list: its row texts in order, that the map row opens a VIEW intent for the
 * server's info/map.html, and that the about-text row starts nothing.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvetor.autoshow.R;

import org.junit.Test;

import host.StartRun;

/** The Info tab. */
public class InfoTabTest extends TabScreenTest {

	@Test
	public void optionsInTheirOrderWithTheAboutTextAndTheirLinks() {
		startTabs();
		ListView options = (ListView) openTab("Info").findViewById(R.id.info_list_view);
		ListAdapter rows = options.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView builds a fresh row each time; StartRun.texts gives each text
			// quoted and followed by a space, as the expected string shows.
			shown.append(StartRun.texts(rows.getView(i, null, options)));
		}
		assertEquals("\"Show Hours & Tickets\" \"Floor Map\" \"Getting There\" \"Lakeside Auto Show news, photos and video"
				+ " from the show floor. Stand-in data served from the stubs/data folder.\" ", shown.toString());

		// Position 1 is "Floor Map" in the order asserted above.
		options.performItemClick(rows.getView(1, null, options), 1, rows.getItemId(1));
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.baseUrl() + "info/map.html", link.getDataString());

		// A tap on the about text opens nothing.
		options.performItemClick(rows.getView(3, null, options), 3, rows.getItemId(3));
		// getNextStartedActivity removes each intent it returns, so null here means nothing was
		// started after the map link.
		assertNull(nextStarted());
	}
}
