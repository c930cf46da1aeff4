package com.selvetor.autoshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.engine.TwitterAuthenticationActivity;

public final class CommonUtilities {

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "CommonUtilities";
	
	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Intent action used to broadcast a message to be displayed.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.selvetor.appstream.DISPLAY_MESSAGE";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * 
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text from the
		// EXTRA_MESSAGE extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Asks before starting Twitter authentication; contxt is the context the dialog is shown on
	 * and must be able to host a dialog, such as an Activity.
	 */
	static public void showTwitterLogin(final Context contxt, final String callingActivity) {
    	AlertDialog.Builder builder = new AlertDialog.Builder( contxt);
    	builder.setMessage("Login to Twitter?")
    	       .setTitle("Twitter Authentication Needed");
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   Intent intent = new Intent(AutoShow.app.getBaseContext(), TwitterAuthenticationActivity.class);
    	               // The authentication activity receives the caller's name under the
    	               // "intent_activity" extra.
    	               intent.putExtra("intent_activity", callingActivity);
    	               contxt.startActivity(intent);
    	        	   
    	           }
    	       });
    	// Declining only dismisses the dialog; nothing is stored, so the prompt can appear again
    	// on the next call.
    	builder.setNegativeButton("No thanks!", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	builder.show();		
	}

}
