/*
 * Shows swipeable full-screen images from the shared media manager, limited to items with the same
 * cell type as the one the caller picked. onCreate sizes an image fetcher from the screen, builds
 * the filtered list through setMediaList, backs the pager with an adapter that creates one
 * fragment per page, and opens on the picked item. Each page change and each share is logged
 * either to the Google tracker or to the app's own event log, depending on configuration. The
 * fetcher follows the activity lifecycle: its work resumes with the activity, stops early and
 * flushes on pause, and its cache closes on destroy.
 */
package com.selvetor.autoshow.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.model.Media;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.GoogleEventTracker;
import com.selvetor.autoshow.util.imageutils.ImageCache;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

	public class ImageDetailActivity extends FragmentActivity {
		private static final String HASH_NAIAS = "#NAIAS";
		
		public static final String EXTRA_IMAGE = "extra_image";
	
		private ImagePagerAdapter mAdapter;
		private ImageFetcher mImageFetcher;
		private ViewPager mPager;
		
		/**
		 * Filtered list that the pager, the adapter and share all index into; rebuilt by
		 * setMediaList.
		 */
		List<Media> currentMediaList = new ArrayList<Media>();
		/**
		 * Pager index of the picked image within the filtered list, or -1 if no kept entry matched
		 * its URL.
		 */
		int extraCurrentItem = -1;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.image_detail_pager);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.item_nav_bar);
			 // Fetch screen height and width, to use as our max size when loading images as this
	        // activity runs full screen
	        final DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        // height always ends up as the longer side and width as the shorter, whatever the
	        // orientation.
	        final int height = displayMetrics.heightPixels > displayMetrics.widthPixels ?
	        		displayMetrics.heightPixels : displayMetrics.widthPixels;
	        final int width = displayMetrics.heightPixels > displayMetrics.widthPixels ?
	        		displayMetrics.widthPixels : displayMetrics.heightPixels;
	        // Use half of the longest side as the target image size
	        final int longest = (height > width ? height : width) / 2;
	        
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "autoshow");
	        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
	        // For a 720x1280 screen, longest is 1280 / 2 = 640, the size the fetcher targets.
	        mImageFetcher = new ImageFetcher(this, longest);
	        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
	        mImageFetcher.setImageFadeIn(false);
			
			// The caller must pass extras holding a position, since getExtras() returns null when
			// there are none.
			int position = getIntent().getExtras().getInt("position");
			setMediaList(position);
			// The adapter's page count is fixed from the list at this point, so setMediaList has
			// to run first.
			mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), currentMediaList.size());
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);
			// Pages are 80 pixels apart, and two pages are kept alive on each side of the current
			// one.
			mPager.setPageMargin(80);
			mPager.setOffscreenPageLimit(2);
			mPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
		
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					String actionType = "Photo";
					// Landscape views are logged under their own action and event name.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						actionType =  "PhotoLandscape";
					if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
						GoogleEventTracker.logEvent(AutoShow.app.getBaseContext(), "View", actionType, currentMediaList.get(position).getFullImageUrl(), 1L);
					} else {
						String eventName = (actionType.equals("Photo")?"VIEW_PHOTO":"VIEW_PHOTO_LANDSCAPE");
						EventLogging.getInstance().logEvent(new Event(eventName,"-1",null,null));
						
					}	
			}});
	  
			// Set up activity to go full screen
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Jumps only when a match was found; otherwise the pager stays on page 0.
			if(extraCurrentItem != -1){
				mPager.setCurrentItem(extraCurrentItem);
			} 
			
		}
		private void setMediaList(int position) {
			// Walks all media in order, keeping those whose cellType equals the picked item's; for
			// types A, B, A, A with the third picked, the list holds items 1, 3 and 4 and
			// extraCurrentItem becomes 1. If two kept items share the picked URL, the later one
			// wins.
			Media currentMedia = AutoShow.mediaManager.getMedia(position);
			currentMediaList = new ArrayList<Media>();
			int currentPosition = -1;
			for(Media media:AutoShow.mediaManager.allMedia){
				if(media.cellType == currentMedia.cellType){
					++currentPosition;
					currentMediaList.add(media);
					if(media.getFullImageUrl().equals(currentMedia.getFullImageUrl())){
						extraCurrentItem = currentPosition;
					}
				}
			}
		}


		public void share(View view){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/*");
			Media media = currentMediaList.get(mPager.getCurrentItem());
			// Share text is the image URL, a period and space, the title, then the hashtag with no
			// space before it.
			String shareContent = media.getFullImageUrl()+". "+media.getTitle()+HASH_NAIAS;
			if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
				GoogleEventTracker.logEvent(getBaseContext(), "Share", "Twitter", shareContent, 1L);
			} else {
				EventLogging.getInstance().logEvent(new Event("SHARE_TWITTER","-1",null,null));
				
			}
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));

		}
		
		public void onClick(View view){
			finish();
		}

		
		@Override
		public void onResume() {
			super.onResume();
			// Lets the fetcher's pending work run again after a pause.
			mImageFetcher.setExitTasksEarly(false);
		}

		@Override
		protected void onPause() {
			super.onPause();
			// Pending fetches stop early and the cache is written out while the activity is in the
			// background.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The cache is closed only here, after the last pause has already flushed it.
			mImageFetcher.closeCache();
		}

		/**
		 * The main adapter that backs the ViewPager. A subclass of FragmentStatePagerAdapter as there
		 * could be a large number of items in the ViewPager and we don't want to retain them all in
		 * memory at once but create/destroy them on the fly.
		 */
		private class ImagePagerAdapter extends FragmentStatePagerAdapter {
			private final int mSize;

			public ImagePagerAdapter(FragmentManager fm, int size) {
				super(fm);
				mSize = size;
			}

			@Override
			public int getCount() {
				return mSize;
			}

			@Override
			public Fragment getItem(int position) {
				// Pages read the URL and title from currentMediaList, so the list must not shrink
				// after the adapter is built.
				return ImageDetailFragment.newInstance(currentMediaList.get(position).getFullImageUrl(),currentMediaList.get(position).getTitle());
			}
		}

		public ImageFetcher getImageFetcher() {
			return mImageFetcher;
		}
	}
