/*
 * Base class of the app's Robolectric tests. The first test of the JVM starts one server on port
 * 8089 over stubs/data and points twitter4j at it; every test then installs the app as on a phone
 * and holds its loaders. After each test the loaders are drained, then the app's static singletons
 * are nulled and the EventLogging cache emptied by reflection, so the next test starts as a fresh
 * launch. Subclasses read the server's request log through since, taking its size as a mark before
 * acting and filtering the lines that follow.
 */
package com.selvetor.autoshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StartRun;
import standin.StandInServer;
import standin.TwitterStandIn;

/**
 * Base of the tests: the stand-in servers of stubs/ run on loopback with stubs/data, the app's
 * permissions are granted as at install, and the app's singletons start afresh for every test,
 * as they do on a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so a single server and its ever-growing log serve every test; it is started lazily
	 * and never stopped here.
	 */
	protected static StandInServer server;

	@Before
	public void startApp() throws Exception {
		// Only the first test starts it; later tests reuse it, which is why tests compare against
		// a log size taken before they act.
		if (server == null) {
			server = StandInServer.start(new File("stubs/data"), 8089);
			TwitterStandIn.pointTwitter4j("http://127.0.0.1:8089/");
		}
		StartRun.installLikeAPhone(RuntimeEnvironment.getApplication());
		StartRun.holdLoaders();
	}

	@After
	public void resetSingletons() throws Exception {
		// the loaders still at work finish with this test's app
		StartRun.idleWhenLoadersRest();
		// Each named static field is set to null; a renamed, missing or non-static field makes
		// getDeclaredField or set throw, failing every test in @After.
		reset("com.selvetor.autoshow.AutoShow", "userContext");
		reset("com.selvetor.autoshow.common.AppConfiguration", "instance");
		reset("com.selvetor.autoshow.util.MediaManager", "mediaManager");
		reset("com.selvetor.autoshow.server.EventLogging", "instance");
		reset("com.selvetor.autoshow.server.ContentStore", "inst");
		reset("com.selvetor.autoshow.model.UserContext", "instance");
		reset("com.selvetor.autoshow.datastore.TwitterDataStore", "msInstance");
		reset("com.selvetor.autoshow.datastore.TwitterDataStore", "lastRefreshedDate");
		reset("com.selvetor.autoshow.engine.TwitterEngine", "s_Engine");
		// The cache list is emptied rather than nulled, so the same list object stays in place;
		// get(null) requires the field to be static.
		Field events = Class.forName("com.selvetor.autoshow.server.EventLogging").getDeclaredField("eventCache");
		events.setAccessible(true);
		((List<?>) events.get(null)).clear();
	}

	private static void reset(String className, String field) throws Exception {
		// getDeclaredField finds private fields of that exact class only, not inherited ones;
		// setAccessible lets set write them.
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The requests the stand-in received since the given log size that start with the prefix. */
	protected static List<String> since(int from, String prefix) {
		List<String> log = server.log();
		List<String> found = new ArrayList<String>();
		// The view runs from the mark to the current end, e.g. mark 10 with 13 lines gives the
		// last three; a mark above the log size throws IndexOutOfBoundsException, and prefix ""
		// keeps every line.
		for (String line : log.subList(from, log.size())) {
			if (line.startsWith(prefix)) {
				found.add(line);
			}
		}
		return found;
	}

	/** Idles the main looper, as the system would, until the condition holds (at most 30 s). */
	protected static void idleUntil(BooleanSupplier condition) {
		StartRun.waitUntil(condition, 30000);
	}

	protected static void idle() {
		StartRun.idleWhenLoadersRest();
	}

	/** The next activity the app started, built by the host as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Class<T> type) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity class comes from the started intent's component, and setup drives it
		// through create, start and resume with that intent.
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}
}
