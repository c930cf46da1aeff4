/*
 * Base of the tests that work on a full tab screen. startTabs builds AutoShowTabActivity into the
 * controller tabs and idles until streamLoaded sees every row kind; the News tab is then found
 * through the screen's LocalActivityManager under "News". row, item and clickRow find and tap list
 * rows, openTab taps a tab by caption, and tap sends a touch and draws frames. eventsPosted pauses
 * the screen so the app posts its event batches, read back from the server log after a mark.
 */
package com.selvetor.autoshow.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.server.EventLogging;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.StartRun;

/**
 * Base of the tab screen's tests: the tab screen started as the splash starts it, its News tab,
 * and the user's taps on rows, tabs and the screen.
 */
public abstract class TabScreenTest extends AppTest {

	/**
	 * Set by startTabs; every helper that reads it needs startTabs to have run earlier in the same
	 * test.
	 */
	protected ActivityController<AutoShowTabActivity> tabs;
	/**
	 * Log size when startTabs began, so streamLoaded looks only for this start's getty request.
	 */
	private int started;

	/** Starts the tab screen and waits until every source of stubs/data has filled the News list. */
	protected MainScreenListActivity startTabs() {
		started = server.log().size();
		tabs = Robolectric.buildActivity(AutoShowTabActivity.class).setup();
		idleUntil(this::streamLoaded);
		return news();
	}

	/**
	 * The list shows Trove news of both treatments, VMIX, Instagram and Trove photos and YouTube
	 * videos of both treatments, and the image-cache feeds have been asked. (The Instagram and
	 * Trove photo loaders deliver no result, so the loader manager cannot tell.)
	 */
	private boolean streamLoaded() {
		ListView list = newsList();
		// Indexed by cellType, so cell types must stay below 7; Instagram photos are left out so
		// they alone cannot mark a type.
		boolean[] types = new boolean[7];
		boolean instagram = false;
		// A missing list or adapter gives an empty scan, so the wait keeps polling until the tab
		// exists.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Media media = item(i);
			boolean fromInstagram = media instanceof Photo && "INSTAGRAM".equals(((Photo) media).getSource());
			instagram |= fromInstagram;
			types[media.cellType] |= !fromInstagram;
		}
		// types[0] is not required; every cell type from 1 to 6 must have a non-Instagram row.
		return instagram && types[1] && types[2] && types[3] && types[4] && types[5] && types[6]
				&& !since(started, "GET /imagecache/getty/").isEmpty();
	}

	protected MainScreenListActivity news() {
		return (MainScreenListActivity) tabs.get().getLocalActivityManager().getActivity("News");
	}

	protected ListView newsList() {
		return (ListView) news().findViewById(R.id.list_view);
	}

	/** Waits until the News list shows a row whose item is wanted; its position. */
	protected int row(Predicate<Media> wanted) {
		ListView list = newsList();
		int[] found = {-1};
		idleUntil(() -> {
			// Rescanned on each poll, as rows arrive while sources answer; the first match wins.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (wanted.test(item(i))) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected Media item(int position) {
		return (Media) newsList().getAdapter().getItem(position);
	}

	protected void clickRow(int position) {
		ListView list = newsList();
		// A fresh view for the row is clicked with the adapter's id, then idle lets the click's
		// work run.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Taps the tab whose indicator reads caption; the activity it shows. */
	protected Activity openTab(String caption) {
		TabWidget widget = tabs.get().getTabWidget();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// A match by contains, so every tab whose text includes the caption is clicked.
			if (StartRun.texts(widget.getChildTabViewAt(i)).contains(caption)) {
				widget.getChildTabViewAt(i).performClick();
			}
		}
		idle();
		// The caption doubles as the tab activity's id in the LocalActivityManager.
		return tabs.get().getLocalActivityManager().getActivity(caption);
	}

	/** A finger's tap at the middle of the view, then the frames of the second that follows. */
	protected void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 80 ms after the down at the same point, so the pager reads a tap, not a
		// drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		// Running one second of the main looper's delayed messages lets the tap's handlers act.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The host draws no frames by itself; the screen's frames run the views' scrolling.
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		tabs.get().getWindow().getDecorView().draw(screen);
		tabs.get().getWindow().getDecorView().draw(screen);
		idle();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Waits until the app holds an event named so, then leaves the tab screen, which posts the
	 * events; the event batches the stand-in received since the mark, decoded.
	 */
	protected String eventsPosted(int mark, String name) {
		// Waiting until the cache holds the event before pausing means the batch sent on pause is
		// expected to include it.
		idleUntil(() -> EventLogging.getInstance().getAllEventsAsJSON().contains(name));
		tabs.pause();
		String[] posted = {""};
		// The logged batches are URL-encoded, so they are decoded before the search; the
		// assignment inside the lambda keeps the last decoded text for the return.
		idleUntil(() -> (posted[0] = URLDecoder.decode(since(mark, "POST /content/mobile/events").toString(),
				StandardCharsets.UTF_8)).contains(name));
		return posted[0];
	}
}
