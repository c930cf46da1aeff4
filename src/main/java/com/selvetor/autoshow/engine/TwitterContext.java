/*
 * A single enum instance holds Twitter credentials. The consumer values are read from resources
 * when the enum class initializes, and the access token pair lives in the APPFACTORY_PREFERENCES
 * file. saveAccessToken and clear write that pair, and isTwitterAuthenticated tests it.
 * getConfiguration builds a new twitter4j Configuration from it on each call, so a fresh login
 * takes effect with the next Configuration.
 */
package com.selvetor.autoshow.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;

import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter credentials. The consumer key, secret and callback come from string
 * resources; the user's access token is kept in the app preferences, so a login lasts across
 * starts until clear.
 */
public enum TwitterContext {
    INSTANCE;

    /**
     * Read during class initialization, so AutoShow.app must be set before TwitterContext is first
     * used.
     */
    public static final String CONSUMER_KEY = AutoShow.app.getString(R.string.twitter_consumer_key);
    public static final String CONSUMER_SECRET = AutoShow.app.getString(R.string.twitter_consumer_secret);
    public static final String CALLBACK_URL = AutoShow.app.getString(R.string.twitter_callback_url);

    private static final String ACCESS_TOKEN = "twitter_access_token";
    private static final String ACCESS_TOKEN_SECRET = "twitter_access_token_secret";

    /**
     * Fetched on each call rather than kept in a field, so every method reads the current file.
     */
    private SharedPreferences getPreferences() {
        return AutoShow.app.getSharedPreferences(AutoShow.APPFACTORY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True once an access token is saved, until clear.
     */
    public boolean isTwitterAuthenticated() {
        SharedPreferences prefs = getPreferences();
        // Both keys must be present; one without the other counts as logged out.
        return prefs.getString(ACCESS_TOKEN, null) != null
                && prefs.getString(ACCESS_TOKEN_SECRET, null) != null;
    }

    public void saveAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(ACCESS_TOKEN, accessToken.getToken());
        editor.putString(ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
        // commit writes synchronously, so a check right after sees the token.
        editor.commit();
    }

    /**
     * Drops the saved access token; the user is logged out of Twitter.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(ACCESS_TOKEN);
        editor.remove(ACCESS_TOKEN_SECRET);
        editor.commit();
    }

    /**
     * The consumer key and secret, with the access token when one is saved.
     */
    public Configuration getConfiguration() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(CONSUMER_KEY);
        builder.setOAuthConsumerSecret(CONSUMER_SECRET);
        // Without a saved pair, the configuration carries only the consumer key and secret.
        if (isTwitterAuthenticated()) {
            SharedPreferences prefs = getPreferences();
            builder.setOAuthAccessToken(prefs.getString(ACCESS_TOKEN, null));
            builder.setOAuthAccessTokenSecret(prefs.getString(ACCESS_TOKEN_SECRET, null));
        }
        return builder.build();
    }
}
