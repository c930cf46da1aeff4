package com.selvetor.autoshow.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the first-visit help overlay. It moves only on taps: swipes are not taken, so every
 * touch goes to the help page, whose click listener (MainScreenListActivity) advances the pager
 * or, on the last page, closes the overlay.
 */
public class HelpViewPager extends ViewPager {

	public HelpViewPager(Context context) {
		super(context);
	}

	public HelpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never steals the touch from the page, even while a page change still settles.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No dragging between pages.
		return false;
	}
}
