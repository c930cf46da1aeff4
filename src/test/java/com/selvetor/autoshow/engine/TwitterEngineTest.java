/*
 * After logIn, loadLoggedInUserInfo must return the profile the server holds for the approving
 * user. Logout must then leave TwitterContext unauthenticated.
 */
package com.selvetor.autoshow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvetor.autoshow.model.TwitterUser;

import org.junit.Test;

/** TwitterEngine loads the signed-in user's profile, and logout forgets the sign-in. */
public class TwitterEngineTest extends TwitterAppTest {

	@Test
	public void theSignedInUsersProfileLoadsAndLogoutForgetsTheSignIn() throws Exception {
		logIn();
		TwitterUser user = TwitterEngine.getEngine().loadLoggedInUserInfo();
		assertEquals("showvisitor", user.getScreenName());
		assertEquals("Show Visitor", user.getName());

		TwitterEngine.getEngine().logout();
		assertFalse(TwitterContext.INSTANCE.isTwitterAuthenticated());
	}
}
