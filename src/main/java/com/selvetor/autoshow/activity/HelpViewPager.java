/*
 * ViewPager subclass with only the XML-inflation constructor; paging and tap handling come from
 * ViewPager and the listener set on its pages.
 */
package com.selvetor.autoshow.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the first-visit help overlay; a tap on a page goes to its click listener
 * (MainScreenListActivity), which advances the pager or, on the last page, closes the overlay.
 */
public class HelpViewPager extends ViewPager {

	public HelpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
