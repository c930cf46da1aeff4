/*
 * Shows a splash screen for the live stream and hands the stream's URL to another app to play.
 * playVideo, taking a View as click handlers do, either goes straight to startPlayActivity or asks
 * for confirmation first, depending on a string resource. Opening the splash and each successful
 * play start log one event, sent to the Google tracker or to the app's own event log.
 */
package com.selvetor.autoshow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.GoogleEventTracker;

/**
 * This activity connects with a landing
 * screen where the live stream is played
 */
public class LiveTabActivity extends Activity{
    
	private final String TAG = "LiveTabActivity";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    AppLogger.d(TAG,"loading webview with live url");    
	    setContentView(R.layout.livesplash);
	    
	    if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(getBaseContext(), "View", "LiveSplash", "", 0L);
	    } else {
	    	EventLogging.getInstance().logEvent(new Event("VIEW_LIVE","-1",null,null));
	    }
	    
	}
	
	public void playVideo(View view){
		// Captured as final so the dialog's button listener can pass it on later.
		final Context baseContext = getBaseContext();
		// Non-numeric resource text makes parseInt throw before either branch runs.
		String liveUrlDirect = getResources().getString(R.string.live_url_direct);
		// Above zero plays at once; otherwise the user confirms in a dialog first.
		int INT_LIVE_URL_DIRECT = Integer.parseInt(liveUrlDirect);
		
		if(INT_LIVE_URL_DIRECT > 0){
			startPlayActivity(baseContext);
		} else {		
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int whichButton) {
					startPlayActivity(baseContext);
				}
			})
			.setNegativeButton(R.string.cancel_title, new DialogInterface.OnClickListener() {
				// Cancel does nothing beyond closing the dialog.
				public void onClick(DialogInterface dialog, int which){}
			})
			.setMessage(R.string.youtube_dialog).create();
			dialog.show();
		}
	}

	void startPlayActivity(Context baseContext) {
		// Requests a collection before handing off to the player; the VM may ignore it.
		System.gc();
		// With no app to handle the live URL, nothing plays and no play event is logged.
		try { 
		    // The URL is read from app config at call time, not from a resource.
		    Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(AutoShow.appConfig.getLIVE_URL())); 
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		  return;
		}
		
		if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
			GoogleEventTracker.logEvent(baseContext, "View", "LivePlay", "", 0L);
	    } else {
	    	EventLogging.getInstance().logEvent(new Event("VIEW_LIVE_PLAY","-1",null,null));
	    }
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		setTitle("Live");
		
	}

}
