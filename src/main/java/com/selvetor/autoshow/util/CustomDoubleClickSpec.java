/*
 * Ad spec extending the DoubleClick spec so callers can queue extra parameters with addParameter,
 * which generateParameters then returns ahead of the parent's own.
 */
package com.selvetor.autoshow.util;

import android.content.Context;

import com.google.ads.AdSpec;
import com.google.ads.DoubleClickSpec;

import java.util.ArrayList;
import java.util.List;

public class CustomDoubleClickSpec extends DoubleClickSpec {
	/**
	 * Kept for the object's lifetime and never cleared, so every later generateParameters call
	 * repeats all parameters added so far.
	 */
	private List<AdSpec.Parameter> parameters = new ArrayList<AdSpec.Parameter>();

	public CustomDoubleClickSpec(String key) {
		super(key);

	}

	@Override
	public java.util.List<AdSpec.Parameter> generateParameters(Context context) {
		// Parent parameters follow the custom ones, in a new list on each call.
		List<AdSpec.Parameter> parentParams = super.generateParameters(context);
		List<AdSpec.Parameter> all = new ArrayList<AdSpec.Parameter>(parameters);
		all.addAll(parentParams);

		return all;
	}

	public void addParameter(AdSpec.Parameter parameter) {
		parameters.add(parameter);
	}

}
