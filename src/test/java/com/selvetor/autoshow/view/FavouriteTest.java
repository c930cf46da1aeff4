/*
 * Opens the tweet list under the mcc001 configuration and taps one tweet's favourite button twice.
 * It checks the icon, the request sent to the Twitter favourites endpoint, and the tweet's flag
 * after the list is read again from the server.
 */
package com.selvetor.autoshow.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.activity.TwitterListViewActivity;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterAppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import twitter4j.Status;

/** Favourite and unfavourite a tweet of the list. */
@Config(qualifiers = "mcc001")
public class FavouriteTest extends TwitterAppTest {

	@Test
	public void theFavButtonFlipsTheTweetsFavouriteAtTheServerAndItsIcon() throws Exception {
		TwitterListViewActivity tweets = openTweetList();
		ListView list = (ListView) tweets.findViewById(R.id.list_view);
		Status tweet = TwitterDataStore.getInstance().getTweetsForDetailView().get(0);
		boolean favourite = tweet.isFavorited();
		// Row 1 of the adapter holds tweet 0, because the list has one row before the tweets.
		ImageView fav = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.favButton);
		// The icon shows the action a tap would take: unfav while the tweet is favourited, fav
		// while it is not.
		assertEquals(favourite ? R.drawable.unfav : R.drawable.fav, icon(fav));

		int before = server.log().size();
		fav.performClick();
		// The icon flips at once, before the request is seen.
		assertEquals(favourite ? R.drawable.fav : R.drawable.unfav, icon(fav));
		// A tweet that was not favourited gets create and one that was gets destroy; the tweet's
		// id is in the request.
		idleUntil(() -> since(before, "POST /twitter/1.1/favorites/" + (favourite ? "destroy" : "create")).toString().contains("id=" + tweet.getId()));
		// A later read of the list shows the server's flag flipped, and the row its icon.
		tweets.refreshData();
		idleUntil(() -> position(tweet.getId()) >= 0 && shown(tweet.getId()).isFavorited() != favourite);
		fav = (ImageView) list.getAdapter().getView(position(tweet.getId()) + 1, null, list).findViewById(R.id.favButton);
		assertEquals(favourite ? R.drawable.fav : R.drawable.unfav, icon(fav));

		int again = server.log().size();
		fav.performClick();
		assertEquals(favourite ? R.drawable.unfav : R.drawable.fav, icon(fav));
		// The second tap reverses the first and sends the opposite request.
		idleUntil(() -> since(again, "POST /twitter/1.1/favorites/" + (favourite ? "create" : "destroy")).toString().contains("id=" + tweet.getId()));
	}

	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the index of the tweet with this id in the data store's detail list, or -1 when the
	 * tweet is not there.
	 */
	private static int position(long id) {
		List<Status> shown = TwitterDataStore.getInstance().getTweetsForDetailView();
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	private static Status shown(long id) {
		return TwitterDataStore.getInstance().getTweetsForDetailView().get(position(id));
	}
}
