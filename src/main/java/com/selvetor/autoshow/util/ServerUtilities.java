/*
 * Sends the device's push registration id to the notification server, retrying on failure.
 * register loops over attempts and shows its progress through CommonUtilities.displayMessage. It
 * calls post on each attempt and sleeps with a doubling backoff between failures. On success it
 * marks the device as registered on the server through GCMRegistrar. post creates a new HTTP
 * client for each attempt and shuts it down afterwards.
 */
package com.selvetor.autoshow.util;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Registers the device's push registration id with the notification server.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";
	private static final int MAX_ATTEMPTS = 3;
	/**
	 * Wait before the second attempt, in milliseconds; it doubles after each failed attempt.
	 */
	private static final long BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Posts regId to NOTIFICATION_SERVER_URL, up to MAX_ATTEMPTS times. A 2xx answer marks the
	 * device registered on the server. Runs network I/O, so call it off the main thread.
	 * 
	 * @return true when the server took the id
	 */
	public static boolean register(final Context context, final String regId) {
		String serverUrl = AutoShow.appConfig.getNOTIFICATION_SERVER_URL();
		// Trace: attempt 1 fails, sleep 2000 ms; attempt 2 fails, sleep 4000 ms; attempt 3 fails
		// and ends the loop without sleeping. That is at most 6 seconds of waiting.
		long backoff = BACKOFF_MILLI_SECONDS;
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			AppLogger.d(TAG, "Attempt #" + i + " to register");
			CommonUtilities.displayMessage(context, context.getString(
					R.string.server_registering, i, MAX_ATTEMPTS));
			if (post(serverUrl, regId)) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				CommonUtilities.displayMessage(context,
						context.getString(R.string.server_registered));
				return true;
			}
			// No retry follows the last attempt, so there is no point sleeping after it.
			if (i == MAX_ATTEMPTS) {
				break;
			}
			try {
				AppLogger.d(TAG, "Sleeping for " + backoff + " ms before retry");
				Thread.sleep(backoff);
			} catch (InterruptedException e) {
				// An interrupt ends the attempts early.
				AppLogger.d(TAG, "interrupted, no more attempts");
				// Restores the interrupt flag that sleep cleared, so the caller can still see it.
				Thread.currentThread().interrupt();
				break;
			}
			// The backoff doubles only after a full, uninterrupted sleep.
			backoff *= 2;
		}
		CommonUtilities.displayMessage(context,
				context.getString(R.string.server_register_error, MAX_ATTEMPTS));
		return false;
	}

	/**
	 * Sends regId as a form field; true only for a 2xx status.
	 */
	private static boolean post(String url, String regId) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		// success stays false on any exception, so a bad URL or a network error counts as a failed
		// attempt, just like a non-2xx status.
		boolean success = false;
		AppLogger.d(TAG, "post " + url);
		try {
			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("regId", regId));
			request.setEntity(new UrlEncodedFormEntity(postParameters));

			HttpResponse httpResponse = httpclient.execute(request);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getEntity() != null) {
				// Reads the response body to the end so the connection can be released before
				// shutdown.
				EntityUtils.consume(httpResponse.getEntity());
			}
			success = status >= 200 && status < 300;
			AppLogger.d(TAG, "registration post answered " + status);
		} catch (Exception e) {
			AppLogger.e(TAG, "registration post failed: " + e.getMessage());
		} finally {
			// Runs in finally, so the client's connections are released whether execute returned
			// or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return success;
	}
}
