/*
 * Caches images at two levels. Decoded bitmaps sit in an LruCache keyed by the caller's string,
 * and the raw bytes sit on disk in files named by a hash of that string. Callers get the single
 * instance held by a RetainFragment that is looked up by tag. Disk reads refresh a file's
 * modification time, writes go through a temporary file and a rename, and the trim deletes the
 * least recently modified files until the total fits. flush and close run that trim on AsyncTask's
 * shared thread pool.
 */
package com.selvetor.autoshow.util.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.selvetor.autoshow.util.AppLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two level cache for images: decoded bitmaps in memory, downloaded files on disk under the app's
 * cache folder. The cache is kept in a retained fragment, so the memory part outlives a
 * configuration change of its activity.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	// Default memory cache size in kilobytes
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB

	// Disk cache size in bytes, the oldest files go first beyond it
	private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	/**
	 * The keys are the strings that callers pass as data; ImageFetcher passes image URLs.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	private ImageCache(ImageCacheParams cacheParams) {
		mDiskCacheDir = cacheParams.diskCacheDir;
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			/**
			 * Measures each bitmap in kilobytes, the unit of the cache size.
			 */
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Example: a 400x300 ARGB_8888 bitmap has 1600 row bytes, so 1600 × 300 / 1024 =
				// 468 KB. A result under 1 KB is rounded up to 1, so even tiny bitmaps count
				// toward the limit.
				final int size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				return size == 0 ? 1 : size;
			}
		};
	}

	/**
	 * Returns the cache kept by the fragment manager, or creates one and keeps it there.
	 */
	public static ImageCache findOrCreateCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		// Every caller that uses the same FragmentManager finds the same fragment. cacheParams is
		// only used when no cache exists yet, so later callers' params are ignored.
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		ImageCache imageCache = retainFragment.imageCache;
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.imageCache = imageCache;
		}
		return imageCache;
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		// If the key is already present, the stored bitmap stays and the new one is dropped.
		if (mMemoryCache.get(data) == null) {
			mMemoryCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	/**
	 * Returns the downloaded bytes for the url, or null when no file holds them.
	 */
	public byte[] getFromDiskCache(String data) {
		// The name is a hash, so any string, including one with slashes, maps to a flat file name.
		File file = new File(mDiskCacheDir, hashKeyForDisk(data));
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The array is sized from the file length at open time, and the loop reads until it is
			// full or the stream ends.
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			int read;
			while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
				offset += read;
			}
			// Touched so the trim keeps the files in use
			file.setLastModified(System.currentTimeMillis());
			// Returns null when fewer bytes arrived than expected, for example when the file was
			// cut short after its length was read.
			return offset == bytes.length ? bytes : null;
		} catch (IOException e) {
			AppLogger.e(TAG, "getFromDiskCache - " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Writes to a temporary file first, so a reader never sees a half written image.
	 */
	public void addToDiskCache(String data, byte[] bytes) {
		if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
			AppLogger.e(TAG, "addToDiskCache - cannot create " + mDiskCacheDir);
			return;
		}
		String key = hashKeyForDisk(data);
		// The thread id in the name keeps two threads writing the same key from sharing one
		// temporary file. Until the rename, these files also count toward the trim total.
		File tmp = new File(mDiskCacheDir, key + "." + Thread.currentThread().getId() + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(bytes);
			// The stream is closed before the rename so every byte is written. out is set to null
			// so the finally block does not close it a second time.
			out.close();
			out = null;
			// If the rename fails, the temporary file is removed and the image is simply not
			// cached on disk.
			if (!tmp.renameTo(new File(mDiskCacheDir, key))) {
				tmp.delete();
			}
		} catch (IOException e) {
			AppLogger.e(TAG, "addToDiskCache - " + e);
			tmp.delete();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Trims the disk cache to its size, oldest files first, off the calling thread.
	 */
	public void flush() {
		// Several flushes can queue up at once; trimDiskCache is synchronized, so they run one at
		// a time.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				trimDiskCache();
			}
		});
	}

	/**
	 * Final flush of the disk cache; the memory part stays with the retained fragment.
	 */
	public void close() {
		flush();
		AppLogger.d(TAG, "Disk cache closed " + mDiskCacheDir);
	}

	/**
	 * listFiles returns null when the folder does not exist yet, so there is nothing to trim.
	 * Example: 12 MB on disk against the 10 MB limit deletes the oldest files until at least 2 MB
	 * are gone. A failed delete does not lower the running total.
	 */
	private synchronized void trimDiskCache() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		if (total <= DISK_CACHE_SIZE) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Sorts by ascending modification time, so the files read or written longest ago
				// come first.
				return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > DISK_CACHE_SIZE; i++) {
			long length = files[i].length();
			if (files[i].delete()) {
				total -= length;
			}
		}
		AppLogger.d(TAG, "Disk cache trimmed to " + total + " bytes");
	}

	/**
	 * A file name for a url: the hex of its MD5, or its hash code when MD5 is missing.
	 */
	private static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			// The 1 makes the BigInteger positive, and %032x pads it with leading zeros, so the
			// name is always 32 hex characters. getBytes uses the platform's default charset.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (NoSuchAlgorithmException e) {
			// The fallback name may start with a minus sign, because hashCode can be negative.
			return String.valueOf(key.hashCode());
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Where the cache goes and how much memory it may use.
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

		public ImageCacheParams(Context context, String uniqueName) {
			// The folder is not created here; addToDiskCache creates it on the first write.
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * Sets the memory cache to a share of the app's maximum memory, e.g. 0.1f for 10%.
		 */
		public void setMemCacheSizePercent(float percent) {
			// Example: 0.25 × 67108864 bytes of maximum memory / 1024 = 16384 KB, in the same unit
			// as sizeOf.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/**
	 * Headless fragment, retained across configuration changes, that holds the cache.
	 */
	public static class RetainFragment extends Fragment {
		ImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment instance, and with it the imageCache field, survives the recreation of
			// its activity.
			setRetainInstance(true);
		}
	}
}
