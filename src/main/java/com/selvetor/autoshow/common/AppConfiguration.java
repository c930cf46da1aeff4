/*
 * Holds the app's settings in one shared object: endpoint addresses and paths with fixed values,
 * feed and display options that start empty, and a few values read from Android string resources.
 * Callers get the object through the synchronized getInstance, which builds it once from the first
 * Context passed in. The constructor reads the resource values and turns two of them into flags.
 * Most fields are public and most have a plain getter, so values may be read or assigned directly
 * as well as through the getters, and all callers share the same instance.
 */
package com.selvetor.autoshow.common;

import android.content.Context;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppConfiguration {

    /**
     * Static, yet assigned from resources in the instance constructor, so it stays null until
     * getInstance has built the object and then holds the config_url resource string.
     */
    public static String CONFIG_URL;
    public static String CONFIG_FILE_NAME = "config.json";
    public static String FONT_NAME = "fonts/opensans_semibold.ttf";

    public String ID_SERVER_URL_PREFIX = "http://id.service.example/";
    public String IDENTITY_VISITORREGISTERDEVICE_URL = "identity/visitor/visitorRegisterDevice.json";
    public String IDENTITY_VISITOR_URL = "identity/public/visitor/create.json";
    /**
     * This and IDENTITY_LINKVISLOGIN_URL end with '?', so query parameters can follow them
     * directly with no further separator.
     */
    public String IDENTITY_VISITORSETTER_URL = "identity/public/visitor/instance_datum?";
    public String IDENTITY_LOGINREGISTERDEVICE_URL = "identity/login/loginRegisterDevice.json";
    public String IDENTITY_LINKVISLOGIN_URL = "identity/public/login/visitor.json?";

    public String IDENTITY_SALT = "IDENTITY_SALT_PLACEHOLDER";

    public String NGN_SERVER_URL_PREFIX = "http://www.service.example/";
    public String PRODUCTION_CREATE_UID_URL = "mobile/profiles";
    public String PRODUCTION_CHANNEL_URL_PREFIX = "mobile/channels/";
    public String PRODUCTION_SAVED_ARTICLES_URL_PREFIX = "mobile/saved";
    /**
     * Holds the same string as PRODUCTION_UNSAVE_ARTICLE_URL_PREFIX, but they are separate fields,
     * so changing one leaves the other as it was.
     */
    public String PRODUCTION_SAVE_ARTICLE_URL_PREFIX = "mobile/saved/";
    public String PRODUCTION_UNSAVE_ARTICLE_URL_PREFIX = "mobile/saved/";
    public String READABILITY_URL = "http://www.readability.com/m?url=";
    public String PRODUCTION_EVENTS_URL = "mobile/events";

    /**
     * Set once by getInstance and never reset here, so the one object lasts for the rest of the
     * process.
     */
    private static AppConfiguration instance = null;

    /**
     * These feed, label and display settings have no initial value and the constructor does not
     * set them, so they hold null, 0 or false until something assigns them through the public
     * fields.
     */
    public String ABOUT_DESCRIPTION;
    public String LARGE_NEWS_LABEL;
    public String SMALL_NEWS_LABEL;
    public String LARGE_PHOTO_LABEL;
    public String SMALL_PHOTO_LABEL;
    public String LARGE_VIDEO_LABEL;
    public String SMALL_VIDEO_LABEL;
    public String[] TROVE_CHANNEL_IDS;
    public String[] TROVE_CHANNEL_IDS_TREATMENT;
    public boolean TROVE_CHANNEL_IDS_ON;
    public String[] SERVER_IMAGE_CACHE_NAMES;
    public String[] SERVER_IMAGE_CACHE_NAMES_TREATMENT;
    public boolean SERVER_IMAGE_CACHE_NAMES_ON;
    public String[] TROVE_IMAGE_CHANNEL_IDS;
    public String[] TROVE_IMAGE_CHANNEL_IDS_TREATMENT;
    public boolean TROVE_IMAGE_CHANNEL_IDS_ON;
    public String[] TWITTER_HANDLES;
    public String[] TWITTER_HANDLES_FOR_TICKER;
    public String[] TWITTER_SEARCHES;
    public String[] TWITTER_SEARCHES_FOR_TICKER;
    public List<String> YOUTUBE_USER_NAMES;
    public String[] YOUTUBE_USER_NAMES_TREATMENT;
    public String[] YOUTUBE_USER_PLAY_LISTS;
    public boolean YOUTUBE_USER_NAMES_ON;
    public List<String> INSTAGRAM_SEARCH_TERMS;
    public String[] INSTAGRAM_SEARCH_TERMS_TREATMENT;
    public boolean INSTAGRAM_SEARCH_TERMS_ON;
    public String[] VMIX_COLLECTION_IDS;
    public String[] VMIX_COLLECTION_IDS_TREATMENT;
    public boolean VMIX_COLLECTION_IDS_ON;
    public boolean OFFICIAL_SOURCE_LABEL_ON;
    public boolean OFFICIAL_SOURCE_LABEL_FOR_NEWS_ON;
    public String OFFICIAL_SOURCE_LABEL;
    /**
     * The map fields start as empty maps rather than null, so their getters can be iterated before
     * anything is put in them.
     */
    public Map<String, String> TWITTER_LISTS = new HashMap<String, String>();
    public Map<String, String> TWITTER_LISTS_FOR_TICKER = new HashMap<String, String>();
    public Map<String, String[]> TWITTER_HANDLE_TWEETS_FILTERS = new HashMap<String, String[]>();
    /**
     * A LinkedHashMap, unlike the HashMaps above, keeps entries in the order they were put, so
     * iterating it lists the options in insertion order.
     */
    public Map<String, String> INFO_TAB_OPTIONS = new LinkedHashMap<String, String>();
    public String TWITTER_SERVER_CACHE_TICKER_URL;
    public String INSTAGRAM_DIRECTIVE;
    public String INSTAGRAM_CLIENT_ID;
    public String VMIX_CLIENT_ID;
    public String YOUTUBE_DIRECTIVE;
    public String LIVE_URL;
    public int MAX_MEDIA_CELLS;
    public int OVERLAY_COUNT;
    public String SHARE_HASH;
    public String PLAY_STORE_URL;
    /**
     * Defaults to 1 and is read through getMIN_SUPPORTED_VERSION, whose name differs from the
     * field's.
     */
    public int MIN_SUPPORTED_APP_VERSION = 1;
    /**
     * The embedded newline splits the message over two lines when it is shown as text.
     */
    public String MIN_SUPPORTED_VERSION_MSG = "This version of the application is no longer supported.\n" +
            "Please upgrade.";

    public int MAX_ALLOWED_FILES = 50;
    public int REAP_IMAGE_COUNT = 40;
    public int FILTER_TIME_OUT = 15;
    public int REFRESH_TIME = 15;
    public boolean FAVICONS_DISPLAYED = true;

    public String NOTIFICATION_SENDER_ID = "NOTIFICATION_SENDER_ID_PLACEHOLDER";

    public String NOTIFICATION_SERVER_URL = "http://registration.service.example";

    public int HELP_MESSAGE_DISPLAY_TIME = 8000;
    public String URL_PREFIX_REUTERS = "http://imagecache.service.example/reuters/results/";
    public String URL_PREFIX_GETTY = "http://imagecache.service.example/getty/results/";
    public String URL_PREFIX_INSTAGRAM = "https://api.instagram.com/v1/tags/";
    public String URL_PREFIX_VMIX = "http://api.vmixcore.com/apis/collection.php?atoken=";
    public String URL_PREFIX_YOUTUBE = "http://gdata.youtube.com/feeds/api";
    /**
     * Both ordering lists start empty, so reading them before they are filled gives an empty list,
     * not null.
     */
    public List<MediaOrder> MEDIA_ORDERING_FIXED = new ArrayList<MediaOrder>();
    public List<MediaOrder> MEDIA_ORDERING_REPEAT = new ArrayList<MediaOrder>();
    public Float[] MEDIA_TYPE_LABEL_COLOR;
    public boolean MEDIA_TYPE_LOGO_ON;
    private static String TAG = "AppConfiguration";

    /**
     * Protected, so code outside this package that does not subclass the class obtains the object
     * through getInstance. Reads five string resources; the two flags become false only for the
     * exact string "0", so "1", "false" or an empty string all yield true.
     */
    protected AppConfiguration(Context context) {
        AppLogger.d(TAG, "appconfig instance");
        CONFIG_URL = context.getResources().getString(R.string.config_url);
        INSTAGRAM_CLIENT_ID = context.getResources().getString(R.string.instagram_client_id);
        VMIX_CLIENT_ID = context.getResources().getString(R.string.vmix_client_id);
        GOOGLE_EVENTTRACKER_ON = (context.getResources().getString(R.string.google_event_tracker_on).equals("0") ? false : true);
        TWITTER_TAB_ON = (context.getResources().getString(R.string.twitter_tab_on).equals("0") ? false : true);
    }

    /**
     * Synchronized so two threads cannot both see null and build two objects. The Context is used
     * only on the first call; later calls return the existing object and ignore their argument, so
     * the resource values come from whichever Context arrived first.
     */
    public synchronized static AppConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfiguration(context);
        }

        return instance;
    }

    public String getID_SERVER_URL_PREFIX() {
        return ID_SERVER_URL_PREFIX;
    }

    public String getIDENTITY_VISITORREGISTERDEVICE_URL() {
        return IDENTITY_VISITORREGISTERDEVICE_URL;
    }

    public String getIDENTITY_VISITOR_URL() {
        return IDENTITY_VISITOR_URL;
    }

    public String getIDENTITY_VISITORSETTER_URL() {
        return IDENTITY_VISITORSETTER_URL;
    }

    public String getIDENTITY_LOGINREGISTERDEVICE_URL() {
        return IDENTITY_LOGINREGISTERDEVICE_URL;
    }

    public String getIDENTITY_LINKVISLOGIN_URL() {
        return IDENTITY_LINKVISLOGIN_URL;
    }

    public String getIDENTITY_SALT() {
        return IDENTITY_SALT;
    }

    public String getNGN_SERVER_URL_PREFIX() {
        return NGN_SERVER_URL_PREFIX;
    }

    public String getPRODUCTION_CREATE_UID_URL() {
        return PRODUCTION_CREATE_UID_URL;
    }

    public String getPRODUCTION_CHANNEL_URL_PREFIX() {
        return PRODUCTION_CHANNEL_URL_PREFIX;
    }

    public String getPRODUCTION_SAVED_ARTICLES_URL_PREFIX() {
        return PRODUCTION_SAVED_ARTICLES_URL_PREFIX;
    }

    public String getPRODUCTION_SAVE_ARTICLE_URL_PREFIX() {
        return PRODUCTION_SAVE_ARTICLE_URL_PREFIX;
    }

    public String getPRODUCTION_UNSAVE_ARTICLE_URL_PREFIX() {
        return PRODUCTION_UNSAVE_ARTICLE_URL_PREFIX;
    }

    public String getREADABILITY_URL() {
        return READABILITY_URL;
    }

    /**
     * Returns PRODUCTION_EVENTS_URL; the getter's name does not follow the field's name.
     */
    public String getEVENT_URL() {
        return PRODUCTION_EVENTS_URL;
    }

    /**
     * Returns MIN_SUPPORTED_APP_VERSION; the getter's name drops the APP part.
     */
    public int getMIN_SUPPORTED_VERSION() {
        return MIN_SUPPORTED_APP_VERSION;
    }

    public String getMIN_SUPPORTED_VERSION_MSG() {
        return MIN_SUPPORTED_VERSION_MSG;
    }

    public int getMAX_ALLOWED_FILES() {
        return MAX_ALLOWED_FILES;
    }

    public int getREAP_IMAGE_COUNT() {
        return REAP_IMAGE_COUNT;
    }

    public boolean getFAVICONS_DISPLAYED() {
        return FAVICONS_DISPLAYED;
    }

    public int getFILTER_TIME_OUT() {
        return FILTER_TIME_OUT;
    }

    public int getREFRESH_TIME() {
        return REFRESH_TIME;
    }

    public String getNOTIFICATION_SENDER_ID() {
        return NOTIFICATION_SENDER_ID;
    }

    public String getNOTIFICATION_SERVER_URL() {
        return NOTIFICATION_SERVER_URL;
    }

    public int getHELP_MESSAGE_DISPLAY_TIME() { return HELP_MESSAGE_DISPLAY_TIME; }

    public String getURL_PREFIX_GETTY() {
        return URL_PREFIX_GETTY;
    }

    public String getURL_PREFIX_REUTERS() {
        return URL_PREFIX_REUTERS;
    }

    public String getURL_PREFIX_INSTAGRAM() {
        return URL_PREFIX_INSTAGRAM;
    }

    public String getURL_PREFIX_VMIX() {
        return URL_PREFIX_VMIX;
    }

    public String getURL_PREFIX_YOUTUBE() {
        return URL_PREFIX_YOUTUBE;
    }

    public String getPLAY_STORE_URL() {
        return PLAY_STORE_URL;
    }

    public boolean getOFFICIAL_SOURCE_LABEL_FOR_NEWS_ON() {
        return OFFICIAL_SOURCE_LABEL_FOR_NEWS_ON;
    }

    public boolean getOFFICIAL_SOURCE_LABEL_ON() { return OFFICIAL_SOURCE_LABEL_ON; }

    public String getOFFICIAL_SOURCE_LABEL() {
        return OFFICIAL_SOURCE_LABEL;
    }

    public String getLARGE_NEWS_LABEL() { return LARGE_NEWS_LABEL;}

    public String getSMALL_NEWS_LABEL() { return SMALL_NEWS_LABEL;}

    public String getLARGE_PHOTO_LABEL() { return LARGE_PHOTO_LABEL;}

    public String getSMALL_PHOTO_LABEL() { return SMALL_PHOTO_LABEL;}

    public String getLARGE_VIDEO_LABEL() { return LARGE_VIDEO_LABEL;}

    public String getSMALL_VIDEO_LABEL() { return SMALL_VIDEO_LABEL;}

    public String[] getTROVE_CHANNEL_IDS() { return TROVE_CHANNEL_IDS;}

    public String[] getTROVE_CHANNEL_IDS_TREATMENT () {return TROVE_CHANNEL_IDS_TREATMENT;}

    public boolean getTROVE_CHANNEL_IDS_ON() { return TROVE_CHANNEL_IDS_ON; }

    public String[] getTROVE_IMAGE_CHANNEL_IDS() { return TROVE_IMAGE_CHANNEL_IDS;}

    public String[] getTROVE_IMAGE_CHANNEL_IDS_TREATMENT () {return TROVE_IMAGE_CHANNEL_IDS_TREATMENT;}

    public boolean getTROVE_IMAGE_CHANNEL_IDS_ON() { return TROVE_IMAGE_CHANNEL_IDS_ON; }

    public String[] getTWITTER_HANDLES() { return TWITTER_HANDLES;}

    public String[] getTWITTER_HANDLES_FOR_TICKER() { return TWITTER_HANDLES_FOR_TICKER;}

    public String[] getTWITTER_SEARCHES() { return TWITTER_SEARCHES;}

    public String[] getTWITTER_SEARCHES_FOR_TICKER() { return TWITTER_SEARCHES_FOR_TICKER;}

    /**
     * Returns the live map, not a copy, so changes made through it are seen by every holder of
     * this instance; the array and list getters hand out their fields the same way.
     */
    public Map<String, String> getTWITTER_LISTS() { return TWITTER_LISTS;}

    public Map<String, String> getTWITTER_LISTS_FOR_TICKER() { return TWITTER_LISTS_FOR_TICKER;}

    public Map<String, String[]> getTWITTER_HANDLE_TWEETS_FILTERS() { return TWITTER_HANDLE_TWEETS_FILTERS;}

    public Map<String, String> getINFO_TAB_OPTIONS() { return INFO_TAB_OPTIONS;}

    public String getINSTAGRAM_CLIENT_ID() { return INSTAGRAM_CLIENT_ID; }

    public String getINSTAGRAM_DIRECTIVE() { return INSTAGRAM_DIRECTIVE;}

    public List<String> getINSTAGRAM_SEARCH_TERMS() { return INSTAGRAM_SEARCH_TERMS;}

    public String[] getINSTAGRAM_SEARCH_TERMS_TREATMENT () {return INSTAGRAM_SEARCH_TERMS_TREATMENT;}

    public boolean getINSTAGRAM_SEARCH_TERMS_ON() { return INSTAGRAM_SEARCH_TERMS_ON; }

    public String getVMIX_CLIENT_ID() { return VMIX_CLIENT_ID; }

    public String[] getVMIX_COLLECTION_IDS() { return VMIX_COLLECTION_IDS;}

    public String[] getVMIX_COLLECTION_IDS_TREATMENT () {return VMIX_COLLECTION_IDS_TREATMENT;}

    public boolean getVMIX_COLLECTION_IDS_ON() { return VMIX_COLLECTION_IDS_ON; }

    public String[] getSERVER_IMAGE_CACHE_NAMES() { return SERVER_IMAGE_CACHE_NAMES;}

    public String[] getSERVER_IMAGE_CACHE_NAMES_TREATMENT () {return SERVER_IMAGE_CACHE_NAMES_TREATMENT;}

    public boolean getSERVER_IMAGE_CACHE_NAMES_ON() { return SERVER_IMAGE_CACHE_NAMES_ON; }

    public String getYOUTUBE_DIRECTIVE() { return YOUTUBE_DIRECTIVE;}

    public List<String> getYOUTUBE_USER_NAMES() { return YOUTUBE_USER_NAMES;}

    public String[] getYOUTUBE_USER_PLAY_LISTS() { return YOUTUBE_USER_PLAY_LISTS;}

    public String[] getYOUTUBE_USER_NAMES_TREATMENT () {return YOUTUBE_USER_NAMES_TREATMENT;}

    public boolean getYOUTUBE_USER_NAMES_ON() { return YOUTUBE_USER_NAMES_ON; }

    public String getTWITTER_SERVER_CACHE_TICKER_URL() { return TWITTER_SERVER_CACHE_TICKER_URL; }

    public int getOVERLAY_COUNT() { return OVERLAY_COUNT; }

    public String getLIVE_URL() { return LIVE_URL; }

    public int getMAX_MEDIA_CELLS() { return MAX_MEDIA_CELLS; }

    public String getSHARE_HASH() { return SHARE_HASH; }

    public String getABOUT_DESCRIPTION() { return ABOUT_DESCRIPTION; }

    /**
     * Returns the shared list itself; it stays empty until something adds to it.
     */
    public List<MediaOrder> getMEDIA_ORDERING_FIXED() { return MEDIA_ORDERING_FIXED; }

    public List<MediaOrder> getMEDIA_ORDERING_REPEAT() { return MEDIA_ORDERING_REPEAT; }

    public Float[] getMEDIA_TYPE_LABEL_COLOR() { return MEDIA_TYPE_LABEL_COLOR; }

    public boolean getMEDIA_TYPE_LOGO_ON() {return MEDIA_TYPE_LOGO_ON;}

    /**
     * Private and without an initializer, so it is false until the constructor sets it from the
     * google_event_tracker_on resource; declaring it below the methods does not change that order.
     */
    private boolean GOOGLE_EVENTTRACKER_ON;

    public boolean getGOOGLE_EVENTTRACKER_ON() {return GOOGLE_EVENTTRACKER_ON;}

    /**
     * Set the same way from the twitter_tab_on resource, so only "0" gives false.
     */
    private boolean TWITTER_TAB_ON;

    public boolean getTWITTER_TAB_ON() {return TWITTER_TAB_ON;}

}
