/*
 * Static wrappers over android.util.Log: the debug, info, error and verbose methods write only
 * while AutoShow.DEVELOPER_MODE is true, whereas critical writes at info level regardless of that
 * flag.
 */
package com.selvetor.autoshow.util;

import android.util.Log;

import com.selvetor.autoshow.AutoShow;

public class AppLogger {
	public static void d(String TAG, String text) {
		if(AutoShow.DEVELOPER_MODE) {
			Log.d(TAG, text);
		}
	}
	
	public static void i(String TAG, String text) {
		if(AutoShow.DEVELOPER_MODE) {
			Log.i(TAG, text);
		}
	}
	
	public static void e(String TAG, String text) {
		if(AutoShow.DEVELOPER_MODE) {
			Log.e(TAG, text);
		}
	}

	public static void v(String TAG, String text) {
		if(AutoShow.DEVELOPER_MODE) {
			Log.v(TAG, text);
		}
	}

	public static void critical(String TAG, String text) {
		Log.i(TAG, text);
	}

}
