/*
 * A RelativeLayout that cycles through a tweet list as a ticker, showing one tweet's text, date
 * and image at a time. startTicker stores the list and image fetcher, looks up the child views
 * once, shows the next tweet and starts the in animation. The panel listens to its own animations:
 * each in animation is followed by an out animation, and each out animation loads the next tweet
 * and slides in again, so the loop has no end. The shared index wraps to the first tweet after the
 * last.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.model.TweetData;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.util.List;

public class TwitterSlidingPanel extends RelativeLayout implements  Animation.AnimationListener{

	/**
	 * Index of the next tweet to show. It is kept across startTicker calls, so a restarted ticker
	 * continues from where it stopped, wrapped if the new list is shorter.
	 */
	private int currentIndex =0;
	private List<TweetData> tweets;
	private ImageFetcher imageFetcher;
	private Animation mInAnimation;
	private Animation mOutAnimation;
	
	public TwitterSlidingPanel(Context context) {
		super(context);
	}
	
	public TwitterSlidingPanel(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       
	}

	public TwitterSlidingPanel(Context context, AttributeSet attrs, int defStyle) {
	       super(context, attrs, defStyle);
	       
	}
	
	TextView tweetView;
	TextView timeView;
	ImageView imageView;
	
	public void populateView(){
		
		// With 3 tweets, index 3 wraps to 0. An empty list would make the get below throw.
		if(currentIndex > tweets.size()-1){
			currentIndex=0;
		}
		TweetData tweet =   tweets.get(currentIndex);
		tweetView.setText(tweet.getContent());
		timeView.setText(tweet.getDate());
		imageFetcher.loadImage(tweet.getImageUrl(), imageView);
		// Advanced after showing, so the next populateView call shows the following tweet.
		currentIndex++;
	}
	

	public void startTicker(List<TweetData> tweetList,ImageFetcher imageFetcher){
		this.tweets = tweetList;
		this.imageFetcher = imageFetcher;
		//initialize the view
		if(tweetView==null){
			tweetView = (TextView)this.findViewById(R.id.textViewTweetText);
			FontUtil.applyFont(this.getContext(), tweetView, AppConfiguration.FONT_NAME);
		}
		if(timeView==null){
			timeView = (TextView)this.findViewById(R.id.timeText);
		}
		if(imageView==null){
			imageView =  (ImageView)this.findViewById(R.id.imageViewIcon);
			// The time view's font is applied here, on the call where the image view is first
			// looked up.
			FontUtil.applyFont(this.getContext(), timeView,  AppConfiguration.FONT_NAME);
		}
		
		
		populateView();
		
	    // The in animation slides in over 500 ms. The out animation waits 5000 ms before its own
	    // 500 ms slide, so each tweet stays visible for about five and a half seconds.
	    mInAnimation = AnimationUtils.makeInAnimation(getContext(), false);
		mInAnimation.setDuration(500);
		mInAnimation.setAnimationListener(this);
		
		
        mOutAnimation = AnimationUtils.makeOutAnimation(getContext(), false);
        mOutAnimation.setDuration(500);
        mOutAnimation.setStartOffset(5000);
        mOutAnimation.setAnimationListener(this);
        
        
        startAnimation(mInAnimation);
        
	}

	//////
	//AnimationListener
	//////

	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The finished animation is cleared before the next one is started on this view.
		clearAnimation();
		Animation nextAnimation = null;
		
		if(animation==mInAnimation){		
			nextAnimation = mOutAnimation;
		}
		else{ // in case of out
			nextAnimation=  mInAnimation;
			// The next tweet is loaded while the panel is slid out, so the change is not seen
			// until it slides back in.
			populateView();
		}	
		startAnimation(nextAnimation);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}


	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
