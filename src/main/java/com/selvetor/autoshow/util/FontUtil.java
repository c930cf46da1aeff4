/*
 * Applies one typeface to a view tree. Both entry points resolve a Typeface, either the app-wide
 * one or one freshly loaded from an asset, and pass it to applyTypeface, which walks view groups
 * depth-first and sets it on every TextView it finds.
 */
package com.selvetor.autoshow.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.autoshow.AutoShow;

/**
 * Sets a typeface on a TextView, or on every TextView inside a view group.
 */
public class FontUtil {

	/**
	 * Uses the app's typeface, loaded in AutoShow.onCreate.
	 */
	public static void applyFont(View view) {
		applyTypeface(view, AutoShow.typeface);
	}

	/**
	 * fontName is the asset path of the font file.
	 */
	public static void applyFont(Context context, View view, String fontName) {
		// Loads a new Typeface from the asset on every call.
		applyTypeface(view, Typeface.createFromAsset(context.getAssets(), fontName));
	}

	/**
	 * Subclasses of TextView, such as buttons, match the first branch; any other leaf view is left
	 * unchanged.
	 */
	private static void applyTypeface(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(group.getChildAt(i), typeface);
			}
		}
	}
}
