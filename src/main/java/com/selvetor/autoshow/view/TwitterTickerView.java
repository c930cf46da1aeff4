/*
 * List row that hosts the Twitter ticker. It reads the ticker tweets from TwitterDataStore and
 * shows the loading block when there are none. Otherwise it shows the content area, applies the
 * app font to both header views and starts the sliding panel over the tweets with the base class's
 * image fetcher.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.common.AppConfiguration;
import com.selvetor.autoshow.datastore.TwitterDataStore;
import com.selvetor.autoshow.model.TweetData;
import com.selvetor.autoshow.util.FontUtil;
import com.selvetor.autoshow.util.imageutils.ImageFetcher;

import java.util.List;

public class TwitterTickerView extends BaseStreamItemView {

	
	public TwitterTickerView(Context ctxt, ImageFetcher mImageFetcher) {
		super(ctxt,mImageFetcher);
	}

	public View getView(int position, View view, ViewGroup parent) {

		// May be null or empty before tweets are loaded; both cases fall to the loading branch
		// below.
		List<TweetData> tweets= TwitterDataStore.getInstance().getTweetsForTickerView();
		
		View baseView = getBaseView(R.layout.twitter_ticker_cell, parent);
		
		LinearLayout loadingBlock =  (LinearLayout)baseView.findViewById(R.id.loadingBlock);
		RelativeLayout contentArea =  (RelativeLayout)baseView.findViewById(R.id.contentArea);
	
		
		// At least one tweet is required because the sliding panel reads the first entry right
		// away.
		if(tweets!=null && tweets.size()>=1){
			
			loadingBlock.setVisibility(View.INVISIBLE);
			contentArea.setVisibility(View.VISIBLE);
			
			
			baseView = getBaseView(R.layout.twitter_ticker_cell, parent);
			TwitterSlidingPanel slidingPanel = (TwitterSlidingPanel)baseView.findViewById(R.id.slidingPanel);
			
			
			TextView tv =  (TextView)baseView.findViewById(R.id.twitterTickerHeader);
			FontUtil.applyFont(this.context, tv, AppConfiguration.FONT_NAME);	
			TextView headerStartView = (TextView)baseView.findViewById(R.id.twitterTickerHeaderStart);
			FontUtil.applyFont(this.context, headerStartView, AppConfiguration.FONT_NAME);	
			// Starts the panel's endless in/out animation loop over this list.
			slidingPanel.startTicker(tweets,getImageFetcher());	
			
		}
		else{
			loadingBlock.setVisibility(View.VISIBLE);
			contentArea.setVisibility(View.INVISIBLE);
		}
		return baseView;
	}

}
