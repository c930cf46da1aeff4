/*
 * Shows a full-screen splash layout with no title bar. After splashDelay milliseconds, a Timer
 * thread closes the splash and starts AutoShowTabActivity.
 */
package com.selvetor.autoshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvetor.autoshow.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				finish();
				Intent mainIntent = new Intent().setClass(
						SplashActivity.this, AutoShowTabActivity.class);
				startActivity(mainIntent);
			}
		};
		timer = new Timer();
		timer.schedule(task, splashDelay);
	}

	/**
	 * A splash left before the delay opens nothing; the timer's thread ends.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private Timer timer;

	/**
	 * The delay is in milliseconds, so the splash shows for 1.5 seconds.
	 */
	private long splashDelay = 1500;
}
