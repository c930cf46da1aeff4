/*
 * Keeps app-wide user and device state in one shared instance, created on the first getInstance
 * call. It starts anonymous, with provider ANONYMOUS and no token. Login state hinges on that
 * pair: setToken(null) forces the provider back to ANONYMOUS, while a non-null token leaves the
 * provider as it was set. The remaining fields are plain values held for other code to read.
 */
package com.selvetor.autoshow.model;

public class UserContext {
    public static final String FACEBOOK_PROVIDER = "Facebook";
    public static final String TWITTER_PROVIDER = "Twitter";
    public static final String NGN_PROVIDER = "News";
    public static final String GOOGLE_PROVIDER = "Google";
    //indicates user not logged in
    public static final String ANONYMOUS = "Anonymous";
    private String deviceId;
    private String deviceType;
    private float geoLat;
    private float geoLong;
    private String authProvider;
    private String token;
    private boolean refreshFlag;
    private String apiKey;
    private String visitorId;
    private boolean isNewUser;

    private static UserContext instance = null;

    protected UserContext() {
        this.authProvider = ANONYMOUS;
        this.token = null;
        this.visitorId = null;
        this.refreshFlag = false;
        this.isNewUser = false;
    }

    public static UserContext getInstance() {
        // The first call creates the instance, and every later call returns that same object, so
        // values set anywhere are seen everywhere.
        if (instance == null) {
            instance = new UserContext();
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public float getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(float geoLat) {
        this.geoLat = geoLat;
    }

    public float getGeoLong() {
        return geoLong;
    }

    public void setGeoLong(float geoLong) {
        this.geoLong = geoLong;
    }

    public void setAuthProvider(String authProvider) {
        // Changing the provider does not touch the token, so a token that is present survives a
        // provider change.
        this.authProvider = authProvider;
    }

    public String getAuthProvider() {
        return authProvider;
    }

    public void setToken(String token) {
        this.token = token;
        //reset the authProvider in case of user logout
        if (token == null) {
            this.authProvider = ANONYMOUS;
        }
    }

    public String getToken() {
        return token;
    }

    public boolean getRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(boolean refreshOnLoginOrLogout) {
        this.refreshFlag = refreshOnLoginOrLogout;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isAnonymousUser() {
        // Both conditions must hold. A provider of "anonymous" in any case with a null token
        // counts as anonymous, but a provider still set to ANONYMOUS with a token present does
        // not.
        return ANONYMOUS.equalsIgnoreCase(authProvider) && token == null;
    }

    public void setAnonymousUser() {
        // setToken(null) already resets the provider, and the second call sets it to ANONYMOUS
        // explicitly.
        setToken(null);
        setAuthProvider(ANONYMOUS);
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String toString() {

        // Only the key, the device fields, the token and the new-user flag are printed; location,
        // provider, visitor id and refresh flag are not.
        String retString = "key: " + this.apiKey + "\n";
        retString += "deviceId: " + this.deviceId + "\n";
        retString += "deviceType: " + this.deviceType + "\n";
        retString += "token: " + this.token + "\n";
        retString += "new user flag: " + this.isNewUser + "\n";

        return retString;
    }
}
