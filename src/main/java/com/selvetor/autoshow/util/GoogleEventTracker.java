/*
 * Sends analytics events through Google Analytics EasyTracker; the string constants supply
 * category and action names that callers can pass to logEvent.
 */
package com.selvetor.autoshow.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

public class GoogleEventTracker {
	
	static public final String VIEW_CATEGORY = "View";
	static public final String TWEET_CATEGORY = "Tweet";
	static public final String SHARE_CATEGORY = "Share";
	static public final String ACTION_LIVE_PLAY = "LivePlay";
	static public final String ACTION_LIVE = "LiveSplash";
	static public final String ACTION_ALL_NEWS = "AllNews";
	static public final String ACTION_INFO = "Info";
	static public final String ACTION_PHOTO = "Photo";
	static public final String ACTION_PHOTO_LANDSCAPE = "PhotoLandscape";
	static public final String ACTION_VIDEO = "Video";
	static public final String ACTION_PHOTO_SWIPE = "PhotoSwipe";
	static public final String ACTION_TWEETS = "Tweets";
	static public final String ACTION_COMPOSE = "Compose";
	static public final String ACTION_TWITTER = "Twitter";
	
    public static void logEvent( Context context, String category, String action, String label, Long value) {
        // The context is set on every call, just before the tracker is fetched and used.
        EasyTracker.getInstance().setContext( context);
        // Arguments pass straight through; VideoViewBroker, for example, sends VIEW_CATEGORY,
        // "Video", the video URL and 1L.
        EasyTracker.getTracker().trackEvent(category, // category
                action, // action
                label, // label
                value); // value
        
    }

}
