/*
 * Takes one user context through a failed sign-in, a sign-in, a rebuild of IdentityLogin and a
 * logout. At each step it checks the token and provider in AutoShow.userContext, the session store
 * and the requests sent.
 */
package com.selvetor.autoshow.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.AppSessionStore;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.model.UserContext;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** IdentityLogin.login signs a user in with the identity server and SOTU; logout drops back. */
public class IdentityLoginTest extends AppTest {

	@Test
	public void loginSignsTheUserInAndLogoutMakesThemAnonymous() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the News tab's loader applies the configuration and sets the user context
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AutoShow.userContext = UserContext.getInstance();

		// a blank user name: the server gives no user id, the visitor stays anonymous
		IdentityLogin.login(app, UserContext.NGN_PROVIDER, "", null, null, null);
		String visitor = AppSessionStore.getIdentityVisitorId(app);
		assertEquals(UserContext.ANONYMOUS, AutoShow.userContext.getAuthProvider());
		// While the user is anonymous, the token is the identity visitor id kept in the session
		// store.
		assertEquals(visitor, AutoShow.userContext.getToken());
		assertFalse(AppSessionStore.isLoggedIn(app));

		int from = server.log().size();
		IdentityLogin.login(app, UserContext.NGN_PROVIDER, "reader@example.com", "s3cret", null, null);
		String uid = AppSessionStore.getIdentityUserId(app);
		// After sign-in, the token switches to the stored identity user id and the provider to
		// NGN_PROVIDER.
		assertEquals(uid, AutoShow.userContext.getToken());
		assertEquals(UserContext.NGN_PROVIDER, AutoShow.userContext.getAuthProvider());
		String login = since(from, "POST /id/identity/login/loginRegisterDevice.json").get(0);
		// The login request carries the user name and the device id.
		assertTrue(login, login.contains("\"username\":\"reader@example.com\"") && login.contains("\"device_id\":\"358240051111110\""));
		String profile = since(from, "POST /content/mobile/profiles?").get(0);
		// The profile request links the new user id to the earlier visitor id, so both appear in
		// its query.
		assertTrue(profile, profile.contains("&uid=" + uid) && profile.contains("&visid=" + visitor));
		// the next news load builds IdentityLogin again: the user stays signed in
		new IdentityLogin(app);
		assertEquals(uid, AutoShow.userContext.getToken());
		assertEquals(UserContext.NGN_PROVIDER, AutoShow.userContext.getAuthProvider());

		IdentityLogin.logout(app, UserContext.NGN_PROVIDER);
		// Logging out clears the session and leaves the token null, instead of going back to the
		// visitor id.
		assertFalse(AppSessionStore.isLoggedIn(app));
		assertNull(AutoShow.userContext.getToken());
		assertEquals(UserContext.ANONYMOUS, AutoShow.userContext.getAuthProvider());
	}
}
