/*
 * Feeds the main list from the shared AutoShow.mediaManager rather than from ArrayAdapter's own
 * storage, which is never given items. In DEFAULT_LIST mode, the row count and each row's type
 * come from the manager. Each row is then drawn by one of seven item-view helpers, one per media
 * type, all built in the constructor around the same ImageFetcher. In any other mode the list is a
 * single twitter ticker row. getView holds the manager's lock while it looks up the type and draws
 * the row.
 */
package com.selvetor.autoshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;
import com.selvetor.autoshow.view.OfficialNewsItemView;
import com.selvetor.autoshow.view.OfficialPhotoItemView;
import com.selvetor.autoshow.view.OfficialVideoItemView;
import com.selvetor.autoshow.view.TwitterTickerView;
import com.selvetor.autoshow.view.UnOfficialNewsItemView;
import com.selvetor.autoshow.view.UnOfficialPhotoItemView;
import com.selvetor.autoshow.view.UnOfficialVideoItemView;

public class MainScreenListAdapter extends ArrayAdapter<Media> {

    private static final String TAG = "MainScreenListAdapter";

    private TwitterTickerView mSearchTwitterTicker = null;
    private OfficialNewsItemView officialNewsItemView = null;
    private UnOfficialNewsItemView unOfficialNewsItemView = null;
    private OfficialPhotoItemView officialPhotoItemView = null;
    private OfficialVideoItemView officialVideoItemView = null;
    private UnOfficialVideoItemView unOfficialVideoItemView = null;
    private int listType = MediaManager.DEFAULT_LIST;
    private UnOfficialPhotoItemView unOfficialPhotoItemView;

    /**
     * listId picks the mode: DEFAULT_LIST for mixed media, anything else for the lone ticker row.
     * All seven helpers are created here, including those the chosen mode never uses.
     */
    public MainScreenListAdapter(Context context, ImageFetcher mImageFetcher, int listId) {
        super(context, 0);
        mSearchTwitterTicker = new TwitterTickerView(context, mImageFetcher);
        officialNewsItemView = new OfficialNewsItemView(context, mImageFetcher);
        unOfficialNewsItemView = new UnOfficialNewsItemView(context, mImageFetcher);
        officialPhotoItemView = new OfficialPhotoItemView(context, mImageFetcher);
        unOfficialPhotoItemView = new UnOfficialPhotoItemView(context, mImageFetcher);
        officialVideoItemView = new OfficialVideoItemView(context, mImageFetcher);
        unOfficialVideoItemView = new UnOfficialVideoItemView(context, mImageFetcher);
        listType = listId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default list mixes types. Any other list has a single row of the type
        // TYPE_OFFICIAL_TWEETS, the twitter ticker.
        return listType == MediaManager.DEFAULT_LIST ? AutoShow.mediaManager.getTypeForPosition(position) : MediaManager.TYPE_OFFICIAL_TWEETS;
    }

    @Override
    public int getViewTypeCount() {
        // listType is set only in the constructor, so the type count reported here stays fixed for
        // the adapter's life, which ListView requires.
        return listType == MediaManager.DEFAULT_LIST ? MediaManager.VIEW_TYPE_COUNT : 1;
    }

    @Override
    public int getCount() {
        // Outside DEFAULT_LIST mode the count is always 1, whatever the manager holds.
        return listType == MediaManager.DEFAULT_LIST ? AutoShow.mediaManager.getCount() : 1;
    }

    @Override
    public Media getItem(int position) {
        // getContent receives the type but decides by listType alone. TWITTER_TICKER_LIST returns
        // the manager's twitterMedia for any position, and every other mode returns
        // getMedia(position).
        return getContent(getItemViewType(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Locking on the manager object means this lookup and drawing cannot interleave with other
        // code that synchronizes on the same manager.
        synchronized (AutoShow.mediaManager) {
            final int type = getItemViewType(position);
            AppLogger.d(TAG, "++++++ getView(" + position + ") -> "
                    + AutoShow.mediaManager.debugTypeName(type));

            View cellView = null;

            // Each helper gets the same position and convertView. Because the row type chooses the
            // helper, ListView only hands a helper views that were made for that type.
            switch (type) {
                case MediaManager.TYPE_OFFICIAL_TWEETS: // twitter ticker
                    cellView = mSearchTwitterTicker.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_NEWS_LARGE: // official news
                    cellView = officialNewsItemView.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_NEWS_SMALL: // unofficial news
                    cellView = unOfficialNewsItemView.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_PHOTOS_LARGE: // official photo
                    cellView = officialPhotoItemView.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_PHOTOS_SMALL: // unofficial photo
                    cellView = unOfficialPhotoItemView.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_VIDEOS_LARGE: // official video
                    cellView = officialVideoItemView.getView(position, convertView, parent);
                    break;

                case MediaManager.TYPE_VIDEOS_SMALL: // unofficial video
                    cellView = unOfficialVideoItemView.getView(position, convertView, parent);
                    break;

                default:
                    break;
            }

            return cellView;
        }
    }

    private Media getContent(int type, int position) {
        return listType == MediaManager.TWITTER_TICKER_LIST ? AutoShow.mediaManager.twitterMedia
                : AutoShow.mediaManager.getMedia(position);
    }
}
