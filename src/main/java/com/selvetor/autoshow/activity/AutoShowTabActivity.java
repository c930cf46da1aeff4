/*
 * Builds the app's top-level tab screen and sends each tab to its own child activity, adding the
 * Live and Twitter tabs only when their switches are on. onCreate sets up a custom title bar, the
 * tab host, the ad frame and the tabs in a fixed order, then may jump to the Twitter tab when the
 * launching intent asks for it. The tab host, title logo and ad failure flag are static so other
 * code can reach them, and the ad callbacks update that flag and the frame. Events gathered
 * elsewhere are posted each time the screen pauses.
 */
package com.selvetor.autoshow.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.engine.TwitterContext;
import com.selvetor.autoshow.server.EventLogging;

public class AutoShowTabActivity extends TabActivity implements AdListener {
	public static  final String INTENT_EXTRA_TAB = "intent_tab";
	/**
	 * Static, so it holds the host of the most recently created instance, assigned in onCreate.
	 */
	public static TabHost tabHost;
    public static ImageButton topBarLogo;
    /**
     * Set true when an ad request fails and back to false when an ad arrives.
     */
    public static boolean failedToReceiveAd;
    private LinearLayout adFrame;
    
    @Override
    protected void onPause() {
        super.onPause();
        EventLogging.getInstance().postEvents(this);        
    } 

    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout can
        // only be set after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main_tabs);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nav_bar); 
        tabHost = getTabHost();   
        
        adFrame = (LinearLayout) tabHost.findViewById(R.id.adframe);
        hideAdView();         
     
     topBarLogo = (ImageButton) getWindow().findViewById(R.id.topBarLogo);


     // Tab for News
     TabSpec newsSpec = tabHost.newTabSpec("News");
     // setting Title and Icon for the Tab
     newsSpec.setIndicator("News", getResources().getDrawable(R.drawable.news_tab_drawable));
	 Intent mainIntent = new Intent(this, MainScreenListActivity.class); 
     newsSpec.setContent(mainIntent);
     tabHost.addTab(newsSpec); 
			
		// The Live tab depends on a string resource parsed as an integer: any value above zero
		// adds it, and non-numeric text makes parseInt throw here.
		String liveUrlOn = getResources().getString(R.string.live_url_on);
		int INT_LIVE_URL_ON = Integer.parseInt(liveUrlOn);
		
		if(INT_LIVE_URL_ON >0){

       //Tab for Live
     TabSpec liveSpec = tabHost.newTabSpec("Live");
     liveSpec.setIndicator("Live", getResources().getDrawable(R.drawable.live_tab_drawable));
     
	 Intent liveIntent = new Intent(this, LiveTabActivity.class); 
     
     liveSpec.setContent(liveIntent); 
     tabHost.addTab(liveSpec); 
		}
                
     //Tab for twitter
	 if (AutoShow.appConfig.getTWITTER_TAB_ON()) {
		 TabSpec twitterSpec = tabHost.newTabSpec("Twitter");
	     twitterSpec.setIndicator("Twitter", getResources().getDrawable(R.drawable.twitter_tab_drawable));
	     // Authenticated users get the list activity plus a listener that swaps the title bar
	     // layout; otherwise the tab opens TwitterTabActivity and no listener is set, so the title
	     // bar stays nav_bar.
	     if(TwitterContext.INSTANCE.isTwitterAuthenticated()){
		     Intent twitterIntent = new Intent(this, TwitterListViewActivity.class); 
		     twitterSpec.setContent(twitterIntent); 
		     // Swap the title bar layout when entering or leaving the Twitter tab
		     tabHost.setOnTabChangedListener(new OnTabChangeListener() {
					
					public void onTabChanged(String tabId) {
						if (tabId.equals("Twitter")) {
							getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.twitter_tab_nav_bar); 
						} else {
							getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nav_bar);
						}
					}
				});		     		     
	     } else {
	         Intent twitterIntent = new Intent(this,TwitterTabActivity.class);
	         twitterSpec.setContent(twitterIntent); 	
	     }  
	     tabHost.addTab(twitterSpec);
	 }
		
     //Tab for info
     TabSpec infoSpec = tabHost.newTabSpec("Info");
     infoSpec.setIndicator("Info", getResources().getDrawable(R.drawable.info_tab_drawable));
		
	 Intent infoIntent = new Intent(this, InfoTabActivity.class); 
     infoSpec.setContent(infoIntent); 
     tabHost.addTab(infoSpec); 
     
    		    
     
     // Forces every tab indicator to 50dp tall; at a display density of 2.0 that is 100 pixels.
     for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
    	 
    	 float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    	 tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)px;

     }
     
     
     // The extra is compared without regard to case, so "Twitter_Tab" also selects the Twitter
     // tab.
     if(getIntent().getStringExtra(INTENT_EXTRA_TAB)!=null && getIntent().getStringExtra(INTENT_EXTRA_TAB).equalsIgnoreCase("twitter_tab")){
    	 tabHost.setCurrentTabByTag("Twitter");
     }
     
     AdView adView = (AdView) findViewById(R.id.adView);
     adView.setAdListener(this);
    }
    
    private void hideAdView(){    	

        // The ad frame is hidden while the firstTimeVisitMain preference is true or has never been
        // written, since its default is true.
        SharedPreferences preferences = this.getSharedPreferences("autoshow-preferences", Context.MODE_PRIVATE);
        boolean firstTimeUser = preferences.getBoolean("firstTimeVisitMain", true);
        if(firstTimeUser){
            adFrame.setVisibility(View.GONE);
        }  
    }
    
    public void twitterTabCompose(View view){
    	// Looks up the child activity running under the current tab's tag and forwards the compose
    	// tap only when that activity is the Twitter list.
    	Activity currentActivity =  getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
    	if (currentActivity!=null && currentActivity instanceof TwitterListViewActivity) {
    		((TwitterListViewActivity)currentActivity).compose(view);
    	}
    }
    
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}


	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// A failed request collapses the frame so no empty ad space is left on screen.
		adFrame.setVisibility(View.GONE);
		failedToReceiveAd = true;
	}


	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}


	@Override
	public void onPresentScreen(Ad arg0) {
		
	}


	@Override
	public void onReceiveAd(Ad arg0) {
		// Only the flag is reset; the frame's visibility is left as it was.
		failedToReceiveAd=false;
	}
}
