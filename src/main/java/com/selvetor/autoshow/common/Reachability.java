/*
 * Synchronous connectivity check that returns true only when the active network exists, is
 * available and is connected.
 */
package com.selvetor.autoshow.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;

public class Reachability {

	public final static String TAG = "Reachability";
	
	 /**
	 * @param context activity context
	 * @return returns if the network is reachable or not.
	 */
	public static boolean checkInternetConnectivity(Context context) {

			// A null context, a missing connectivity service or an exception during the check all
			// give false; the exception is logged only in developer mode.
			if (context != null) {
				ConnectivityManager connec =(ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connec != null) {
					try {
						if (connec.getActiveNetworkInfo() != null && connec .getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()) { 
							return true;
						}
					} catch (Exception e) {
						if (AutoShow.DEVELOPER_MODE) {
							Log.e(TAG, "error in checking for internet availability");
						}
					}
				}
			}
			return false;
	    }
}
