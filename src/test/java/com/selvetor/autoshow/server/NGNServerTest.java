/*
 * Signs the visitor in as the News tab would, then saves one article id and deletes it twice
 * through NGNServer, checking each result and the requests sent.
 */
package com.selvetor.autoshow.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ConfigJSONParser;
import com.selvetor.autoshow.model.UserContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** NGNServer saves an article to the visitor's reading list and deletes it. */
public class NGNServerTest extends AppTest {

	@Test
	public void anArticleIsSavedAndDeletedOnceForTheSignedInVisitor() throws Exception {
		// the News tab's loader applies the configuration and signs the visitor in
		ConfigJSONParser.INSTANCE.parseConfiguration();
		AutoShow.userContext = UserContext.getInstance();
		new IdentityLogin(AutoShow.app);
		String uid = AutoShow.userContext.getToken();
		// The calls below send this token as uid, so it must be set.
		assertNotNull(uid);

		int from = server.log().size();
		assertTrue(NGNServer.saveArticle(AutoShow.userContext, "101-12"));
		assertTrue(NGNServer.deleteArticle(AutoShow.userContext, "101-12"));
		// deleting it again: the server answers that it is not saved
		assertFalse(NGNServer.deleteArticle(AutoShow.userContext, "101-12"));

		// Only requests to the saved path are kept, because the sign-in requests share the same
		// log.
		List<String> calls = new ArrayList<String>();
		for (String line : server.log().subList(from, server.log().size())) {
			if (line.contains(" /content/mobile/saved/")) {
				calls.add(line);
			}
		}
		assertEquals(3, calls.size());
		String[] methods = { "POST ", "DELETE ", "DELETE " };
		for (int i = 0; i < 3; i++) {
			String call = calls.get(i);
			// Each call names the article in the path and carries api_sig as its first query
			// parameter.
			assertTrue(call, call.startsWith(methods[i] + "/content/mobile/saved/101-12?api_sig="));
			// The token is URL-encoded in the query, so the expected uid is encoded the same way.
			assertTrue(call, call.contains("&uid=" + URLEncoder.encode(uid, "UTF-8")));
		}
	}
}
