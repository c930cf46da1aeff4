/*
 * Strips HTML tags from text and builds signed request data through one lazily created SecureApi
 * shared by all callers. sign and getSignedServerUrl each set the shared instance's algorithm,
 * HmacSHA256 and HmacSHA1 respectively, just before using it, so the algorithm in effect is
 * whichever was set last. Signing errors are caught and logged only in developer mode. A failed
 * signing then gives an empty signature.
 */
package com.selvetor.autoshow.common;

import android.os.Build;
import android.util.Log;

import com.evrerel.security.SecureApi;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.UserContext;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods for HTML flattening and request signing.
 */
public class CommonUtil {		
	
	public static final String TAG = "CommonUtil";
	
	private static final String EMPTY = "";
	/**
	 * This is a non-greedy match from < to the nearest >, so "<b>hi</b>" flattens to "hi" rather
	 * than losing everything between the first < and the last >.
	 */
	private static final String CHARS = "\\<.*?>";
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final String HMAC_SHA256 = "HmacSHA256";
	private static final String ANDROID = "Android";
	
	private static SecureApi secureApiInstance;
	
	public static String flattenHtml(String body) {
		// A null body is returned unchanged as null.
		if(body != null) {
			body = body.replaceAll(CHARS, EMPTY);
		}
		return body;
	}	
	
	public static SecureApi getSecureApiInstance() {
		// The instance is created on the first call and reused afterwards, so the algorithm
		// setting carries over between calls.
		if (secureApiInstance == null) {
			secureApiInstance = new SecureApi();
		}
		return secureApiInstance;
	}		

	/** Signs the given string with HmacSHA256 using SecureApi
	* @param paramsToSign the data to be signed
	* @return String representation of signature, empty if signing failed.
	*/
	public static String sign(String paramsToSign){
		try {
        	// If setting the algorithm fails, signing still goes ahead with whatever algorithm the
        	// shared instance already had.
        	getSecureApiInstance().setAlgorithm(HMAC_SHA256);
        } catch (NoSuchAlgorithmException e) {
        	if(AutoShow.DEVELOPER_MODE){		
        		Log.e(TAG, e.getMessage());	
        		}
        }
        
        String sig = EMPTY;
        try {
        	sig = getSecureApiInstance().sign(paramsToSign);
        } catch (Exception e) {
        	if(AutoShow.DEVELOPER_MODE){		
        		Log.e("AuthoShow", e.getMessage());	
        		}
        }
        
        return sig;
	}

	public static String getSignedServerUrl(HashMap<String, String> params) {
        // sign it all
        try {
        	// As in sign, a failure here leaves the previously set algorithm in place for the
        	// signParams call below.
        	getSecureApiInstance().setAlgorithm(HMAC_SHA1);
        } catch (NoSuchAlgorithmException e) {
        	if(AutoShow.DEVELOPER_MODE){
        		Log.e(TAG, e.getMessage());	
        	}
        }
        
        // add user and device info
        UserContext userContext = AutoShow.userContext;
        
        // A map passed in by the caller is filled in place, so after the call the caller's map
        // also holds the user, device, build, client and timestamp entries.
        if(params == null){
        	params = new HashMap<String, String>();
        }
        
        if(userContext.getToken() != null){
        	params.put("uid", userContext.getToken());
        }
        if(userContext.getVisitorId() != null){
        	params.put("visid", userContext.getVisitorId());
        }
        if(userContext.getDeviceId() != null){
        	params.put("deviceId", userContext.getDeviceId());
        }
        params.put("osBuild", ANDROID + Build.VERSION.RELEASE);
        params.put("appBuild", AutoShow.getVersion(AutoShow.app));
        
        String timeStamp = getSecureApiInstance().getTimestamp();
	    String api_sig = "";
	    
        // The client id and timestamp go into the map before signParams runs, so the signature
        // covers them along with every other entry.
        params.put("client_id", AutoShow.app.getResources().getString(R.string.trove_client_id));
        params.put("ts", timeStamp);
        
        try {
        	api_sig = getSecureApiInstance().signParams(userContext.getApiKey(), params);
        } catch (Exception e) {
        	if(AutoShow.DEVELOPER_MODE){
        		Log.e(TAG, e.getMessage()+"");	
        	} 	
        }
        // api_sig always comes first. The remaining pairs follow in HashMap iteration order, with
        // null values left out, keys not encoded and values URL-encoded. If signing failed, this
        // gives "api_sig=" with an empty value.
        String serverUrl = "api_sig=" + api_sig;
        // put params if any
        for (Map.Entry<String, String> entry : params.entrySet()) {
	    	if (entry.getValue() != null) {
	    		serverUrl += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
	    	}
	    }
        return serverUrl;
    }
}
