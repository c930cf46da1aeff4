/*
 * Opens web content in an external app via ACTION_VIEW. handleWebView does so only when the
 * internalWebView preference is false and otherwise does nothing; handleNewsContentWebView reads
 * the same preference but only logs it, records a VIEW_ARTICLE event with the item's content and
 * channel ids, and always opens the item's URL.
 */
package com.selvetor.autoshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.server.EventLogging;

public class WebViewBroker {
	static String TAG = "WebViewBroker";
	
	public static void handleWebView(Activity callingActivity, String url) {
		// Both methods read the private "autoshow-preferences" file, where a missing
		// internalWebView key counts as false.
		SharedPreferences prefs = callingActivity.getSharedPreferences("autoshow-preferences", Context.MODE_PRIVATE);
		boolean internalWebview = prefs.getBoolean("internalWebView", false);
		if(!internalWebview) {
			callingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
	
	public static void handleNewsContentWebView(Activity callingActivity, int position, boolean isOfficialNews) {
		// The media at this position must be a Content, or the cast throws.
		Content newsItem = (Content)AutoShow.mediaManager.getMedia(position);
		
		SharedPreferences prefs = callingActivity.getSharedPreferences("autoshow-preferences", Context.MODE_PRIVATE);
        boolean internalWebview = prefs.getBoolean("internalWebView", false);
        
        AppLogger.d(TAG, "INTERNAL WEBVIEW PREF = " + internalWebview);
        
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getUrl()));
        
		EventLogging.getInstance().logEvent(new Event("VIEW_ARTICLE",newsItem.getContentId(), newsItem.getChannelId(), null));
        
        callingActivity.startActivity(browserIntent);
	}
}
