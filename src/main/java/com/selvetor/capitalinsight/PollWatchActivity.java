/*
 * Activity that inherits all behavior from SplashActivity; its onCreate only calls the superclass
 * version.
 */
package com.selvetor.capitalinsight;

import android.os.Bundle;

import com.selvetor.autoshow.activity.SplashActivity;

public class PollWatchActivity extends SplashActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
