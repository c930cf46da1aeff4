/*
 * Renders one tweet row of the detail list from TwitterDataStore's status list at the given
 * position, reusing a holder cached in the view tag. It fills in the author, screen name,
 * formatted date, text and avatar. The reply and retweet buttons open a TweetView compose panel in
 * the activity's tweet window. The favourite button flips its icon, calls TwitterEngine's fav or
 * unfav, then writes the new state into the Status by reflection so later binds and clicks see it.
 */
package com.selvetor.autoshow.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.engine.TwitterEngine;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.lang.reflect.Field;
import java.util.List;

import twitter4j.Status;

public class TwitterTweetView extends BaseStreamItemView {
	
	
	/**
	 * Caches the child views of a row so that recycled rows skip the findViewById lookups.
	 */
	static class TweetViewHolder {

		 ImageView imageViewIcon;
		 TextView timeText;
		 TextView authorTextView;
		 TextView screenNameTextView;
		 TextView tweetTextView;
		 
		 ImageView replyButton;
		 ImageView retweetButton;
		 ImageView favButton;
	}
	
	
	
	public TwitterTweetView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt,mImageFetcher);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		TweetViewHolder holder;

		// A null convertView gets a new layout and holder. Any recycled view is assumed to carry a
		// TweetViewHolder tag, because the cast below depends on it.
		if (convertView == null) {
			convertView = getBaseView(R.layout.twitter_tweet_cell,parent);
			holder = new TweetViewHolder();
			holder.imageViewIcon	= (ImageView) 	convertView.findViewById(R.id.imageViewIcon);	
			holder.timeText 		= (TextView) 		convertView.findViewById(R.id.timeText);
			holder.authorTextView 	= (TextView) 	convertView.findViewById(R.id.authorTextView);	
			holder.screenNameTextView = (TextView)convertView.findViewById(R.id.screenNameTextView);
			holder.tweetTextView	= (TextView) 		convertView.findViewById(R.id.tweetTextView);
			holder.replyButton	 = (ImageView) 	convertView.findViewById(R.id.replyButton);
			holder.retweetButton = (ImageView) 	convertView.findViewById(R.id.retweetButton);
			holder.favButton	 = (ImageView) 	convertView.findViewById(R.id.favButton);		
			convertView.setTag(holder);

			

		} else {
			holder = (TweetViewHolder) convertView.getTag();
		}
		
		// Applied on every bind, recycled rows included.
		FontUtil.applyFont(context, convertView, AppConfiguration.FONT_NAME);

		
		List<Status> tweets = TwitterDataStore.getInstance().getTweetsForDetailView();
		
		
		// The position must be within the detail list, or get throws.
		final Status tweet = tweets.get(position);

		if (tweet != null) {
			holder.timeText.setText(DateFormatter.getFormattedDate(tweet.getCreatedAt()));
			holder.authorTextView.setText(tweet.getUser().getName());
			holder.tweetTextView.setText(tweet.getText());
			holder.screenNameTextView.setText(tweet.getUser().getScreenName());
			getImageFetcher().loadImage(tweet.getUser().getProfileImageURL(), holder.imageViewIcon);
			
			
			holder.replyButton.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View arg0) {					
					prepareTweetView(tweet,TweetView.ViewType.ReplyType);
				}
			});
			holder.retweetButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					prepareTweetView(tweet,TweetView.ViewType.RetweetType);
				}
			});
			
			
			// The icon shows the action a click will take: a favorited tweet shows the unfav
			// image.
			if(tweet.isFavorited()){
				holder.favButton.setImageResource(R.drawable.unfav);
			}
			else{
				holder.favButton.setImageResource(R.drawable.fav);
			}
			
			// A final copy lets the anonymous listener reach the holder that was bound for this
			// tweet.
			final TweetViewHolder favHolder = holder;
			
			holder.favButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The state is read at click time from the Status, so each click toggles
					// against the value the reflection below last wrote.
					boolean isFavorited = tweet.isFavorited();
					if(tweet.isFavorited())
					{
						// A null delegate means the outcome is not reported. The icon flips at
						// once whatever the request's result.
						TwitterEngine.getEngine().unFavStatus(tweet.getId()+"", null);					
						favHolder.favButton.setImageResource(R.drawable.fav);
						isFavorited = false;
						
					}
					else{
					    TwitterEngine.getEngine().favStatus(tweet.getId()+"", null);
					    favHolder.favButton.setImageResource(R.drawable.unfav);
					    isFavorited = true;
					}
					
					//dirty hack that enables us to mutate the status object: sets the field behind the getter "isFavorited" via reflection.
					Field f;
					try {
						// The field is looked up on the Status's runtime class. If that class
						// declares no such field, the exception is only printed and the Status
						// keeps its old value.
						f = tweet.getClass().getDeclaredField("isFavorited");
						f.setAccessible(true);
						f.setBoolean(tweet, isFavorited);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
		return convertView;
	}
	
	private void prepareTweetView(Status tweet,TweetView.ViewType viewType){
		// A new TweetView is built over the activity's tweet window on each click, so context must
		// be an Activity. The tweet is set before prepareViewFor because the reply and retweet
		// modes read it.
		TweetView mTweetView = new TweetView((ViewGroup)((Activity)context).findViewById(R.id.linearLayoutTweetWindowBk),context);
		mTweetView.setTweetData(tweet);
		mTweetView.prepareViewFor(viewType);
		mTweetView.showView();	
		
	}
		
}
