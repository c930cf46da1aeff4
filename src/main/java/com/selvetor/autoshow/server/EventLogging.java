package com.selvetor.autoshow.server;

import android.content.Context;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.common.Reachability;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles event logging. It can log events as they happen and then
 * also send them to the server. It will cache the events and post either when a
 * certain number of events are cached or when specifically requested.
 */
public class EventLogging {

	private static final String TAG = "EventLogging";
	/**
	 * The cache is shared by the threads started in logEvent and postEvents, hence the
	 * synchronized list.
	 */
	private static List<Event> eventCache = Collections
			.synchronizedList(new ArrayList<Event>());
	private static final int MAX_NUM_EVENTS = 5;
	private static EventLogging instance = null;
	
	public static EventLogging getInstance(){
			if (instance == null) {
				instance = new EventLogging();

			}
			return instance;
	}
	
	/**
	 * Client requests EventLog to post all cached events to the server.
	 * 
	 * @param context 
	 * @return true if events logged else false (no internet connectivity)
	 */
	public boolean postEvents(Context context) {
		boolean success = true;
		// Returns false only when offline. True means a post was started or there was nothing to
		// post, not that the server accepted it.
		if (!Reachability.checkInternetConnectivity(context)) {
			AppLogger
					.i(TAG,
							"events were not posted due to no network connectivity");
			success = false;
		} else {
			if (!eventCache.isEmpty()) {
				final String EVENT_LOG_URL = AutoShow.appConfig
						.getNGN_SERVER_URL_PREFIX()
						+ AutoShow.appConfig.getEVENT_URL();
				// post it in a separate thread from the current activity
				new Thread(new Runnable() {
					public void run() {

						AppLogger.d(TAG,
								"posting these events: " + getAllEventsAsJSON());
						HashMap<String, String> params = new HashMap<String, String>();
						// The events put in the post are the ones removed on success; events logged
						// meanwhile stay for the next post.
						final List<Event> sent;
						synchronized (eventCache) {
							sent = new ArrayList<Event>(eventCache);
							params.put("events", getAllEventsAsJSON());
						}
						String url = EVENT_LOG_URL + "?"
								+ CommonUtil.getSignedServerUrl(null);
						// post to server
						String response = ConnectionUtil
								.postUrl(url, params);
						AppLogger
								.d(TAG, "posting events, response: " + response);
						// The posted events are removed only when the response is processed as a
						// success. Otherwise the events stay for the next attempt.
						if (NGNServer.processJSONResponse(response)) {
							// reset the events if success
							eventCache.removeAll(sent);
							
							if (AutoShow.DEVELOPER_MODE)
								Log.i(TAG, "events posted successfully");
						}
					}
				}).start();
			}
		}
		return success;
	}

	/**
	 * Logs an event and lets the class decide when to push events to the
	 * server.
	 * 
	 * @param event
	 */
	public void logEvent(final Event event) {
		new Thread(new Runnable() {
			public void run() {
				// post if we have more than N events on hand (if not already
				// attempted posting)
				boolean result = false;
				// Adds while size is at most MAX_NUM_EVENTS, so up to 6 events are held. When an
				// event arrives with 6 already held, it is added and triggers a post.
				if (eventCache.size() <= MAX_NUM_EVENTS) {
					result = eventCache.add(event);
				} else {
					result = eventCache.add(event);
					postEvents(AutoShow.app.getApplicationContext());
				}
				AppLogger.d(TAG, "logged event: "+event+" received this result: "
						+ result);
			}
		}).start();
		
	}

	public String getAllEventsAsJSON() {
		return getEvents().toString();
	}

	/**
	 * Get all the events to be sent to the server as JSON
	 * 
	 * @return the user id and the list of cached events
	 */
	public JSONObject getEvents() {
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			// Note: within a client request, there is only one user so all the
			// event should have the same username
			for (Event e : new ArrayList<Event>(eventCache)) {
				// The userid comes from the first event only; userids on later events are ignored.
				if (!jsonObj.has("userid"))
					jsonObj.put("userid", e.getUserid());
				jsonArray.put(toJSONFromEvent(e));
			}
			// With an empty cache the result holds an empty events array and no userid.
			jsonObj.put("events", jsonArray);
		} catch (JSONException e) {
			// On failure the partially filled object is still returned.
			if (AutoShow.DEVELOPER_MODE) {
				e.printStackTrace();
				Log.e(TAG, "was not able to convert events to JSON");
			}
		}
		return jsonObj;
	}

	/**
	 * Get the event to be sent to the server
	 * 
	 * @param e the event
	 * @return the event as JSON
	 */
	public JSONObject toJSONFromEvent(Event e) {
		JSONObject jsonObj = new JSONObject();
		// A null value passed to put removes the key, so null fields are left out of the event.
		try {
			jsonObj.put("eventName", e.getEventName());
			jsonObj.put("content_id", e.getContentId());
			jsonObj.put("channel_id", e.getChannelId());
			jsonObj.put("query", e.getQuery());
			jsonObj.put("instance_name", e.getVia());
		} catch (JSONException je) {
			if (AutoShow.DEVELOPER_MODE) {
				je.printStackTrace();
				Log.e(TAG, "was not able to convert event to JSON: " + e);
			}
		}

		return jsonObj;
	}
}
