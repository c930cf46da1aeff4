/*
 * Fetches articles from each configured Trove image channel, turns each article into a Photo and
 * hands each channel's list to the shared media manager as its own photo order. Channels are
 * handled in configured order, and the treatment entry at the same index picks large or small
 * photos. A failure in one channel is logged and the loop goes on to the next.
 */
package com.selvetor.autoshow.loader;

import android.content.Context;
import android.util.Log;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.ChannelUtil;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.model.Content;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.model.Photo;
import com.selvetor.autoshow.model.UserChannel;
import com.selvetor.autoshow.model.UserContext;
import com.selvetor.autoshow.server.ContentStore;
import com.selvetor.autoshow.server.IdentityLogin;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.util.MediaOrder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TrovePhotosTaskLoader extends
		BasePhotoTaskLoader {
	private static final String TAG = TrovePhotosTaskLoader.class
			.getSimpleName();
	/**
	 * This is my custom store class which we will use to load the content
	 * from the provided server.
	 */
	private ContentStore store;
	/**
	 * The current index of the cursor.
	 */
	private int cursorIndex;

	/**
	 * The cursor index is set on every channel's store before fetching, so all channels start from
	 * the same position.
	 */
	public TrovePhotosTaskLoader(Context context, int cursorIndex)
	{
		super(context);
		this.cursorIndex = cursorIndex;
	}

	@Override
	public List<? extends Media> loadInBackground() {

		AppLogger.d(TAG, ">>>>>>>>Getting photos from Trove");

		String[] troveChannelIds = AutoShow.appConfig.getTROVE_IMAGE_CHANNEL_IDS();
		String[] troveChannelIdsTreatment = AutoShow.appConfig.getTROVE_IMAGE_CHANNEL_IDS_TREATMENT();

		for (int i=0; i < troveChannelIds.length; i++) {

			// A fresh store per channel keeps the channel id and cursor set below from carrying
			// over from the previous pass.
			store = new ContentStore(
					AutoShow.app);

			try {
				List<UserChannel> userChannel = null;
				List<Content> newsList = null;
				boolean useCache = false;
				AppLogger.d(TAG, "loadInBackground");
				AutoShow.userContext = UserContext.getInstance();

				new IdentityLogin(AutoShow.app);

				// A non-numeric channel id throws NumberFormatException here, which the catch
				// below logs before moving to the next channel.
				store.setSelectedChannelId(Integer
						.parseInt(troveChannelIds[i]));
				store.setCursorIndex(cursorIndex);
				store.setAccessType("channel");


				// useCache is false; a null or empty result is turned into an exception so this
				// channel is skipped.
				userChannel = store.getContentFromServer(useCache);

				if (userChannel == null || userChannel.isEmpty()) {
					throw new RuntimeException(
							"Unexpected error: unable to find user channel");
				}
				AppLogger.d(TAG, "Channel not empty");
				newsList = ChannelUtil.getAllArticles(userChannel);

				for (Content content : newsList) {
					// Uppercasing with Locale.US keeps titles independent of the device locale,
					// for example the Turkish dotless i.
					content.setTitle(content.getTitle().toUpperCase(Locale.US));
					content.setFetchDate(DateFormatter
							.getFormattedDate(content.getFetchDate())
							.toString());
				}
				AppLogger.d(TAG, "************ Article count: "
						+ newsList.size());

				List<Media> photos = new ArrayList<Media>();
				Iterator<Content> iter = newsList.iterator();
				while (iter.hasNext()) {
					Content mContent = iter.next();
					photos.add(createPhoto(mContent));
				}

				// Large photo type unless the treatment is "small"
				int currentMediaType = MediaManager.TYPE_PHOTOS_LARGE;
				// The treatment array is read at the same index as the ids, so it needs at least
				// as many entries; otherwise the index error is caught and this channel's list is
				// never registered.
				if (troveChannelIdsTreatment[i].equalsIgnoreCase("small")) {
					currentMediaType = MediaManager.TYPE_PHOTOS_SMALL;
				}
				MediaOrder mediaOrder = new MediaOrder();
				mediaOrder.mediaType = "photo";
				mediaOrder.mediaProvider = "trove";
				// The raw channel id string marks the source, so orders from different channels
				// are told apart by id.
				mediaOrder.mediaSource = troveChannelIds[i];
				AutoShow.mediaManager.redoMediaList(photos, mediaOrder,
						currentMediaType);
				newsList.clear();

			} catch (Exception e) {
				Writer result = new StringWriter();
				PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				Log.e(TAG, "loadInBackground " + result.toString());
			}
		}
		return this.photos;

	}

	/**
	 * The article's lead becomes the photo description and its original image URL the full image.
	 */
	private Photo createPhoto(Content content) {
		Photo photo = new Photo();
		photo.setTitle(content.getTitle());
		photo.setDescription(content.getLead());
		photo.setDate(content.getFetchDate());
		photo.setAuthor(content.getAuthor());
		photo.setFullImageUrl(content.getOriginalImageUrl());
		photo.setThumbnailImageUrl(content.getThumbnailUrl());

		return photo;
	}

}
