/*
 * Registers the device and logs users in against an identity server, keeping the results in the
 * shared AutoShow.userContext and in AppSessionStore. The constructor builds the static URLs once
 * from appConfig, sets the device id and API key, then either reuses a stored visitor id or calls
 * getVisitorId to fetch one. getLoginId posts signed credentials, saves the returned user id as
 * the token, registers it with the SOTU server and resets the content caches. logout clears the
 * stored session and puts the user back on the anonymous visitor id; every request blocks the
 * calling thread.
 */
package com.selvetor.autoshow.server;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppSessionStore;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.model.UserContext;
import com.selvetor.autoshow.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the login session with the Identity Server.
 * 
 * The visitor id is cached inside the device storage and the userContext.
 * The user id returned at login is stored as the token in the userContext.
 */
public class IdentityLogin {
	
	public static String TAG = "IdentityLogin";

	/**
	 * Sent as "version" in the login body only.
	 */
	public static String IDENTITY_API_VERSION = "2";
	/**
	 * Sent as device_type in both the visitor and the login request.
	 */
	public static String DEVICE_TYPE = "ANDROID";
	
	/**
	 * User id from a successful getLoginId on this instance; once set, getLoginId returns true
	 * without a request, but login creates a new instance each call, so the cache lives only as
	 * long as one object.
	 */
	private String wapoToken = null;
	
	/**
	 * Set only by getVisitorId; the constructor's local visitorId shadows it, so a stored id
	 * leaves this field null.
	 */
	private String visitorId = null;
	
	/**
	 * These URLs are static and filled by setUrls on the first construction; a null
	 * IDENTITY_VISITOR_URL is the only trigger.
	 */
	public static String IDENTITY_VISITOR_URL;//visitor
	
	public static String IDENTITY_VISITORSETTER_URL;//visitor setter
	public static String IDENTITY_VISITORREGISTERDEVICE_URL; //visitor login with device type
	
	public static String IDENTITY_LOGINREGISTERDEVICE_URL; //user login with device type
	public static String IDENTITY_LINKVISLOGIN_URL; //user login
	
	private Context myContext;
	
	/**
	 * SOTU create-uid endpoint, built from the content server prefix rather than the identity
	 * prefix.
	 */
	public static String  CREATE_UID_URL_PREFIX;
	
	public static String EMAIL_SETTINGS_URL;
	
	private UserContext userContext;
	
	

	public IdentityLogin(Context cnxt) {
		this.myContext=cnxt;
		if(IDENTITY_VISITOR_URL == null) {
			setUrls();
		}
		// The field is never assigned before this point, so the block runs on every construction.
		if(userContext == null) {
			userContext=AutoShow.userContext;		
			TelephonyManager tm = (TelephonyManager)cnxt.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getDeviceId() != null){
				userContext.setDeviceId(tm.getDeviceId());
			}else{
				try {
					// Fallback when the telephony id is null; if this throws, the device id is
					// left as it was and the error is logged only in developer mode.
					userContext.setDeviceId(Settings.Secure.getString(cnxt.getContentResolver(),Settings.Secure.ANDROID_ID));
				} catch (Exception e) {
					if(AutoShow.DEVELOPER_MODE)
						Log.e(TAG, "exception getting ANDROID_ID"+e.getMessage());
				} 
			}
			// A stored key wins; otherwise getSecretKey reads it from the raw properties file and
			// saves whatever it read.
			if(AppSessionStore.getSecureApiInfo(cnxt)!=null){
				userContext.setApiKey(AppSessionStore.getSecureApiInfo(cnxt));
			}else{
				userContext.setApiKey(this.getSecretKey());
			}
			// A stored visitor id doubles as the token under the "Anonymous" provider while no
			// user is logged in, so no network call is made; a logged-in user keeps their token.
			if(AppSessionStore.getIdentityVisitorId(cnxt) != null) {
				String visitorId = AppSessionStore.getIdentityVisitorId(cnxt);
				AppLogger.v(TAG, "**************** visid "+visitorId);
				userContext.setVisitorId(visitorId);
				// A logged-in user keeps their own token and provider; only the visitor id is
				// updated.
				if(userContext.isAnonymousUser()) {
					userContext.setToken(visitorId);
					userContext.setAuthProvider("Anonymous");
				}
			}
			else {
				AppLogger.v(TAG, "**************** getting visitor id");
				// Makes the visitor registration request from inside the constructor when no
				// visitor id has been stored yet.
				getVisitorId();
			}
		}
	}
		
	/**
	 * Null until getLoginId succeeds on this same instance.
	 */
	public String currentUserId() {
		return wapoToken;
	}
	
	public void linkVisitor(String visitorId, String wapologinId){
		
	}
	
	
	
	/**
	 * 
	 * @param aProvider provider name
	 * @param aToken user name
	 * @param password password, may be null
	 * @param email email, not sent
	 * @param accessToken access token, may be null
	 * @return false if the request failed or the server returned no user id, true otherwise
	 */
	public  boolean getLoginId(String aProvider, String aToken, String password, String email, String accessToken) {
		// A login already done by this object is not repeated, whatever arguments are passed.
		if(wapoToken != null) {
			return true;
		}
		try {
			String deviceId =userContext.getDeviceId();
			JSONObject params = new JSONObject();
			JSONObject credentials = new JSONObject();
			JSONObject attributes = new JSONObject();
			
			// aToken is both the username sent and the value signed into the wapo-secure header.
			credentials.put("username", aToken);
			if(password != null)
				credentials.put("password", password);
			if(accessToken != null)
				credentials.put("access_token", accessToken);
			attributes.put("device_id", deviceId);
			attributes.put("device_type", DEVICE_TYPE);
			
			params.put("provider", aProvider);
			params.put("version", IDENTITY_API_VERSION);
			params.put("credentials", credentials);
			params.put("attributes", attributes);

			// init POST object
			HttpClient httpclient = new DefaultHttpClient();

			String uri= IDENTITY_LOGINREGISTERDEVICE_URL;
			HttpPost post = new HttpPost(uri);
			
			// Signs username plus salt, then URL-decodes the signature before use; getVisitorId
			// uses the same scheme with the device id.
			String wapoSecure= CommonUtil.sign(aToken+AutoShow.appConfig.getIDENTITY_SALT());
			wapoSecure = URLDecoder.decode(wapoSecure);
			post.addHeader("wapo-secure", wapoSecure);
			
			StringEntity se = new StringEntity(params.toString());
			se.setContentType("application/json; charset=UTF-8");
			post.setEntity(se);
			
			
			HttpResponse response = httpclient.execute(post);
			String responseStr = ConnectionUtil.convertToString(response.getEntity().getContent());

			// get response
			JSONObject jobj = new JSONObject(responseStr);
			// saveIdentityUserInfo stores the response and returns the user id; a null or blank
			// result ends the login as failed below.
			String token = AppSessionStore.saveIdentityUserInfo(jobj, myContext);
			try {
				// The is_new flag is optional; a missing "login" object is only logged and does
				// not fail the login.
				JSONObject jobjLogin = jobj.getJSONObject("login");
				boolean isNewUser=jobjLogin.optBoolean("is_new");
				if(isNewUser){
					userContext.setNewUser(true);
				}
			} catch (Exception e) {
				
				if(AutoShow.DEVELOPER_MODE){
					Log.e(TAG, e.getMessage());
				}
			}
			if(token == null || token.trim().length()==0){
				return false;
			}
			// Provider, token and wapoToken are set before the SOTU call, so if that call throws,
			// the outer catch returns false while these already hold the new token.
			userContext.setAuthProvider(aProvider);
			userContext.setToken(token);
			wapoToken = token;
			this.registerWithSotu(token, se, post, params, httpclient);
			// Cached content is dropped so it is fetched again for the new user.
			ContentStore.getInstance(myContext).resetAllCaches();
		} catch (JSONException e) {
			if(AutoShow.DEVELOPER_MODE){
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			
			if(AutoShow.DEVELOPER_MODE){
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
			return false;
		}
		return true;
		
	}


	/**
	 * No request is sent when the stored provider matches case-insensitively and the stored token
	 * equals userName; e.g. stored "Facebook"/"bob" with provider "facebook" and userName "bob"
	 * skips getLoginId, though the constructor still runs its visitor setup.
	 */
	public static void login(Context cnxt, String provider, String userName, String password, String email,String accessToken) {
		IdentityLogin idLogin = new IdentityLogin(cnxt);		
	    UserContext c = AutoShow.userContext;
	    AppLogger.v(TAG+" c.getAuthProvider()",""+c.getAuthProvider());
	    // Only whether an access token exists is logged, never its value.
	    AppLogger.v(TAG+" access token",accessToken == null ? "null" : "***");
	    AppLogger.v(TAG+" userName",""+userName);
		AppLogger.v(TAG+" stored",""+c.getToken());
	    if(c.getAuthProvider()==null||!c.getAuthProvider().equalsIgnoreCase(provider)||!c.getToken().equals(userName)){
		    	idLogin.getLoginId(provider, userName, password, email, accessToken);
	    	}
	   
	}

	public static void logout(Context cnxt,String provider){
		// The current provider is read here before setAnonymousUser replaces it, so the right
		// stored entry is cleared.
		AppSessionStore.clear(AutoShow.userContext.getAuthProvider(), cnxt);
		AppSessionStore.clear("identity-session", cnxt);
		AutoShow.userContext.setAnonymousUser();
		
		// Restores the stored visitor id so the anonymous user keeps the same device identity.
		if(AppSessionStore.getIdentityVisitorId(cnxt) != null) {				
			AutoShow.userContext.setVisitorId(AppSessionStore.getIdentityVisitorId(cnxt));
			
		}
		ContentStore.getInstance(cnxt).resetAllCaches();
	}
	
	/**
	 * Posts an empty request to the SOTU server to register the current user.
	 * @param token user or visitor id
	 * @param se entity of the identity request
	 * @param post identity request
	 * @param params identity request parameters
	 * @param httpclient client used for the request
	 * @return true if the SOTU server answered with status "ok"
	 */
	private  boolean registerWithSotu(String token, StringEntity se, HttpPost post,
			JSONObject params, HttpClient httpclient) throws Exception{
		// Prefix followed by "?" and the signed query string from CommonUtil.
		final String sotuServerUrl = CREATE_UID_URL_PREFIX+"?"+CommonUtil.getSignedServerUrl(null);

		AppLogger.d(TAG, "SOTU URI = " + sotuServerUrl);
		
		post = new HttpPost(sotuServerUrl);
		// The request body is empty; only the signed URL carries data.
		StringEntity sotuSE = new StringEntity("");
		sotuSE.setContentType("application/json; charset=UTF-8");
		post.setEntity(sotuSE);

		
		HttpResponse response = httpclient.execute(post);
		String responseStr = ConnectionUtil.convertToString(response.getEntity().getContent());
		AppLogger.v(TAG+ " sotu response", responseStr);	
		JSONObject object = null;
		// If the reply is not JSON, the user context token is cleared.
		try{
			object = new JSONObject(responseStr);
		}catch (Exception e){
			userContext.setToken(null);
		}
		// Status is compared ignoring case, so "OK" and "ok" both count as success.
		if(object.getString("status").equalsIgnoreCase("ok")){
			return true;
		}
        return false;
	}

	
	
	/**
	 * Each URL is the server prefix from appConfig joined to the path for that endpoint.
	 */
	private void setUrls(){
		IDENTITY_VISITOR_URL = AutoShow.appConfig.getID_SERVER_URL_PREFIX() + AutoShow.appConfig.getIDENTITY_VISITOR_URL();
		IDENTITY_VISITORSETTER_URL = AutoShow.appConfig.getID_SERVER_URL_PREFIX() + AutoShow.appConfig.getIDENTITY_VISITORSETTER_URL();
		IDENTITY_VISITORREGISTERDEVICE_URL = AutoShow.appConfig.getID_SERVER_URL_PREFIX() + AutoShow.appConfig.getIDENTITY_VISITORREGISTERDEVICE_URL();
		
		IDENTITY_LOGINREGISTERDEVICE_URL = AutoShow.appConfig.getID_SERVER_URL_PREFIX() + AutoShow.appConfig.getIDENTITY_LOGINREGISTERDEVICE_URL();
		IDENTITY_LINKVISLOGIN_URL = AutoShow.appConfig.getID_SERVER_URL_PREFIX() + AutoShow.appConfig.getIDENTITY_LINKVISLOGIN_URL();	

		//for sotu
		CREATE_UID_URL_PREFIX = AutoShow.appConfig.getNGN_SERVER_URL_PREFIX()+AutoShow.appConfig.getPRODUCTION_CREATE_UID_URL();
	}
	/**
	 * Reads the raw api_config properties, looking up the key named by the trove_client_id string
	 * resource; any failure leaves clientid as "", which is still saved and returned.
	 */
	private String getSecretKey(){
		String clientid ="";
		InputStream is=null;
		try{
			is  = myContext.getResources().openRawResource(R.raw.api_config);
			Properties property=new Properties();
			property.load(is);
			clientid=property.getProperty(myContext.getResources().getString(R.string.trove_client_id));
		}catch(Resources.NotFoundException e){
			if(AutoShow.DEVELOPER_MODE){
				System.err.println("Did not find raw resource: "+e);
			}
		}catch(IOException e){
			if(AutoShow.DEVELOPER_MODE){
				System.err.println("Failed to open property file");
			}
		}catch(Exception e){
			if(AutoShow.DEVELOPER_MODE){
				System.err.println(e.getMessage());
			}
		}finally{
			// Close errors are ignored so the value read is still saved.
			try{ if(is != null) is.close(); }catch(IOException e){}
		}
		AppSessionStore.saveSecureApiInfo(clientid, myContext);
		return clientid;
	}
	
	/**
	 * Registers the device with the identity server to get a visitor id.
	 * 
	 * @return true if a visitor id is available
	 */
	public  boolean getVisitorId() {	
		// Cached on this instance; a second call does not repeat the request.
		if(visitorId != null) { // visitor id retrieved already		
			AppLogger.v(TAG, "visid exists "+visitorId);
			return true;
		}
		try {
			String deviceId = userContext.getDeviceId();
			JSONObject json = new JSONObject();
			json.put("device_id", deviceId);
			json.put("device_type", DEVICE_TYPE);

			// init POST object
			HttpClient httpclient = new DefaultHttpClient();
			String uri= IDENTITY_VISITORREGISTERDEVICE_URL;
			HttpPost post = new HttpPost(uri);
			
			// The header signs device id plus salt, mirroring the login request.
			String wapoSecure= CommonUtil.sign(deviceId+AutoShow.appConfig.getIDENTITY_SALT());
			wapoSecure = URLDecoder.decode(wapoSecure);
			post.addHeader("wapo-secure", wapoSecure);
			
			StringEntity se = new StringEntity(json.toString());
			se.setContentType("application/json; charset=UTF-8");
			post.setEntity(se);
			
			// post
			HttpResponse response = httpclient.execute(post);
			String responseStr = ConnectionUtil.convertToString(response.getEntity().getContent());
			

		// get response
		JSONObject obj = new JSONObject(responseStr);
		// saveIdentityVisitorInfo persists the response and returns the visitor id, which the next
		// constructor finds in storage.
		visitorId = AppSessionStore.saveIdentityVisitorInfo(obj, myContext);
		AppLogger.d(TAG, "visid retrieved "+visitorId); 
		// Until a user logs in, the visitor id serves as the token under the "Anonymous" provider.
		userContext.setAuthProvider("Anonymous");
		userContext.setVisitorId(visitorId);	
		userContext.setToken(visitorId);
		// register the visitor id with sotu
		registerWithSotu(visitorId, se, post, json, httpclient);
		AppLogger.v(TAG, "registered visid with sotu");
		return true;

		}catch (JSONException e) {
			// The stack trace is written into a string so it can go through AppLogger rather than
			// standard error.
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);

			AppLogger.v(TAG, "getVisitorId JSONException " + result.toString());
			AppLogger.e(TAG, " getVisitorId JSONException " + e);
		}
		catch (Exception e1) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e1.printStackTrace(printWriter);

			AppLogger.e(TAG, "getVisitorId " + result.toString());
			AppLogger.e(TAG, " getVisitorId " + e1);
		}	
		return false;
	}
	
}
