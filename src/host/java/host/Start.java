/*
 * Starts StandInServer on port 8089 over a data folder, points twitter4j and plain-HTTP traffic at
 * it, and runs StartRun through JUnit. It then prints each failure's trace and exits with 0 on
 * success or 1 otherwise. The server is stopped in finally, so it closes even when the run throws.
 */
package host;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandInServer;
import standin.TwitterStandIn;

/**
 * Host part, not a test: starts the stand-in servers on loopback with a data folder (default
 * stubs/data), then has Robolectric launch the app's launcher activity (StartRun).
 * Run as the README says: mvn -q test-compile exec:exec@start [-Ddata=folder]
 */
public class Start {

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		StandInServer server = StandInServer.start(data, 8089);
		TwitterStandIn.pointTwitter4j(server.baseUrl());
		// Pictures on the app's own image hosts (IcurrentTranslatorUtil) reach the stand-in as a proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Must match the port given to StandInServer.start above.
		System.setProperty("http.proxyPort", "8089");
		Result result;
		try {
			result = new JUnitCore().run(StartRun.class);
		} finally {
			server.stop();
		}
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
