/*
 * Started Android service whose only work is logging a running message; binding is refused by
 * returning null.
 */
package com.selvetor.autoshow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvetor.autoshow.util.AppLogger;

public class EventService extends Service {
	static String TAG = "EventService";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>Event Service: running" );		 
		// START_STICKY asks the system to recreate the service after killing it.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
