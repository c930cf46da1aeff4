/*
 * Tests opening items from the News list of a started tab screen. A news item opens a VIEW intent
 * for its URL and a video one for its default URL, and both taps reach the server as events. An
 * Instagram photo opens WebViewActivity on its hosted page. A large photo opens
 * ImageDetailActivity, paged over every large photo of the list at the tapped one's index, whose
 * share and back buttons are then checked.
 */
package com.selvetor.autoshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.util.MediaManager;

import org.junit.Test;

/** Opening an item of the News stream. */
public class OpenItemTest extends TabScreenTest {

	@Test
	public void newsAndVideoOpenInTheBrowserAndAreLogged() {
		int mark = server.log().size();
		startTabs();
		// row waits until such an item is listed and returns the first position holding one.
		int newsRow = row(media -> media instanceof Content);
		Content news = (Content) item(newsRow);
		clickRow(newsRow);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(news.getUrl(), browser.getDataString());
		// The article link must point at the local server, so the test never reaches the network.
		assertTrue(news.getUrl().startsWith(server.baseUrl()));

		int videoRow = row(media -> media instanceof Video);
		clickRow(videoRow);
		Intent player = nextStarted();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals(((Video) item(videoRow)).getDefaultUrl(), player.getDataString());

		// Waits for VIEW_VIDEO, then pauses to post; the earlier article event must be in the same
		// batches with its content id and channel 101.
		String posted = eventsPosted(mark, "VIEW_VIDEO");
		assertTrue(posted, posted.contains("{\"eventName\":\"VIEW_ARTICLE\",\"content_id\":\"" + news.getContentId()
				+ "\",\"channel_id\":\"101\""));
	}

	@Test
	public void photosOpenTheirPageOrTheFullScreenPager() throws Exception {
		startTabs();
		int instagramRow = row(media -> media instanceof Photo && "INSTAGRAM".equals(((Photo) media).getSource()));
		clickRow(instagramRow);
		WebViewActivity page = startNext(WebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(((Photo) item(instagramRow)).getHostedPage(), shadowOf(web).getLastLoadedUrl());

		// The second large photo of the stream opens the pager over the large photos, on page 2.
		int first = row(media -> media.cellType == MediaManager.TYPE_PHOTOS_LARGE);
		// Identity comparison with the first match skips it, so this finds the next large photo.
		int second = row(media -> media.cellType == MediaManager.TYPE_PHOTOS_LARGE && media != item(first));
		Photo tapped = (Photo) item(second);
		clickRow(second);
		ImageDetailActivity pager = startNext(ImageDetailActivity.class);
		int large = 0;
		// Counts every large photo in the list so the pager's page count can be matched against
		// it.
		for (int i = 0; i < newsList().getAdapter().getCount(); i++) {
			large += item(i).cellType == MediaManager.TYPE_PHOTOS_LARGE ? 1 : 0;
		}
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(large, pages.getAdapter().getCount());
		// Zero-based, so 1 is the second page, matching the second large photo tapped.
		assertEquals(1, pages.getCurrentItem());

		pager.getWindow().findViewById(R.id.shareButton).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the full image URL, ". ", the title and "#NAIAS" with no space before
		// it.
		assertEquals(tapped.getFullImageUrl() + ". " + tapped.getTitle() + "#NAIAS", share.getStringExtra(Intent.EXTRA_TEXT));

		pager.getWindow().findViewById(R.id.back_button).performClick();
		assertTrue(pager.isFinishing());
	}
}
