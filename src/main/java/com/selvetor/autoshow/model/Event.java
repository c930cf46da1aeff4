/*
 * Holds one user action. The constructor fills the four given values plus the app instance name
 * and, when a user context exists, its token; after that only getters follow.
 */
package com.selvetor.autoshow.model;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;

/**
 * One user action for EventLogging. The app instance name and the user's token are taken when the
 * event is made; the token is null for a user who is not logged in.
 */
public class Event {

	private String eventName;
	private String contentId;
	private String channelId;
	private String query;
	private String via;
	private String userid;

	public Event(String eventName, String contentId, String channelId, String query) {
		this.eventName = eventName;
		this.contentId = contentId;
		this.channelId = channelId;
		this.query = query;
		this.via = AutoShow.app.getResources().getString(R.string.appinstance_appname);
		// userContext is read once here, so a later login does not change this event.
		if (AutoShow.userContext != null) {
			this.userid = AutoShow.userContext.getToken();
		}
	}

	public String getEventName() {
		return eventName;
	}

	public String getContentId() {
		return contentId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getQuery() {
		return query;
	}

	public String getVia() {
		return via;
	}

	public String getUserid() {
		return userid;
	}
}
