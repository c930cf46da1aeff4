/*
 * Saves identity and security session values to private SharedPreferences files and reads them
 * back. Identity data (visitor id, login user id and the last seen build number) live in the file
 * named by IDENTITY_SESSION_KEY, and the API secret lives in the file named by
 * SECURITY_SESSION_KEY. Every write uses commit, so it is finished before the method returns.
 * getValueForKey backs most reads and gives null for a missing key.
 */
package com.selvetor.autoshow.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSessionStore {

    public static final String IDENTITY_SESSION_KEY = "identity-session";
    public static final String SECURITY_SESSION_KEY = "security-session";
    private static final String APP_BUILD = "app-build";
    private static final String SECRET_KEY = "secKey";
    public static final String USER_ID = "uid";
    public static final String USER_NAME = "name";
    private static final String VISITOR_ID = "vid";

    public static final String TAG = "AppSessionStore";

    /**
     * Returns commit's result, which is true only if the value was written to storage.
     */
    public static boolean saveSecureApiInfo(String dataString, Context application) {
        AppLogger.d(TAG, "saving security key " + application.getApplicationContext().toString());
        SharedPreferences sharedPref = application.getApplicationContext().getSharedPreferences(SECURITY_SESSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SECRET_KEY, dataString);
        return editor.commit();
    }

    public static String getSecureApiInfo(Context applicationContext) {
        return getValueForKey(SECURITY_SESSION_KEY, SECRET_KEY, applicationContext);
    }

    /**
     * Reads visitors.wapoVisitor.id from the response. If either object is missing, getJSONObject
     * throws, nothing is stored and null is returned. If only the id is missing, optString gives
     * an empty string, which is stored and returned.
     */
    public static String saveIdentityVisitorInfo(JSONObject response, Context application) {

        String retval = null;
        try {
            retval = response.getJSONObject("visitors").getJSONObject("wapoVisitor").optString("id");
            SharedPreferences sharedPref = application.getApplicationContext().getSharedPreferences(IDENTITY_SESSION_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(VISITOR_ID, retval);
            editor.commit();
        } catch (JSONException e) {
            if (AutoShow.DEVELOPER_MODE) {
                Log.e(TAG, e.getMessage());
            }
        }

        return retval;
    }

    // Store the login's user id in SharedPreferences
    public static String saveIdentityUserInfo(JSONObject response, Context application) {

        String retval = null;

        // Catches any Exception, not only JSONException, so both a null response and a missing
        // login object end with null returned and nothing stored.
        try {
            retval = response.getJSONObject("login").optString("id");
            SharedPreferences sharedPref = application.getApplicationContext().getSharedPreferences(IDENTITY_SESSION_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(USER_ID, retval);
            editor.commit();
        } catch (Exception e) {
            if (AutoShow.DEVELOPER_MODE) {
                Log.e(TAG, e.getMessage());
            }
        }

        return retval;
    }

    public static int saveAppBuildVersion(Context application) {
        int buildVersion = AutoShow.getVersionCode(application);
        SharedPreferences sharedPref = application.getApplicationContext().getSharedPreferences(IDENTITY_SESSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(APP_BUILD, buildVersion);
        editor.commit();
        return buildVersion;
    }

    /**
     * Returns true only on an upgrade. On the first run no build is stored, so the current one is
     * saved and false is returned. With 5 stored and 7 current, 7 is saved and true is returned.
     * With 7 stored and 7 current, or 8 stored and 7 current, nothing is written and false is
     * returned.
     */
    public static boolean updateAppBuildVersion(Context application) {
        boolean bretVal = false;

        if (!appBuildVersionExists(application)) {
            AppSessionStore.saveAppBuildVersion(application);
        } else {
            int stoVal = getAppBuildVersion(application);
            int buildVal = AutoShow.getVersionCode(application);
            if (stoVal < buildVal) {
                AppSessionStore.saveAppBuildVersion(application);
                bretVal = true;
                if (AutoShow.DEVELOPER_MODE) {
                    Log.i(TAG, "The application has been upgraded");
                }
            }
        }

        return bretVal;
    }

    /**
     * sessionType names the preferences file and every key in it is removed. Clearing
     * IDENTITY_SESSION_KEY drops the visitor id, user id and build number together, so the next
     * updateAppBuildVersion treats the run as a first run.
     */
    public static void clear(String sessionType, Context applicationContext) {
        SharedPreferences sharedPref = applicationContext.getApplicationContext().getSharedPreferences(sessionType, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    public static String getValueForKey(String sessionType, String key, Context applicationContext) {
        SharedPreferences sharedPref = applicationContext.getApplicationContext().getSharedPreferences(sessionType, Context.MODE_PRIVATE);

        String retVal = null;

        if (sharedPref != null) {
            retVal = sharedPref.getString(key, null);
        }

        return retVal;
    }

    public static String getIdentityUserId(Context context) {
        return getValueForKey(IDENTITY_SESSION_KEY, USER_ID, context);
    }

    /**
     * Returns 0 when no build number is stored; the int is boxed into the Integer result.
     */
    public static Integer getAppBuildVersion(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(IDENTITY_SESSION_KEY, Context.MODE_PRIVATE);

        int retVal = 0;

        if (sharedPref != null) {
            retVal = sharedPref.getInt(APP_BUILD, 0);
        }

        return retVal;
    }

    /**
     * A stored build of 0 cannot be told apart from no stored build, so it counts as missing.
     */
    public static boolean appBuildVersionExists(Context context) {
        boolean bretVal = false;

        int build = getAppBuildVersion(context);
        if (build != 0) {
            bretVal = true;
        }

        return bretVal;
    }

    public static boolean identityLoginExists(Context context) {
        boolean bretVal = false;

        // Any non-null user id counts, including an empty string saved by saveIdentityUserInfo.
        String session = getValueForKey(IDENTITY_SESSION_KEY, USER_ID, context);
        if (session != null) {
            bretVal = true;
        }

        return bretVal;

    }

    /**
     * service is used as the preferences file name and USER_ID is read from that file, so passing
     * IDENTITY_SESSION_KEY gives the same answer as identityLoginExists.
     */
    public static boolean loggedIntoService(String service, Context context) {
        boolean bRet = false;
        String loggedIn = getValueForKey(service, USER_ID, context);
        if (loggedIn != null) {
            bRet = true;
        }
        return bRet;
    }

    public static String getIdentityVisitorId(Context context) {
        return getValueForKey(IDENTITY_SESSION_KEY, VISITOR_ID, context);
    }

    public static boolean isLoggedIn(Context context) {
        return identityLoginExists(context);
    }
}
