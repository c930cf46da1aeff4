/*
 * Loads images into list cells without blocking the UI. loadImage runs on the main thread: it
 * checks the per-view task map and then the memory cache, and otherwise shows the placeholder and
 * starts a BitmapWorkerTask on the shared pool. That task runs processBitmap, which tries the disk
 * cache, then the network, stores the bytes, decodes a scaled bitmap and stores it in memory.
 * onPostExecute shows the result only if the view is still mapped to that task. The volatile exit
 * flag lets the lifecycle stop pending work.
 */
package com.selvetor.autoshow.util.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from their URLs into ImageViews off the main thread, scaled down to about the
 * image size given, through the memory and disk cache once one is added. The empty_photo
 * placeholder shows while a picture loads and stays when it fails.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	/**
	 * Length of the fade in milliseconds, passed to startTransition.
	 */
	private static final int FADE_IN_TIME = 200;
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private final Context mContext;
	private final int mImageSize;
	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	/**
	 * Written on the main thread and read by doInBackground on a pool thread, so it is volatile.
	 */
	private volatile boolean mExitTasksEarly = false;
	// The task loading into each view; only touched on the main thread
	private final Map<ImageView, BitmapWorkerTask> mTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.findOrCreateCache(fragmentManager, cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * While true, loads still running or queued give up and leave the placeholder.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	/**
	 * Closes the cache; later loads of this fetcher go to the network without it.
	 */
	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
			// With the field null, loadImage and processBitmap skip caching, while the flush
			// started by close still trims the disk.
			mImageCache = null;
		}
	}

	/**
	 * Shows the picture at once when the memory cache has it, otherwise shows the placeholder and
	 * starts a background load. A load still running for another URL in the same view is
	 * cancelled.
	 */
	public void loadImage(String data, ImageView imageView) {
		BitmapWorkerTask runningTask = mTasks.get(imageView);
		if (runningTask != null) {
			// Leaves the task that is already loading the same URL running and starts no second
			// load.
			if (data != null && data.equals(runningTask.data)) {
				// The same picture is already on its way
				return;
			}
			// Removing the mapping means onPostExecute ignores any result this task still
			// delivers.
			runningTask.cancel(true);
			mTasks.remove(imageView);
		}
		if (data == null) {
			imageView.setImageResource(R.drawable.empty_photo);
			return;
		}

		// A memory hit is set synchronously and without the fade.
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(data) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.empty_photo);
			BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
			// The task is mapped before it starts, so onPostExecute can always find itself in the
			// map.
			mTasks.put(imageView, task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Reads the picture from the disk cache, or downloads it into the cache, then decodes it
	 * scaled to the image size and keeps the result in the memory cache. Null on failure.
	 */
	private Bitmap processBitmap(String data) {
		// The field is read once because closeCache on the main thread may set it to null during
		// the load; the local copy keeps the checks below consistent.
		ImageCache imageCache = mImageCache;
		byte[] bytes = imageCache != null ? imageCache.getFromDiskCache(data) : null;
		if (bytes == null) {
			bytes = downloadUrl(data);
			if (bytes == null) {
				return null;
			}
			if (imageCache != null) {
				// The disk keeps the original downloaded bytes, not the scaled bitmap, so a later
				// read decodes them again.
				imageCache.addToDiskCache(data, bytes);
			}
		}
		// The same size is passed for both sides, so the sampling target is a square.
		Bitmap bitmap = decodeSampledBitmap(bytes, mImageSize, mImageSize);
		if (bitmap != null && imageCache != null) {
			imageCache.addBitmapToCache(data, bitmap);
		}
		return bitmap;
	}

	private byte[] downloadUrl(String urlString) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setReadTimeout(TIMEOUT);
			in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int read;
			// The whole response body is buffered in memory before it is decoded.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} catch (IOException e) {
			AppLogger.e(TAG, "Error in downloadUrl - " + e);
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Decodes with the largest power of two sample size that keeps both sides at least the
	 * requested size, e.g. 1600x1200 asked at 400 decodes at 1/2 (800x600).
	 */
	private static Bitmap decodeSampledBitmap(byte[] bytes, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight without allocating pixels. The second
		// pass returns null when the bytes are not a decodable image.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Trace: a 1600x1200 picture requested at 1080 keeps a sample size of 1, because 1600
			// / 2 = 800 < 1080. A size of 0 or less skips the loop, and the picture decodes at
			// full size.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * Fades the picture in over a transparent start, or sets it at once.
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// The transparent first layer makes the picture fade in from nothing rather than from
			// the placeholder.
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String data;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(String data, ImageView imageView) {
			this.data = data;
			this.imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The check happens once, before the work starts. A flag set later does not stop a
			// load already in progress, but onPostExecute checks the flag again.
			if (isCancelled() || mExitTasksEarly) {
				return null;
			}
			return processBitmap(data);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view may be gone or have been handed another URL meanwhile
			final ImageView imageView = imageViewReference.get();
			// If loadImage has handed this view to another URL, the map holds the newer task and
			// this result is dropped.
			if (imageView == null || mTasks.get(imageView) != this) {
				return;
			}
			mTasks.remove(imageView);
			// When the loads were told to exit early, the bitmap is already in the caches but is
			// not shown.
			if (bitmap != null && !mExitTasksEarly) {
				setImageBitmap(imageView, bitmap);
			}
		}

	}
}
