/*
 * Loads the URL from the "PHOTO_URL" intent extra into a WebView with JavaScript turned on, under
 * a custom navigation title bar. A config flag decides how the view is logged: to Google's tracker
 * with the URL as label and value 1, or to the app's event log as VIEW_PHOTO.
 */
package com.selvetor.autoshow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.GoogleEventTracker;

public class WebViewActivity extends Activity {
	
	private final String TAG = "WebViewActivity";
	
	@SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);

        //custom title bar with the navigation layout
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.photo_webview);
        // The custom title feature is requested before setContentView and set only after it. The
        // navigation bar layout can be installed only in that order.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.webview_nav_bar);

        String urlToLoad = getIntent().getExtras().getString("PHOTO_URL");
        AppLogger.d(TAG, "loading url: " + urlToLoad);
        
		if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(AutoShow.app.getBaseContext(),
					"View", "Photo", urlToLoad, 1L);
		} else {
			EventLogging.getInstance().logEvent(new Event("VIEW_PHOTO", "-1", null, null));
		}

        WebView webView  = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlToLoad);
    }
    
    /**
     * Ignores which view was clicked, so any view routed to this handler finishes the activity.
     */
    public void onClick(View v) {
        this.finish();
    }

}
