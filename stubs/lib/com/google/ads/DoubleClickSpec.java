// Stand-in for the ads SDK's DoubleClickSpec (googleadmobadssdk), which is not served by Maven
// Central: an ad specification for one DoubleClick key.
package com.google.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DoubleClickSpec implements AdSpec {
	private final String key;

	public DoubleClickSpec(String key) {
		this.key = key;
	}

	/**
	 * The key of this specification and the package of the app asking for the ad.
	 */
	public List<AdSpec.Parameter> generateParameters(Context context) {
		List<AdSpec.Parameter> parameters = new ArrayList<AdSpec.Parameter>();
		parameters.add(new AdSpec.Parameter("k", key));
		parameters.add(new AdSpec.Parameter("app", context.getPackageName()));
		return parameters;
	}
}
