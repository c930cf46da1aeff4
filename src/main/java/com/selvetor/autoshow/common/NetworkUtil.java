/*
 * Checks connectivity through a lazily created shared instance. checkNetworkAvailability stores
 * the context and starts a NetworkManager task; its background step calls isConnected, and its
 * result step shows a long toast when offline. The stored context is shared state that isConnected
 * also overwrites, so the toast uses whichever context was passed last.
 */
package com.selvetor.autoshow.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.util.AppLogger;

public class NetworkUtil {
	
	public interface NetworkDelegate {
		void hasNetworkConnection(boolean network);
	}
	
	private static NetworkUtil instance;
	
	private Context mContext;
	private static String TAG = "NetworkUtil";
	
	public static NetworkUtil getInstance() {
		if (instance == null) {
			instance = new NetworkUtil();
		}
		
		return instance;
	}
	
	public void checkNetworkAvailability(Context context) {
		
		this.mContext = context;
		NetworkManager task = new NetworkManager();
		task.execute();
	}
	
	public Boolean isConnected(Context context) {
		mContext = context;
		AppLogger.d(TAG, "Checking for network connectivity...");
	    ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection still being set up counts as connected, so it reports true.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
        }
	    return false;
	}
	
	public class NetworkManager extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
	
			return isConnected(mContext);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread; nothing is shown when a connection exists.
			if (!result) {
				Toast toast = Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.no_network_connection_toast),
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
	}
	
}
