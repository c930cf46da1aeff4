/*
 * Opens the video at a grid position in whatever app handles its URL, then records the view in
 * Google Analytics or through EventLogging, depending on config.
 */
package com.selvetor.autoshow.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.server.EventLogging;

public class VideoViewBroker {
	static String TAG = "VideoViewBroker";
	
	public static void handleVideoView(Activity callingActivity, int position) {
		
		// The media at this position must be a Video, or the cast throws ClassCastException.
		Video video = (Video)AutoShow.mediaManager.getMedia(position);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getDefaultUrl()));
		callingActivity.startActivity(browserIntent);
		
		if(AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()){
			GoogleEventTracker.logEvent( AutoShow.app.getBaseContext(), GoogleEventTracker.VIEW_CATEGORY, "Video", video.getDefaultUrl(), 1L);
		}else{
			EventLogging.getInstance().logEvent(new Event("VIEW_VIDEO","-1", null, null));
		}
		
		
	}
}
