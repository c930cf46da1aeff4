// Stand-in for the ads SDK's AdRequest (googleadmobadssdk), which is not served by Maven Central: a
// request for one ad, and the reasons a request fails.
package com.google.ads;

public class AdRequest {

	/**
	 * There are only two codes here, while the SDK's ErrorCode also has NO_FILL and
	 * INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		/** The request cannot be served as made, e.g. the view has no ad unit id. */
		INVALID_REQUEST,
		/** The device has no network connection. */
		NETWORK_ERROR
	}
}
