/*
 * Fetches a JSON document from AppConfiguration.CONFIG_URL and copies its recognised keys onto the
 * shared AutoShow.appConfig object. parseConfiguration does the download and parse, then hands the
 * JSONObject to setUrls. setUrls reads each key in turn and overwrites a field only when the key
 * holds a usable value, so anything missing or empty keeps its existing default. Helper methods
 * handle the nested shapes: directive objects, media ordering lists and per-handle filter maps.
 * Fields are assigned one at a time, so a failure partway through leaves the earlier fields
 * updated and the later ones untouched.
 */
package com.selvetor.autoshow.common;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum ConfigJSONParser {
	/**
	 * Single enum constant, so the parser is reached as ConfigJSONParser.INSTANCE and holds no
	 * state of its own.
	 */
	INSTANCE;

	/**
	 * Any exception from the download, the parse or setUrls is caught here and only logged, so
	 * callers are never told that configuration failed. appConfig then keeps whatever values it
	 * had before, plus any fields set before the failure.
	 */
	public void parseConfiguration(){
		final String TAG = "ConfigJSONParser";
		try {
			AppLogger.d(TAG, "Retrieving config data from: " + AppConfiguration.CONFIG_URL);
			String responseData = ConnectionUtil.getUrl(AppConfiguration.CONFIG_URL);
			JSONObject configs = new JSONObject(responseData);
			setUrls(configs, AutoShow.appConfig);
		} catch (Exception e) {
			// Renders the full stack trace into a string so the whole trace goes through AppLogger
			// instead of standard error.
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer, true);
			e.printStackTrace(printWriter);
			printWriter.flush();
			writer.flush();
			AppLogger.d(TAG, "Config JSON parsing exception: " + writer.toString());
		}

	}

	/**
	 * All writes go to the appConfig argument, but parseConfiguration always passes the shared
	 * AutoShow.appConfig. String keys use optString, which yields an empty string for a missing
	 * key, so the empty() check leaves the default in place. Flag keys become true for any
	 * non-empty value other than "0": "1" and "no" both give true, and only "0" gives false.
	 */
	public void setUrls(JSONObject configs, AppConfiguration appConfig) {
		String value;
		JSONArray array;
		Integer intValue;
		value = configs.optString("VAR_OFFICIAL_SOURCE_LABEL");
		if (!empty(value)) {
			appConfig.OFFICIAL_SOURCE_LABEL = value;
		}
		value = configs.optString("VAR_OFFICIAL_SOURCE_LABEL_FOR_NEWS_ON");
		if (!empty(value)) {
			appConfig.OFFICIAL_SOURCE_LABEL_FOR_NEWS_ON = !(value.equals("0"));
		}
		value = configs.optString("VAR_OFFICIAL_SOURCE_LABEL_ON");
		if (!empty(value)) {
			appConfig.OFFICIAL_SOURCE_LABEL_ON = !(value.equals("0"));
		}
		// Each entry must parse as a float and is then scaled by 255; for example, [0.5, 1, 0.2]
		// becomes [127.5, 255.0, 51.0]. An entry that is not numeric throws NumberFormatException,
		// which is not caught until parseConfiguration, so every key after this one is skipped.
		array = configs.optJSONArray("VAR_MEDIA_TYPE_LABEL_COLOR");
		if (!empty(array)) {
			appConfig.MEDIA_TYPE_LABEL_COLOR = convertToFloatArray(array);
			for (int i=0; i< appConfig.MEDIA_TYPE_LABEL_COLOR.length; i++) {
				appConfig.MEDIA_TYPE_LABEL_COLOR[i] = appConfig.MEDIA_TYPE_LABEL_COLOR[i] * 255;
			}
		}
		value = configs.optString("VAR_MEDIA_TYPE_LOGO_ON");
		if (!empty(value)) {
			appConfig.MEDIA_TYPE_LOGO_ON = !(value.equals("0"));
		}
		value = configs.optString("VAR_LARGE_NEWS_LABEL");
		if (!empty(value)) {
			appConfig.LARGE_NEWS_LABEL = value;
		}
		value = configs.optString("VAR_SMALL_NEWS_LABEL");
		if (!empty(value)) {
			appConfig.SMALL_NEWS_LABEL = value;
		}
		value = configs.optString("VAR_LARGE_PHOTO_LABEL");
		if (!empty(value)) {
			appConfig.LARGE_PHOTO_LABEL = value;
		}
		value = configs.optString("VAR_SMALL_PHOTO_LABEL");
		if (!empty(value)) {
			appConfig.SMALL_PHOTO_LABEL = value;
		}
		value = configs.optString("VAR_LARGE_VIDEO_LABEL");
		if (!empty(value)) {
			appConfig.LARGE_VIDEO_LABEL = value;
		}
		value = configs.optString("VAR_SMALL_VIDEO_LABEL");
		if (!empty(value)) {
			appConfig.SMALL_VIDEO_LABEL = value;
		}
		// Array keys use optJSONArray, which returns null when the key is missing or is not an
		// array. Both that case and a zero-length array keep the current field value.
		array = configs.optJSONArray("VAR_TROVE_CHANNEL_IDS");
		if(!empty(array)){
			appConfig.TROVE_CHANNEL_IDS = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_TROVE_CHANNEL_IDS_TREATMENT");
		if(!empty(array)){
			appConfig.TROVE_CHANNEL_IDS_TREATMENT = convertToStringArray(array);
		}

		value = configs.optString("VAR_TROVE_CHANNEL_IDS_ON");
		if (!empty(value)) {
			appConfig.TROVE_CHANNEL_IDS_ON = !(value.equals("0"));
		}
		array = configs.optJSONArray("VAR_TROVE_IMAGE_CHANNEL_IDS");
		if(!empty(array)){
			appConfig.TROVE_IMAGE_CHANNEL_IDS = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_TROVE_IMAGE_CHANNEL_IDS_TREATMENT");
		if(!empty(array)){
			appConfig.TROVE_IMAGE_CHANNEL_IDS_TREATMENT = convertToStringArray(array);
		}
		value = configs.optString("VAR_TROVE_IMAGE_CHANNEL_IDS_ON");
		if (!empty(value)) {
			appConfig.TROVE_IMAGE_CHANNEL_IDS_ON = !(value.equals("0"));
		}
		// Called before the plain YouTube arrays are read. The user names and the directive come
		// from one nested object rather than from a flat array.
		setYoutubeData(configs, appConfig);
		array = configs.optJSONArray("VAR_YOUTUBE_USER_PLAY_LISTS");
		if(!empty(array)){
			appConfig.YOUTUBE_USER_PLAY_LISTS = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_YOUTUBE_USER_NAMES_TREATMENT");
		if(!empty(array)){
			appConfig.YOUTUBE_USER_NAMES_TREATMENT = convertToStringArray(array);
		}
		value = configs.optString("VAR_YOUTUBE_USER_NAMES_ON");
		if (!empty(value)) {
			appConfig.YOUTUBE_USER_NAMES_ON = !(value.equals("0"));
		}

		array = configs.optJSONArray("VAR_VMIX_COLLECTION_IDS");
		if(!empty(array)){
			appConfig.VMIX_COLLECTION_IDS = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_VMIX_COLLECTION_IDS_TREATMENT");
		if(!empty(array)){
			appConfig.VMIX_COLLECTION_IDS_TREATMENT = convertToStringArray(array);
		}
		value = configs.optString("VAR_VMIX_COLLECTION_IDS_ON");
		if (!empty(value)) {
			appConfig.VMIX_COLLECTION_IDS_ON = !(value.equals("0"));
		}
		// Like the YouTube helper, this reads the search terms and the directive from one nested
		// object before the flat treatment array is read.
		setInstagramData(configs, appConfig);
		array = configs.optJSONArray("VAR_INSTAGRAM_SEARCH_TERMS_TREATMENT");
		if(!empty(array)){
			appConfig.INSTAGRAM_SEARCH_TERMS_TREATMENT = convertToStringArray(array);
		}
		value = configs.optString("VAR_INSTAGRAM_SEARCH_TERMS_ON");
		if (!empty(value)) {
			appConfig.INSTAGRAM_SEARCH_TERMS_ON = !(value.equals("0"));
		}

		array = configs.optJSONArray("VAR_SERVER_IMAGE_CACHE_NAMES");
		if(!empty(array)){
			appConfig.SERVER_IMAGE_CACHE_NAMES = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_SERVER_IMAGE_CACHE_NAMES_TREATMENT");
		if(!empty(array)){
			appConfig.SERVER_IMAGE_CACHE_NAMES_TREATMENT = convertToStringArray(array);
		}
		value = configs.optString("VAR_SERVER_IMAGE_CACHE_NAMES_ON");
		if (!empty(value)) {
			appConfig.SERVER_IMAGE_CACHE_NAMES_ON = !(value.equals("0"));
		}

		array = configs.optJSONArray("VAR_TWITTER_HANDLES");
		if (!empty(array)) {
			appConfig.TWITTER_HANDLES = convertToStringArray(array);
		}
		array = configs.optJSONArray("VAR_TWITTER_HANDLES_FOR_TICKER");
		if (!empty(array)) {
			appConfig.TWITTER_HANDLES_FOR_TICKER = convertToStringArray(array);
		}

		array = configs.optJSONArray("VAR_TWITTER_SEARCHES");
		if (!empty(array)) {
			appConfig.TWITTER_SEARCHES = convertToStringArray(array);
		}

		array = configs.optJSONArray("VAR_TWITTER_SEARCHES_FOR_TICKER");
		if (!empty(array)) {
			appConfig.TWITTER_SEARCHES_FOR_TICKER = convertToStringArray(array);
		}
		// Each element is expected to be an object with "ScreenName" and "SlugName". The pair is
		// stored in TWITTER_LISTS keyed by screen name. An element missing either field is skipped
		// with a printed stack trace, and the loop continues with the next one.
		array = configs.optJSONArray("VAR_TWITTER_LISTS");
		if (!empty(array)) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject slugs = array.getJSONObject(i);
					appConfig.TWITTER_LISTS.put(slugs.getString("ScreenName"), slugs.getString("SlugName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		array = configs.optJSONArray("VAR_TWITTER_LISTS_FOR_TICKER");
		if (!empty(array)) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject slugs = array.getJSONObject(i);
					appConfig.TWITTER_LISTS_FOR_TICKER.put(slugs.getString("ScreenName"), slugs.getString("SlugName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Reads the per-handle tweet filters, which arrive as an object keyed by handle rather
		// than as an array.
		setFiltersForTwitterHandles(configs, appConfig);

		// Same pattern as the Twitter lists, but each element maps a "Caption" to a "Url" in
		// INFO_TAB_OPTIONS.
		array = configs.optJSONArray("VAR_INFO_TAB_OPTIONS");
		if (!empty(array)) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject slugs = array.getJSONObject(i);
					appConfig.INFO_TAB_OPTIONS.put(slugs.getString("Caption"), slugs.getString("Url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		value = configs.optString("VAR_TWITTER_SERVER_CACHE_TICKER_URL");
		if(!empty(value)) {
			appConfig.TWITTER_SERVER_CACHE_TICKER_URL = value;
		}
		value = configs.optString("VAR_ANDROID_LIVE_URL");
		if(!empty(value)) {
			appConfig.LIVE_URL = value;
		}

		value = configs.optString("ID_SERVER_URL_PREFIX");
		if(!empty(value)) {
			appConfig.ID_SERVER_URL_PREFIX = value;
		}

		value = configs.optString("IDENTITY_VISITORREGISTERDEVICE_URL");
		if(!empty(value)) {
			appConfig.IDENTITY_VISITORREGISTERDEVICE_URL = value;
		}

		value = configs.optString("IDENTITY_VISITOR_URL");
		if(!empty(value)) {
			appConfig.IDENTITY_VISITOR_URL = value;
		}

		value = configs.optString("IDENTITY_VISITORSETTER_URL");
		if(!empty(value)) {
			appConfig.IDENTITY_VISITORSETTER_URL = value;
		}

		value = configs.optString("IDENTITY_LOGINREGISTERDEVICE_URL");
		if(!empty(value)) {
			appConfig.IDENTITY_LOGINREGISTERDEVICE_URL = value;
		}

		value = configs.optString("IDENTITY_LINKVISLOGIN_URL");
		if(!empty(value)) {
			appConfig.IDENTITY_LINKVISLOGIN_URL = value;
		}

		value = configs.optString("NGN_SERVER_URL_PREFIX");
		if(!empty(value)) {
			appConfig.NGN_SERVER_URL_PREFIX = value;
		}

		value = configs.optString("PRODUCTION_CREATE_UID_URL");
		if(!empty(value)) {
			appConfig.PRODUCTION_CREATE_UID_URL = value;
		}

		value = configs.optString("PRODUCTION_CHANNEL_URL_PREFIX");
		if(!empty(value)) {
			appConfig.PRODUCTION_CHANNEL_URL_PREFIX = value;
		}

		value = configs.optString("PRODUCTION_SAVED_ARTICLES_URL");
		// The key name ends in "_URL" but the value is stored in the field ending in
		// "_URL_PREFIX". The save and unsave keys below differ from their fields in the same way.
		if(!empty(value)) {
			appConfig.PRODUCTION_SAVED_ARTICLES_URL_PREFIX = value;
		}
		value = configs.optString("PRODUCTION_SAVE_ARTICLES_URL_PREFIX");
		if(!empty(value)) {
			appConfig.PRODUCTION_SAVE_ARTICLE_URL_PREFIX = value;
		}
		value = configs.optString("PRODUCTION_UNSAVE_ARTICLES_URL_PREFIX");
		if(!empty(value)) {
			appConfig.PRODUCTION_UNSAVE_ARTICLE_URL_PREFIX = value;
		}

		value = configs.optString("READABILITY_URL");
		if(!empty(value)) {
			appConfig.READABILITY_URL = value;
		}
		value = configs.optString("EVENT_URL");
		if(!empty(value)) {
			appConfig.PRODUCTION_EVENTS_URL = value;
		}

		// optInt returns 0 for a missing or non-numeric key, and the boxed result is never null.
		// The "> 0" test is therefore what keeps the default when the key is absent, and it also
		// rejects zero or negative values.
		intValue = configs.optInt("MIN_SUPPORTED_VERSION");
		if(!empty(intValue) && intValue>0) {
			appConfig.MIN_SUPPORTED_APP_VERSION = intValue;
		}

		value = configs.optString("MIN_SUPPORTED_VERSION_MSG");
		if(!empty(value)) {
			appConfig.MIN_SUPPORTED_VERSION_MSG = value;
		}
		intValue = configs.optInt("MAX_ALLOWED_FILES");
		if(!empty(intValue) && intValue>0) {
			appConfig.MAX_ALLOWED_FILES = intValue;
		}

		intValue = configs.optInt("REAP_IMAGE_COUNT");
		if(!empty(intValue) && intValue>0) {
			appConfig.REAP_IMAGE_COUNT = intValue;
		}
		intValue = configs.optInt("FILTER_TIME_OUT");
		if(!empty(intValue) && intValue>0) {
			appConfig.FILTER_TIME_OUT = intValue;
		}
		intValue = configs.optInt("REFRESH_TIME");
		if(!empty(intValue) && intValue>0) {
			appConfig.REFRESH_TIME = intValue;
		}
		// getBoolean throws when the key is missing or not boolean-like. The empty catch leaves
		// the existing FAVICONS_DISPLAYED value unchanged.
		try {
			appConfig.FAVICONS_DISPLAYED = configs.getBoolean("FAVICONS_DISPLAYED");
		} catch (JSONException e) {
		}

		value = configs.optString("NOTIFICATION_SENDER_ID");
		if(!empty(value)) {
			appConfig.NOTIFICATION_SENDER_ID = value;
		}
		value = configs.optString("NOTIFICATION_SERVER_URL");
		if(!empty(value)) {
			appConfig.NOTIFICATION_SERVER_URL = value;
		}

		intValue = configs.optInt("HELP_MESSAGE_DISPLAY_TIME");
		if(!empty(intValue) && intValue>0) {
			appConfig.HELP_MESSAGE_DISPLAY_TIME = intValue;
		}

		intValue = configs.optInt("VAR_MAX_MEDIA_CELLS");
		if(!empty(intValue) && intValue>0) {
			appConfig.MAX_MEDIA_CELLS = intValue;
		}

		value = configs.optString("URL_PREFIX_REUTERS");
		if(!empty(value)) {
			appConfig.URL_PREFIX_REUTERS = value;
		}
		value = configs.optString("URL_PREFIX_GETTY");
		if(!empty(value)) {
			appConfig.URL_PREFIX_GETTY = value;
		}
		value = configs.optString("URL_PREFIX_INSTAGRAM");
		if(!empty(value)) {
			appConfig.URL_PREFIX_INSTAGRAM = value;
		}
		value = configs.optString("URL_PREFIX_VMIX");
		if(!empty(value)) {
			appConfig.URL_PREFIX_VMIX = value;
		}
		value = configs.optString("URL_PREFIX_YOUTUBE");
		if(!empty(value)) {
			appConfig.URL_PREFIX_YOUTUBE = value;
		}
		value = configs.optString("PLAY_STORE_URL");
		if(!empty(value)) {
			appConfig.PLAY_STORE_URL = value;
		}

		value = configs.optString("VAR_SHARE_HASH");
		if(!empty(value)) {
			appConfig.SHARE_HASH = value;
		}
		value = configs.optString("VAR_ABOUT_DESCRIPTION");
		if(!empty(value)) {
			appConfig.ABOUT_DESCRIPTION = value;
		}
		intValue = configs.optInt("VAR_OVERLAY_COUNT");
		if(!empty(intValue) && intValue>0) {
			appConfig.OVERLAY_COUNT = intValue;
		}

		// Entries are appended to the lists already held by appConfig, and nothing here clears
		// them first. Each call therefore adds to whatever the lists already contain.
		setMediaOrder(configs, appConfig.MEDIA_ORDERING_FIXED, "VAR_MEDIA_ORDERING_FIXED");
		setMediaOrder(configs, appConfig.MEDIA_ORDERING_REPEAT, "VAR_MEDIA_ORDERING_REPEAT");


		// Logged only when every key was processed without an exception reaching
		// parseConfiguration.
		AppLogger.d("ConfigJSONParser", "JSON Parsed");

	}
	/**
	 * Expects VAR_YOUTUBE_USER_NAMES to be an object with a "userNames" array and a "directive"
	 * string. If the outer key is missing, getJSONObject throws before anything changes. Once the
	 * object is found, YOUTUBE_USER_NAMES is reset to an empty list. A later failure, such as a
	 * missing "directive", then leaves the names empty and the directive as it was. A "userNames"
	 * value that is not an array causes a ClassCastException, which is not caught here.
	 */
	private void setYoutubeData(JSONObject configs, AppConfiguration appConfig){
		JSONObject directiveDict =null;
		String directive;
		List<String> userNames = null;
		try {
			directiveDict = configs.getJSONObject("VAR_YOUTUBE_USER_NAMES");
			appConfig.YOUTUBE_USER_NAMES = new ArrayList<String>();
			userNames = new ArrayList<String>();
			// Names are gathered in a local list and assigned only after the directive has been
			// read. A partial list is therefore never published.
			JSONArray array = (JSONArray) directiveDict.get("userNames");
			for (int i = 0; i < array.length(); i++)
				userNames.add(array.getString(i));
			directive = (String) directiveDict.get("directive");
			appConfig.YOUTUBE_DIRECTIVE = directive;
			appConfig.YOUTUBE_USER_NAMES = userNames;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors setYoutubeData for VAR_INSTAGRAM_SEARCH_TERMS with a "searchTerms" array. A failure
	 * after the object is found leaves INSTAGRAM_SEARCH_TERMS as an empty list and
	 * INSTAGRAM_DIRECTIVE unchanged.
	 */
	private void setInstagramData(JSONObject configs, AppConfiguration appConfig){
		JSONObject directiveDict =null;
		String directive;
		List<String> searchTerms = null;
		try {
			directiveDict = configs.getJSONObject("VAR_INSTAGRAM_SEARCH_TERMS");
			appConfig.INSTAGRAM_SEARCH_TERMS = new ArrayList<String>();
			searchTerms = new ArrayList<String>();
			JSONArray array = (JSONArray) directiveDict.get("searchTerms");
			for (int i = 0; i < array.length(); i++)
				searchTerms.add(array.getString(i));
			directive = (String) directiveDict.get("directive");
			appConfig.INSTAGRAM_DIRECTIVE = directive;
			appConfig.INSTAGRAM_SEARCH_TERMS = searchTerms;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Each array element must carry "type", "provider" and "src". An element missing any of these
	 * is skipped, and its MediaOrder is never added to mediaOrderList.
	 */
	private void setMediaOrder(JSONObject configs, List<MediaOrder> mediaOrderList, String orderType){
		final JSONArray array = configs.optJSONArray(orderType);
		if(!empty(array))
		{
			for (int i = 0; i < array.length(); i++)
			{
				try {
					JSONObject order = array.getJSONObject(i);
					MediaOrder mediaOrder = new MediaOrder();
					mediaOrder.mediaType = order.getString("type");
					mediaOrder.mediaProvider = order.getString("provider");
					mediaOrder.mediaSource = order.getString("src");
					mediaOrderList.add(mediaOrder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The filter object maps each handle to an array of filter strings. The keys are taken from
	 * names(), which gives null for an object with no keys, and the empty() check covers that
	 * case. A handle whose value is not an array is skipped.
	 */
	private void setFiltersForTwitterHandles(final JSONObject configs, AppConfiguration appConfig) {
		final JSONObject filtersObject = configs.optJSONObject("VAR_TWITTER_HANDLE_TWEETS_FILTERS");
		if (filtersObject != null) {
			final JSONArray array = filtersObject.names();
			if (!empty(array)) {
				for (int i = 0; i < array.length(); i++) {
					try {
						final String handle = array.getString(i);
						final JSONArray filters = filtersObject.getJSONArray(handle);
						appConfig.TWITTER_HANDLE_TWEETS_FILTERS.put(handle, convertToStringArray(filters));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Treats null and zero-length strings alike, so an explicitly empty JSON string keeps the
	 * default just as a missing key does.
	 */
	private boolean empty(String value){
		return (value == null || value.length() < 1);
	}
	private boolean empty(JSONArray value) {
		return (value == null || value.length() < 1);
	}
	/**
	 * Only null counts as empty here. A value of 0 is rejected by the callers' separate positive
	 * check instead.
	 */
	private boolean empty(Integer value) {
		return (value == null);
	}
	/**
	 * Returns null for null input; otherwise the result has the same length as the input. An
	 * element whose getString fails is left as null in the result rather than being removed.
	 */
	private String[] convertToStringArray(JSONArray jsonArray){
		String[] array = (jsonArray == null) ? null : new String[jsonArray.length()];
		if(array != null){
			for(int i = 0; i< jsonArray.length(); i++){
				try {
					array[i] = jsonArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array;
	}

	/**
	 * Each element is read as a string and parsed with Float.parseFloat. Only JSONException is
	 * caught, so a NumberFormatException from a non-numeric element propagates to the caller.
	 */
	private Float[] convertToFloatArray(JSONArray jsonArray) {
		Float[] array = (jsonArray == null) ? null : new Float[jsonArray.length()];
		if(array != null){
			for(int i = 0; i< jsonArray.length(); i++){
				try {
					array[i] = Float.parseFloat(jsonArray.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array;
	}
}
