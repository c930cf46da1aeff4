package com.selvetor.autoshow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.model.TwitterUser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/** Job 18: TwitterEngine loads the signed-in user's profile, and logout forgets the sign-in. */
public class TwitterEngineTest extends AppTest {

	/** Signs in as TwitterAuthenticationActivity does: request token, "Authorize app" on the page, access token. */
	private static void signIn() throws Exception {
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(TwitterContext.CONSUMER_KEY)
				.setOAuthConsumerSecret(TwitterContext.CONSUMER_SECRET).build()).getInstance();
		RequestToken request = twitter.getOAuthRequestToken(TwitterContext.CALLBACK_URL);
		String page;
		try (InputStream in = new URL(request.getAuthenticationURL()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, allow.find());
		HttpURLConnection approve = (HttpURLConnection) new URL(new URL(server.baseUrl()), allow.group(1)).openConnection();
		approve.setInstanceFollowRedirects(false);
		String verifier = Uri.parse(approve.getHeaderField("Location")).getQueryParameter("oauth_verifier");
		TwitterContext.INSTANCE.saveAccessToken(twitter.getOAuthAccessToken(request, verifier));
	}

	@Test
	public void theSignedInUsersProfileLoadsAndLogoutForgetsTheSignIn() throws Exception {
		signIn();
		TwitterUser user = TwitterEngine.getEngine().loadLoggedInUserInfo();
		assertEquals("showvisitor", user.getScreenName());
		assertEquals("Show Visitor", user.getName());

		TwitterEngine.getEngine().logout();
		assertFalse(TwitterContext.INSTANCE.isTwitterAuthenticated());
	}
}
