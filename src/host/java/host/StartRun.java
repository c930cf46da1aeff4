/*
 * Drives the app's start inside Robolectric in a fixed order. It grants permissions and a device
 * id, holds the loader threads, builds the splash and then builds the activity the splash starts.
 * It waits for the News list to settle, prints it, taps through the help overlay and renders a
 * screenshot. idleWhenLoadersRest and holdLoaders share the loadersHeld latch so that loader work
 * and the main looper take turns, and waitUntil calls idleWhenLoadersRest each round. NATIVE
 * graphics lets draw put real pixels in the bitmap.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.AutoShowTabActivity;
import com.selvetor.capitalinsight.PollWatchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host part, not a test: launches PollWatchActivity as a phone would and does only the system's
 * part (permissions granted at install, the activity the splash starts, the main looper idled while
 * tasks and loaders run). Prints the tabs and the News rows, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class StartRun {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		installLikeAPhone(app);
		// Held before the splash is built, so no loader work runs while the first activities are
		// created; the first idleWhenLoadersRest releases it.
		holdLoaders();
		Robolectric.buildActivity(PollWatchActivity.class).setup();
		// Robolectric only records a started activity, so the host takes the recorded intent and
		// builds AutoShowTabActivity with it.
		Intent next = waitForStartedActivity(app);
		Activity tabs = Robolectric.buildActivity(AutoShowTabActivity.class, next).setup().get();

		ListView list = waitForNewsList(tabs);
		// Read from the static AutoShowTabActivity.tabHost, so the tab activity must already be
		// set up.
		TabWidget widget = AutoShowTabActivity.tabHost.getTabWidget();
		StringBuilder out = new StringBuilder("Tabs:");
		for (int i = 0; i < widget.getTabCount(); i++) {
			out.append(' ').append(texts(widget.getChildTabViewAt(i)));
		}
		out.append("\nNews list, ").append(list.getAdapter().getCount()).append(" rows:\n");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			int type = list.getAdapter().getItemViewType(i);
			// A null convertView asks the adapter for a fresh row, so printing leaves the list's
			// own rows alone.
			out.append(i).append(". [").append(AutoShow.mediaManager.debugTypeName(type)).append("] ")
					.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		System.out.println(out);
		// A first visit shows the help overlay over the list: the user taps through it.
		View help = news(tabs).findViewById(R.id.helpAssets);
		android.view.ViewGroup pager = (android.view.ViewGroup) news(tabs).findViewById(R.id.pager);
		// Ten taps at most, so an overlay that stays visible cannot hold the run forever; each tap
		// is followed by an idle so visibility is read after the click's effects.
		for (int taps = 0; help.getVisibility() == View.VISIBLE && taps < 10; taps++) {
			// a page's view stands in the frame that the support library wraps around it
			((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
			idleWhenLoadersRest();
		}
		screenshot(tabs, new File("target/start.png"));
	}

	/** A phone grants the manifest's permissions at install and has a device id. */
	public static void installLikeAPhone(Application app) {
		// Granted on the shadow application, so permission checks during start pass.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
	}

	/** The splash's timer starts the tab screen after 1.5 s; the host builds what it starts. */
	private static Intent waitForStartedActivity(Application app) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity also removes the intent it returns, so the first non-null answer
		// is kept in the one-slot array.
		waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
		return started[0];
	}

	/** Idles the main looper until the News list holds rows and stays the same for 5 s. */
	private static ListView waitForNewsList(Activity tabs) {
		// stable[0] is when the count last changed and stable[1] is that count; -1 makes the first
		// read a change. Example: rows go from 0 to 12 at 3 s and stay at 12, so the wait ends
		// just after 8 s.
		long[] stable = {0, -1};
		ListView[] list = new ListView[1];
		waitUntil(() -> {
			list[0] = (ListView) news(tabs).findViewById(R.id.list_view);
			int count = list[0] == null || list[0].getAdapter() == null ? 0 : list[0].getAdapter().getCount();
			if (count != stable[1]) {
				stable[0] = System.currentTimeMillis();
				stable[1] = count;
			}
			return count > 0 && System.currentTimeMillis() - stable[0] > 5000;
		}, 90000);
		return list[0];
	}

	private static Activity news(Activity tabs) {
		// Looks up the News tab's activity by its id in the tab activity's LocalActivityManager.
		return ((AutoShowTabActivity) tabs).getLocalActivityManager().getActivity("News");
	}

	public static void waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The condition is checked after each idle, at least once even with millis 0, since
			// the deadline test follows it.
			idleWhenLoadersRest();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + millis + " ms");
			}
			sleep(100);
		}
	}

	/** Set while the host holds the loaders' threads; null while they run. */
	private static java.util.concurrent.CountDownLatch loadersHeld;

	/**
	 * The app's loaders change the News stream on their own threads and tell the list only when
	 * they deliver; a frame drawn in between throws ("content of the adapter has changed"). So the
	 * host runs the loaders' background work while the main thread rests, and holds it while the
	 * main thread runs: it lets the loaders run to their end, holds their threads again, then idles
	 * the main looper (their results come before any frame).
	 */
	public static void idleWhenLoadersRest() {
		java.util.concurrent.ThreadPoolExecutor pool = loaderPool();
		if (loadersHeld != null) {
			// Opens the blockers so that loader tasks queued behind them can run.
			loadersHeld.countDown();
			loadersHeld = null;
		}
		long end = System.currentTimeMillis() + 30000;
		// Waits until the pool has no active thread and an empty queue, for at most 30 s; past
		// that the run goes on regardless.
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			sleep(20);
		}
		// Held again before idling, so the loader threads cannot change what the looper delivers
		// while the main thread draws.
		holdLoaders();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds every thread of the loaders' pool until the next idleWhenLoadersRest. */
	public static void holdLoaders() {
		if (loadersHeld != null) {
			return;
		}
		java.util.concurrent.ThreadPoolExecutor pool = loaderPool();
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		// One blocker per thread the pool has or keeps by its core size; for example, core 5 with
		// 3 threads started gives 5 blockers.
		int threads = Math.max(pool.getCorePoolSize(), pool.getPoolSize());
		java.util.concurrent.CountDownLatch holding = new java.util.concurrent.CountDownLatch(threads);
		for (int i = 0; i < threads; i++) {
			pool.execute(() -> {
				holding.countDown();
				try {
					held.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		try {
			// Returns only once every blocker runs, so each thread is parked; a loader task still
			// running delays this until it ends.
			holding.await();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		loadersHeld = held;
	}

	private static java.util.concurrent.ThreadPoolExecutor loaderPool() {
		try {
			// The support library's static executor, on which the loaders run their background
			// work.
			java.lang.reflect.Field pool = Class.forName("android.support.v4.content.ModernAsyncTask")
					.getField("THREAD_POOL_EXECUTOR");
			pool.setAccessible(true);
			return (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a row shows, in their order on screen. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// A visible TextView showing Hello gives "Hello" in quotes plus a space, and a hidden
			// or empty one gives nothing. Only the view's own visibility is read.
			return view.getVisibility() == View.VISIBLE && text.length() > 0 ? "\"" + text + "\" " : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}

	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Measured and laid out at exactly the display's pixel size, so the drawing fills the
		// bitmap one to one.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
