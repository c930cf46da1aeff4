/*
 * Opens the Twitter list screen with an intent built on the application's base context and flagged
 * NEW_TASK, so a non-activity context can start it.
 */
package com.selvetor.autoshow.util;

import android.content.Context;
import android.content.Intent;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.activity.TwitterListViewActivity;

public class IntentUtil {
    public static void goToTwitterListActivity(Context contxt){
    	 Intent nIntent = new Intent(AutoShow.app.getBaseContext(), TwitterListViewActivity.class);
     	 nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	 contxt.startActivity(nIntent);
   }
}
