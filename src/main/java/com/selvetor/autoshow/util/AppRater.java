/*
 * Counts app launches in the shared preferences and shows a rating dialog once the count reaches
 * the threshold. app_launched checks the opt-out flag, then bumps and stores the count before
 * calling showRateDialog. The dialog's three buttons write back to the same preferences: Rate and
 * Cancel set the opt-out flag through stopAsking, and Later resets the count to zero.
 */
package com.selvetor.autoshow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;

/**
 * Counts launches in the app preferences and, every LAUNCHES_UNTIL_PROMPT launches, asks the user
 * to rate the app until the user rates it or declines.
 */
public class AppRater {

	private static final String TAG = "AppRater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final String LAUNCH_COUNT = "apprater_launch_count";
	private static final String DONT_SHOW_AGAIN = "apprater_dont_show_again";

	/**
	 * context must be able to show a dialog, such as an Activity.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AutoShow.APPFACTORY_PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The count is saved before the check, so the fifth launch is the first to prompt. Closing
		// the dialog without a button leaves the count at 5 or more, so the next launch prompts
		// again.
		int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LAUNCH_COUNT, launchCount);
		// commit writes synchronously, so the new count is stored before any dialog appears.
		editor.commit();
		AppLogger.d(TAG, "launch count " + launchCount);

		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getString(R.string.app_name));
		dialog.setContentView(R.layout.rating);

		dialog.findViewById(R.id.buttonRate).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag is set before the store opens, so rating ends the prompts for good.
				stopAsking(prefs);
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(AutoShow.appConfig.getPLAY_STORE_URL())));
				dialog.dismiss();
			}
		});
		// Later starts the count again, so the prompt comes back after as many launches.
		dialog.findViewById(R.id.buttonRemind).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(LAUNCH_COUNT, 0);
				editor.commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.buttonCancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stopAsking(prefs);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Once this flag is true, app_launched returns at its first check on every later launch and
	 * stops counting.
	 */
	private static void stopAsking(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(DONT_SHOW_AGAIN, true);
		editor.commit();
	}
}
