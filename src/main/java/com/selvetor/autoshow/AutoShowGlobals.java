/*
 * Shared constants for the app: content type keys, tab labels, an intent action name, preference
 * keys with their defaults, loader ids, activity tags and a date pattern. Keeping them in one
 * class lets different screens use the same keys and ids.
 */
package com.selvetor.autoshow;

/**
 * Various globals specific for the app 
 */
public class AutoShowGlobals {

    public static final String NEWS = "news";
    public static final String FACEBOOK = "facebook";
    public static final String PICTURE = "picture";
    public static final String VIDEO = "video";
    public static final String NEWS_STR = "News";
    public static final String TWITTER_STR = "Twitter";
    public static final String LIVE_STR = "Live";
    public static final String INFO_STR = "Info";
    public static final String NOTIF_APP_ON_PAUSE = "com.selvetor.appstream.notificationAppOnPause";
    public static final String PHOTO_URL = "PHOTO_URL";
    public static final String POSITION = "position";

    /**
     * The loader ids are all distinct, so each content source gets its own loader slot.
     */
    public static final int NEWS_LOADER = 3;
    public static final int VIDEO_LOADER = 2;
    public static final int VMIX_PICTURE_LOADER = 4;
    public static final int REUTERS_GETTY_PICTURE_LOADER = 5;
    public static final int INSTAGRAM_PHOTO_LOADER = 7;
    public static final int OTHER_NEWS_LOADER = 6;
    public static final int TWITTER_TICKER_LOADER = 8;
    public static final int TWITTER_TWEETS_LOADER = 9;
    public static final int TROVE_PHOTOS_LOADER = 10;

    /**
     * These strings are key names; the interval values themselves are stored under them elsewhere.
     */
    public static final String FILTER_TIME_INTERVAL = "filterTimeOut";
    public static final String REFRESH_TIME_INTERVAL = "refreshTime";

    public static final String TWITTER_SEARCH = "twittersearch";
    public static final String TWITTER_HANDLE = "twitterhandle";
    public static final String FIRST_VISIT_TWITTER_LIST = "firstTimeVisitToTwitterList";
    public static final String FIRST_VISIT_MAIN = "firstTimeVisitMain";

    public static final String INTERNAL_WEBVIEW_PREF = "internalWebView";
    public static final String INTERNAL_VIDEOVIEW_PREF = "internalVideoView";
    /**
     * Both in-app viewers are off when their preference has not been set.
     */
    public static final boolean INTERNAL_WEBVIEW_DEFAULT = false;
    public static final boolean INTERNAL_VIDEOVIEW_DEFAULT = false;

    public static final String TWITTER_LIST_ACTIVITY = "twitter_list_activity";
    public static final String TWITTER_TAB_ACTIVITY = "twitter_tab_activity";
    public static final String TWITTER_TAB = "twitter_tab";


    /**
     * The 'T' and 'Z' are quoted literals, so a formatter using this pattern does not read the Z
     * as a zone; the time zone has to be set on the formatter separately.
     */
    public static final String YOUTUBE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
