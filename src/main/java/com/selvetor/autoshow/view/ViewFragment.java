package com.selvetor.autoshow.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.activity.ImageDetailActivity;
import com.selvetor.autoshow.activity.MainScreenListActivity;
import com.selvetor.autoshow.activity.WebViewActivity;
import com.selvetor.autoshow.engine.TwitterContext;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.model.Video;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.CommonUtilities;
import com.selvetor.autoshow.util.IntentUtil;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.VideoViewBroker;
import com.selvetor.autoshow.util.WebViewBroker;

public abstract class ViewFragment extends Fragment {
	
	private final String TAG = "ViewFragment";
	public abstract Media getItem(int position, int positionInList);
	public abstract int getItemViewType(int position, int positionInList);
	
	public abstract void setSelection(int position);
	public abstract void updateView();

	
	/**
	 * Maps the tapped row's view type to the screen it opens. Types and items are always looked up
	 * with positionInList 0.
	 */
	protected AdapterView.OnItemClickListener getItemClickListener(final int listId) {

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				int itemViewType = getItemViewType(position, 0);
				AppLogger.d(TAG, "In onListItemClick " + itemViewType);

				switch (itemViewType) {
					// The ticker opens the Twitter list when authenticated. Otherwise it shows login
					// with the Twitter tab, when it is on, or "twitter_list_activity" as the destination.
					case MediaManager.TYPE_OFFICIAL_TWEETS: {
						if (TwitterContext.INSTANCE.isTwitterAuthenticated()) {
							IntentUtil.goToTwitterListActivity(AutoShow.app.getBaseContext());
						} else {
							CommonUtilities.showTwitterLogin(getActivity(), AutoShow.appConfig.getTWITTER_TAB_ON() ? "twitter_tab" : "twitter_list_activity");
						}
						break;
					}
					// Large and small news both open the news web view. The flag passed is true
					// for large news and false for small news.
					case MediaManager.TYPE_NEWS_LARGE: {
						Content newsItem = (Content) getItem(position, 0);
						if (newsItem != null) {
							WebViewBroker.handleNewsContentWebView(getActivity(), position, true);
						}
						break;
					}
					case MediaManager.TYPE_NEWS_SMALL: {
						Content otherNewsItem = (Content) getItem(position, 0);
						if (otherNewsItem != null) {

							WebViewBroker.handleNewsContentWebView(getActivity(), position, false);
						}
						break;
					}
					// Large and small photos are handled the same way.
					case MediaManager.TYPE_PHOTOS_LARGE: {
						Photo photo = (Photo) getItem(position, 0);
						if (photo != null) {
							handleTapOnPhoto(position);
						}
						break;
					}
					case MediaManager.TYPE_PHOTOS_SMALL: {
						Photo photo = (Photo) getItem(position, 0);
						if (photo != null) {
							handleTapOnPhoto(position);
						}
						break;
					}

					// Large and small videos both open the video view.
					case MediaManager.TYPE_VIDEOS_LARGE:
					case MediaManager.TYPE_VIDEOS_SMALL: {
						Video video = (Video) getItem(position, 0);
						if (video != null) {
							// Video item clicked
							VideoViewBroker.handleVideoView(getActivity(), position);
						}
						break;
					}
				}
			}

			// Reads the photo from mediaManager by position rather than through getItem. Both
			// branches start the activity with request code ITEM_REQUEST_CODE.
			private void handleTapOnPhoto(int position) {
				Photo photo = (Photo) AutoShow.mediaManager.getMedia(position);
				// The match is exact and case-sensitive. A null source opens ImageDetailActivity.
				if (photo.getSource() != null && photo.getSource().equals("INSTAGRAM")) {
					Intent intent = new Intent(AutoShow.app.getBaseContext(), WebViewActivity.class);
					intent.putExtra("PHOTO_URL", photo.getHostedPage());
					getActivity().startActivityForResult(intent, MainScreenListActivity.ITEM_REQUEST_CODE);
				} else {
					Intent intent = new Intent(AutoShow.app.getBaseContext(), ImageDetailActivity.class);
					intent.putExtra("position", position);
					getActivity().startActivityForResult(intent, MainScreenListActivity.ITEM_REQUEST_CODE);
				}
			}

		};
		return itemClickListener;
	}

}
