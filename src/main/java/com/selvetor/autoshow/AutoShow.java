/*
 * Holds app-wide state for an Android application and offers static helpers around it. onCreate
 * stores the application instance, the configuration, the media manager and a shared typeface in
 * static fields, and the other static helpers reach the app through those fields, so they work
 * only after onCreate has run. registerForPush drives GCM registration in two stages: with no
 * registration id it asks GCM for one; with an id that the app server does not yet know, a
 * background task registers it there and drops the GCM registration if that fails. The remaining
 * helpers read version data, look up methods by reflection, show a network toast and pick the
 * external files directory. The instance fields carry an auth token, a media type filter and a
 * refresh flag, read and written through plain accessors.
 */
package com.selvetor.autoshow;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.model.UserContext;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.ServerUtilities;

import java.io.File;
import java.lang.reflect.Method;

public class AutoShow extends Application {
	
	public static final String APPFACTORY_PREFERENCES = "autoshow-preferences"; // name of preferences file
	public static final String TAG = "AuthoShow";

    public static final String IMAGE_CACHE_DIR = "autoshow";
	
	/**
	 * Null until onCreate runs; getExternalStorage and getApplication read it directly.
	 */
	public static Application app = null;
	public static UserContext userContext = null;
	public static MediaManager mediaManager = null;
	public static AppConfiguration appConfig = null;
    public static Handler mHandler = new Handler();
    public static String appInstanceTag = null;

    public static boolean DEBUG = false;
    public static boolean DEVELOPER_MODE = false;

    /**
     * getExternalStorage returns null while this is false.
     */
    public static boolean RECENT_VERSION = false;

    public static boolean FACEBOOK_FAN_PAGE = false;

    public static boolean NEED_FACEBOOK = false;

    public static Typeface typeface;

    private String reutersAuthToken;
    private SparseBooleanArray mediaTypeFilter;
    private boolean refreshInProgress = false;


	/**
     * Startup initialization code
     */
	@Override
    public void onCreate() {
    	super.onCreate();
    	// Stored first so the later setup steps and any static caller can already reach the
    	// application context.
    	app = this;
        appConfig = AppConfiguration.getInstance(this);
    	mediaManager = MediaManager.getInstance();

        // Loaded once here so every screen can share the same Typeface object instead of reading
        // the asset again.
        typeface = Typeface.createFromAsset(getAssets(), AppConfiguration.FONT_NAME);
    }

    /**
     * Push registration with the configured sender and notification server, so
     * MainScreenListActivity.afterConfiguration calls it once the configuration is applied.
     */
    public void registerForPush() {
        String inInstance = getResources().getString(R.string.appinstance_in_instance);
        // Push is enabled only by a resource value of "true", ignoring case and surrounding
        // spaces; " TRUE " passes, "yes" does not.
        if (inInstance != null && inInstance.trim().equalsIgnoreCase("true")) {
            final String regId = GCMRegistrar.getRegistrationId(this);
            AppLogger.i(TAG, "Registration with registrar, reg id = " + regId);
            // An empty id means the device has no GCM registration yet; register only starts the
            // request, and the id is not available when this method returns.
            if (regId.equals("")) {
                // automatically registers application on startup.
                AppLogger.i(TAG, "Registering with registrar for new id");
                GCMRegistrar.register(this, appConfig.getNOTIFICATION_SENDER_ID());
            } else {
                // reinit iff this device is not already registered on the server
                if (GCMRegistrar.isRegisteredOnServer(this)) {
                    AppLogger.i(TAG, "Already registered.");
                } else {
                    final Context context = this;
                    // Server registration is network work, so it runs in an AsyncTask instead of
                    // on the calling thread.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            AppLogger.i(TAG, "Registering with selvetor server");
                            boolean registered = ServerUtilities.register(context, regId);
                            if (!registered) {
                                // At this point all attempts to register with the app
                                // server failed, so we need to unregister the device
                                // from GCM - the app will try to register again when
                                // it is restarted.
                                GCMRegistrar.unregister(context);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Clears the field so it is non-null only while a registration task is
                            // pending.
                            mRegisterTask = null;
                        }
                    };
                    mRegisterTask.execute(null, null, null);
                }
            }
        }
    }

    /**
     * References the pending app-server registration task; null when none is running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask = null;

	@Override
    public void onLowMemory() {
    	super.onLowMemory();

    }

    @Override
    public void onTerminate() {
    	super.onTerminate();
    	
    }

    public static String getVersion(Context context) {

        // Stays "" when the package info cannot be read.
        String version = "";
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (i != null) {
                version = i.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // was not able to retrieve the package name
            Log.e(AutoShow.TAG, "was not able to retrieve the version number");
        }
        return version;
    }

    public static int getVersionCode(Context context) {

        // Stays 0 when the package info cannot be read, so callers cannot tell a failed lookup
        // from a real code of 0.
        int version = 0;
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (i != null) {
                version = i.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // was not able to retrieve the package name
            Log.e(AutoShow.TAG, "was not able to retrieve the version number");
        }
        return version;

    }

    public static Method getMethod(Class<?> classObject, String methodName) {
        Method method = null;

        try {
            // Matches only public methods, inherited ones included, that take exactly one boolean
            // parameter; on any failure it returns null, so callers must check for null before
            // invoking.
            method = classObject.getMethod(methodName, new Class[]{boolean.class});

        } catch (NoSuchMethodException nsme) {
            // method was not found
            Log.i(AutoShow.TAG, "Can't get method "+classObject.toString()+"."+methodName);
            method = null;
        } catch (Exception e) {
            // unknown error
            Log.e(AutoShow.TAG, "Error while using reflection to get method "+classObject.toString()+"."+methodName, e);
            method = null;
        }
        return method;
    }

    public static void networkUnavailable(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

	public static File getExternalStorage()  {
        // getExternalFilesDir can itself return null when shared storage is unavailable, so
        // callers must handle null on both branches.
        if ( RECENT_VERSION )
            return app.getExternalFilesDir(null);
        else return null;
	}

    public static Application getApplication() {
        return app;
    }

    /**
     * These accessors work on instance fields, not statics, so callers need the AutoShow instance,
     * for example by casting the value of getApplication.
     */
    public String getReutersAuthToken() {
        return reutersAuthToken;
    }

    public void setReutersAuthToken(String reutersAuthToken) {
        this.reutersAuthToken = reutersAuthToken;
    }

    public boolean isRefreshInProgress() {
        return refreshInProgress;
    }

    public void setRefreshInProgress(boolean refreshInProgress) {
        this.refreshInProgress = refreshInProgress;
    }

    public SparseBooleanArray getMediaTypeFilter() {
        return mediaTypeFilter;
    }

    public void setMediaTypeFilter(SparseBooleanArray mediaTypeFilter) {
        this.mediaTypeFilter = mediaTypeFilter;
    }
}
