/*
 * Robolectric tests that drive the tweet list's compose panel: opening it from the compose button
 * or from a row's retweet or reply button, typing, then clicking Tweet, Retweet, Reply or Cancel.
 * One panel serves all three modes, and its text field, character count and action button change
 * state and label with the mode it was opened in. Each post finishes asynchronously, so a test
 * first waits for a toast. It then checks that the panel has closed and looks at the calls the
 * test server logged after the click.
 */
package com.selvetor.autoshow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.TwitterListViewActivity;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterAppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import twitter4j.Status;

/** Compose, reply and retweet from the tweet list. */
@Config(qualifiers = "mcc001")
public class TweetComposeTest extends TwitterAppTest {

	@Test
	public void composeCountsCharactersRefusesEmptyTextAndPostsTheTweet() throws Exception {
		TwitterListViewActivity tweets = openTweetList();
		assertTrue(tweets.getWindow().findViewById(R.id.composeButton).performClick());
		View panel = tweets.findViewById(R.id.linearLayoutTweetWindowBk);
		EditText text = (EditText) panel.findViewById(R.id.editTextContent);
		TextView count = (TextView) panel.findViewById(R.id.textViewCharacterCount);
		Button tweet = (Button) panel.findViewById(R.id.buttonTweet);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(" #autoshow", text.getText().toString());
		// The preset text " #autoshow" is 10 characters, which leaves 140 - 10 = 130.
		assertEquals(" 130 characters remaining", count.getText().toString());

		// Clearing the text disables Tweet and gives back the full 140.
		text.setText("");
		assertFalse(tweet.isEnabled());
		assertEquals(" 140 characters remaining", count.getText().toString());

		// nanoTime keeps the status unique, because a repeated status is refused, as the next test
		// shows.
		String mine = "Queue for the EV hall is short now " + System.nanoTime() + " #evweek";
		text.setText(mine);
		assertTrue(tweet.isEnabled());
		// The log length before the click, so that since() only sees the calls the click made.
		int before = server.log().size();
		tweet.performClick();
		// The post finishes asynchronously, and its toast marks the end.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Tweet update successful.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertTrue(since(before, "POST /twitter/1.1/statuses/update.json").toString().contains("status=" + mine));
		// composing again, Cancel closes the panel
		tweets.getWindow().findViewById(R.id.composeButton).performClick();
		assertTrue(panel.findViewById(R.id.buttonCancel).isEnabled());
		panel.findViewById(R.id.buttonCancel).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());

		// A later read of the list (its #evweek search) shows the posted tweet.
		ListView list = (ListView) tweets.findViewById(R.id.list_view);
		tweets.refreshData();
		// Rows show a tweet's text inside double quotes, so the match puts quotes around mine.
		idleUntil(() -> rows(list).contains("\"" + mine + "\""));
	}

	@Test
	public void aTweetTheServerRefusesIsReportedAsAFailedTweet() throws Exception {
		TwitterListViewActivity tweets = openTweetList();
		tweets.getWindow().findViewById(R.id.composeButton).performClick();
		View panel = tweets.findViewById(R.id.linearLayoutTweetWindowBk);
		// the account's own tweet of stubs/data/twitter/tweets.json: a duplicate status
		((EditText) panel.findViewById(R.id.editTextContent)).setText("Tickets printed, parking booked. See you in the halls tomorrow.");
		panel.findViewById(R.id.buttonTweet).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Tweet update failed. A probable posting of an already posted status.", ShadowToast.getTextOfLatestToast());
		// The panel also closes after a refused post.
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void retweetAndReplyFromARow() throws Exception {
		TwitterListViewActivity tweets = openTweetList();
		ListView list = (ListView) tweets.findViewById(R.id.list_view);
		View panel = tweets.findViewById(R.id.linearLayoutTweetWindowBk);
		EditText text = (EditText) panel.findViewById(R.id.editTextContent);
		Button button = (Button) panel.findViewById(R.id.buttonTweet);

		List<Status> shown = TwitterDataStore.getInstance().getTweetsForDetailView();
		int row = 0;
		// Takes the first status that is neither a retweet nor already retweeted. If there is
		// none, get() runs past the end and the test fails with IndexOutOfBoundsException.
		while (shown.get(row).isRetweeted() || shown.get(row).isRetweet()) {
			row++;
		}
		Status original = shown.get(row);
		// Adapter positions run one ahead of the data store's list, so status row is drawn at row
		// + 1, just as status 0 is at position 1 below.
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.retweetButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(original.getText(), text.getText().toString());
		// A retweet sends the original unchanged, so its text is shown but cannot be edited.
		assertFalse(text.isEnabled());
		assertEquals("Retweet", button.getText().toString());
		int before = server.log().size();
		button.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Retweet successful.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(since(before, "POST /twitter/1.1/statuses/retweet/" + original.getId() + ".json").isEmpty());

		Status repliedTo = shown.get(0);
		list.getAdapter().getView(1, null, list).findViewById(R.id.replyButton).performClick();
		// The reply opens with "@" and the screen name, then a space, then the usual " #autoshow",
		// which gives the two spaces.
		assertEquals("@" + repliedTo.getUser().getScreenName() + "  #autoshow", text.getText().toString());
		assertEquals("Reply", button.getText().toString());
		String reply = "@" + repliedTo.getUser().getScreenName() + " see you at the stand " + System.nanoTime();
		text.setText(reply);
		before = server.log().size();
		button.performClick();
		// The retweet's toast is still the latest, so waiting for a non-null toast would pass at
		// once. Waiting for a count of 2 waits for the reply's own toast.
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Reply to tweet successful.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertTrue(since(before, "POST /twitter/1.1/statuses/update.json").toString().contains("status=" + reply));
		assertTrue("the reply names the tweet it answers",
				since(before, "POST /twitter/1.1/statuses/update.json").toString().contains("in_reply_to_status_id=" + repliedTo.getId()));
	}
}
