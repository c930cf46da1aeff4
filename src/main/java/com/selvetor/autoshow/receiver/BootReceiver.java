/*
 * Starts EventService whenever a broadcast reaches this receiver; the intent's action is never
 * checked, so any broadcast routed here starts the service.
 */
package com.selvetor.autoshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvetor.autoshow.service.EventService;
import com.selvetor.autoshow.util.AppLogger;

public class BootReceiver extends BroadcastReceiver {
	static String TAG="BootReceiver";
	public static final int INTERVAL= 1000 * 60 * 1; //Every 60 seconds. Interval=1000*60*[X] is X minute(s)
	
	
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	AppLogger.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Booter: onReceive");
    	// If the service is already running, startService delivers another start request to it
    	// rather than creating a second one.
    	context.startService(new Intent(context, EventService.class));    	
    }
}
