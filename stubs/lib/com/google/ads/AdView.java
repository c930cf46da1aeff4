// Stand-in for the ads SDK's AdView (googleadmobadssdk), which is not served by Maven Central. There
// is no ad server: a received ad is a plain banner, a solid colour with the word "Ad". A layout
// declares it with the attributes adUnitId and loadAdOnCreate in the namespace NAMESPACE; with
// loadAdOnCreate="true" it loads an ad as soon as it is made.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This stub is a TextView, while the SDK's AdView is a RelativeLayout. The adSize attribute is
 * never read.
 */
public class AdView extends TextView implements Ad {
	public static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.google.ads";
	private static final int BANNER_COLOR = Color.rgb(0x33, 0x66, 0x99);

	private final String adUnitId;
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adUnitId = attrs.getAttributeValue(NAMESPACE, "adUnitId");
		if (attrs.getAttributeBooleanValue(NAMESPACE, "loadAdOnCreate", false)) {
			loadAd(new AdRequest());
		}
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Serves the request and reports the result to the listener set at that time, later on the
	 * main thread, as an ad arrives after the request is made.
	 */
	public void loadAd(AdRequest request) {
		// The request's contents are ignored, unlike in the SDK; only the ad unit id and the
		// network state decide the result.
		final AdRequest.ErrorCode error;
		if (adUnitId == null || adUnitId.length() == 0) {
			error = AdRequest.ErrorCode.INVALID_REQUEST;
		} else if (!isConnected()) {
			error = AdRequest.ErrorCode.NETWORK_ERROR;
		} else {
			error = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (error == null) {
					setGravity(Gravity.CENTER);
					setTextColor(Color.WHITE);
					setBackgroundColor(BANNER_COLOR);
					setText("Ad");
					if (adListener != null) {
						adListener.onReceiveAd(AdView.this);
					}
				} else if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, error);
				}
			}
		});
	}

	private boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
