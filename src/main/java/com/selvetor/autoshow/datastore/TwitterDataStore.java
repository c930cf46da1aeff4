/*
 * Keeps one shared set of Twitter statuses. Save methods append statuses to a detail list and a
 * ticker list, and a LoaderManager loader drives each refresh. init clears the lists and starts
 * the loader only when Twitter is authenticated, the network is up and three minutes have passed
 * since lastRefreshedDate; otherwise the callback gets false. When the loader finishes, both lists
 * are sorted newest first and the callback gets true. Ticker tweets are served as TweetData: built
 * from statuses when authenticated, or otherwise taken from server tweets merged by id.
 */
package com.selvetor.autoshow.datastore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.selvetor.autoshow.AutoShowGlobals;
import com.selvetor.autoshow.common.DateFormatter;
import com.selvetor.autoshow.common.NetworkUtil;
import com.selvetor.autoshow.engine.TwitterContext;
import com.selvetor.autoshow.loader.TwitterTaskLoader;
import com.selvetor.autoshow.model.TweetData;
import com.selvetor.autoshow.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import twitter4j.Status;

/**
 * Shared store that collects statuses into the detail and ticker lists and drives the Twitter
 * tweets loader.
 */
public class TwitterDataStore implements LoaderManager.LoaderCallbacks<List<Status>> {

	public interface TwitterDataStoreRefreshCallback {

		/**
		 * Receives true after the loader finishes and false when init skips the load.
		 */
		void onRefreshComplete(boolean updateSuccess);

	}
	
	/**
	 * Minimum gap between refreshes, checked by isWithinTwitterRateLimit.
	 */
	private static final int MINUTES_UNTIL_NEXT_REFRESH = 3;
	static String TAG = "TwitterDataStore";
	Context mContext;
	LoaderManager mLoaderManager;

	String officialHandle;
	String searchTerm;

	/**
	 * Created lazily by getInstance; startLoaders and refreshData clear the lists through it.
	 */
	static TwitterDataStore msInstance = null;
	
	TwitterDataStoreRefreshCallback twitterDataStoreRefreshCallback;
	
	public void setTwitterDataStoreRefreshCallback(
			TwitterDataStoreRefreshCallback twitterDataStoreRefreshCallback) {
		this.twitterDataStoreRefreshCallback = twitterDataStoreRefreshCallback;
	}

	/**
	 * Last batch from each source, replaced on every save rather than merged.
	 */
	List<Status> tweetsFromLocal4News = null;
	List<Status> tweetsFromNewsGuy4 = null;
	List<Status> tweetsFromNAIASDetroit = null;
	List<Status> tweetsFromAutoshow = null;
	List<Status> tweetsFromSearchResults = null;
	/**
	 * Eagerly created so they can serve as locks for the synchronized appends below.
	 */
	List<Status> tweetsForTickerView = new ArrayList<Status>();
	List<Status> tweetsForDetailView = new ArrayList<Status>();
	boolean hasFinishedTwitterLoader = false;
	boolean hasFinishedNewsGuy4 = false;
	boolean hasFinishedNAIASDetroit = false;
	boolean hasFinishedAutoShow = false;
	
	SortBydate sortBydate = new SortBydate();
	
	List<TweetData> mArrayOfMainTweets = null;
	List<TweetData> mArrayOfServerTweets = null;
	List<TweetData> mArrayOfProfileTweets = null;
	HashMap<String, List<TweetData>> mScreenNameToTweets = null;
    /**
     * Nothing in this class assigns it; while it is null the rate-limit check always passes.
     */
    public static Date lastRefreshedDate = null;
    public static String lastRefresh;

	public TwitterDataStore() {
		mScreenNameToTweets = new HashMap<String, List<TweetData>>();
	}
	
	public static TwitterDataStore getInstance() {
		if (msInstance == null)
			msInstance = new TwitterDataStore();
		return msInstance;
	}

	public void init(LoaderManager lm, Context context) {
		mLoaderManager = lm;
		mContext = context;
		
		if(TwitterContext.INSTANCE.isTwitterAuthenticated() && NetworkUtil.getInstance().isConnected(context) && isWithinTwitterRateLimit()) {
			startLoaders();
			
            tweetsForDetailView.clear();
            tweetsForTickerView.clear();
        } else {
        	// The failure is reported only if a callback was set before init.
        	if (twitterDataStoreRefreshCallback != null)
        		twitterDataStoreRefreshCallback.onRefreshComplete(false);
        	
        	NetworkUtil.getInstance().checkNetworkAvailability(context);
        }
	}

    private boolean isWithinTwitterRateLimit() {
        boolean returnValue = true;
        if (lastRefreshedDate != null) {
            Date currentDate = new Date();
            long currentTimestamp = currentDate.getTime();
            // Example: a refresh at 10:00:00 allows the next one at 10:03:00, so at 10:02:59 this
            // returns false.
            long refreshedDateTimeInMillis = lastRefreshedDate.getTime() + (MINUTES_UNTIL_NEXT_REFRESH * 60 * 1000);
            if (currentTimestamp < refreshedDateTimeInMillis) {
                returnValue = false;
            }
        }
        return returnValue;
    }
	
	private void startLoaders () {
        // Both lists are emptied before the new load appends to them.
        TwitterDataStore.getInstance().getTweetsForDetailView().clear();
        TwitterDataStore.getInstance().tweetsForTickerView.clear();
        // Destroying first forces a new TwitterTaskLoader; initLoader alone would reuse an
        // existing loader and its old result.
        mLoaderManager.destroyLoader(AutoShowGlobals.TWITTER_TWEETS_LOADER);
        mLoaderManager.initLoader(AutoShowGlobals.TWITTER_TWEETS_LOADER, null, this);
	}

	@Override
	public Loader<List<Status>> onCreateLoader(int id, Bundle args) {
		Loader<List<Status>> newLoader = null;
		// Only the tweets loader id gets a loader; any other id returns null.
		switch (id) {
		case AutoShowGlobals.TWITTER_TWEETS_LOADER:
			newLoader = new TwitterTaskLoader(mContext);
			break;
		default:
			break;
		}
		return newLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<Status>> loader, List<Status> twitterResultList) {
		// The result list is not read here; statuses reach the lists through the save methods.
		switch (loader.getId()) {
		case AutoShowGlobals.TWITTER_TWEETS_LOADER:
			// Set only here and never reset in this class.
			hasFinishedTwitterLoader = true;
			break;
		default:
			break;

		}
		
		Collections.sort(tweetsForDetailView, sortBydate);
		Collections.sort(tweetsForTickerView, sortBydate);
		
		if (hasFinishedTwitterLoader && twitterDataStoreRefreshCallback != null) {
			twitterDataStoreRefreshCallback.onRefreshComplete(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Status>> loader) {
		loader.reset();
	}
	
	/**
	 * Unlike init(), this skips the authentication, network and rate-limit checks. restartLoader
	 * replaces any running tweets loader.
	 */
	public void refreshData() {
        AppLogger.i(TAG, "OnResume, restarting the loaders");
        TwitterDataStore.getInstance().getTweetsForDetailView().clear();
        TwitterDataStore.getInstance().tweetsForTickerView.clear();
        mLoaderManager.restartLoader(AutoShowGlobals.TWITTER_TWEETS_LOADER, null, this);
	}
	
	private List<TweetData> convertTickerStatusesToTweetData () {
		// Builds a fresh TweetData for each ticker status on every call, with the numeric id
		// written as a decimal string.
		List<TweetData> mArray = new ArrayList<TweetData>();
		for (Status status : tweetsForTickerView) {
			TweetData tweetData = new TweetData();
			tweetData.setId(String.valueOf(status.getId()));
			tweetData.setAuthor(status.getUser().getName());
			tweetData.setContent(status.getText());
			tweetData.setDate(DateFormatter.getFormattedDate(status.getCreatedAt()).toString());
			tweetData.setImageUrl(status.getUser().getProfileImageURL());
			mArray.add(tweetData);
		}
		return mArray;
	}

	public static enum TweetSource {
		LOCAL4NEWS, NEWSGUY4, NAIASDETROIT, AUTOSHOW, HASH_NAIAS;
	}
	
	public static int SEARCH_TWEETS = 0;
	public static int PROFILE_TWEETS = 1;
	public static int SERVER_TWEETS = 1;
	
	/**
	 * Returns the incoming tweets whose id is absent from the old list (compared
	 * case-insensitively), followed by all old tweets. Example: old [A, B] and new [B, C] give [C,
	 * A, B]. A null old list yields a copy of the new one.
	 */
	private ArrayList<TweetData> addNewTweets(List<TweetData> oldArrList, List<TweetData> newArrList) {
		ArrayList<TweetData> trulyNewTweets = new ArrayList<TweetData>();
		if(oldArrList == null) {
			trulyNewTweets.addAll(newArrList);
			return trulyNewTweets;
		}
		for(int i = 0; i < newArrList.size(); i++) {
			boolean isNewTweet = true;
			TweetData twNew = newArrList.get(i);
			for(int j = 0 ; j < oldArrList.size(); j++) {
				TweetData twExist = oldArrList.get(j);
				if(twNew.getId().equalsIgnoreCase(twExist.getId())) {
					isNewTweet = false;
					break;
				}
			}
			if(isNewTweet)
				trulyNewTweets.add(twNew);
		}
		AppLogger.i(TAG, "Number of new tweets = " + trulyNewTweets.size());
		trulyNewTweets.addAll(oldArrList);
		return trulyNewTweets;
	}
	
	public void saveTwitterTickerTweets(List<TweetData> tickerTweets) {
		// Merges each batch into the server tweets, so repeated ids are kept once.
		mArrayOfServerTweets = addNewTweets(mArrayOfServerTweets, tickerTweets);
	}
	
	class SortBydate implements Comparator<Status>
	{
	    // Newest tweets first
	    @Override
	    public int compare(Status twtstatus1, Status twtstatus2)
	    {
	        Date dateCreated1 = twtstatus1.getCreatedAt();
	        Date dateCreated2 = twtstatus2.getCreatedAt();

	        // Arguments are reversed to sort newest first; a status with no creation date throws.
	        return dateCreated2.compareTo(dateCreated1);
	    }
	}
	
	private List<Status> filterTweets(List<Status> statuses) {
		List<Status> fStatus = new ArrayList<Status>();
		for(Status s : statuses) {
			// A case-sensitive substring test, so #naias does not match #NAIAS.
			if( s.getText().contains("#NAIAS") || s.getText().contains("#autoshow"))
				fStatus.add(s);
		}		
		return fStatus;
	}
	
	/**
	 * A status is added once when it matches any of the tags.
	 */
	public List<Status> filterTweets(List<Status> statuses, String[] hashTags) {
		List<Status> fStatus = new ArrayList<Status>();
		for(Status stat : statuses) {
			for(String tag : hashTags){
				// Tags are given without the # sign, which is prepended here.
				if(stat.getText().contains("#"+tag)) {
					fStatus.add(stat);
					break;
				}
			}
		}	
		return fStatus;
	}
	
	public void saveListViewStatuses (List<Status> statuses, TweetSource tsource) {
		
		// LOCAL4NEWS and NEWSGUY4 are hashtag-filtered into the detail list. NAIASDETROIT goes
		// unfiltered into both lists, AUTOSHOW goes unfiltered into detail only, and HASH_NAIAS is
		// ignored.
		switch (tsource) {
			case LOCAL4NEWS:
				
				tweetsFromLocal4News = filterTweets(statuses);
				// Locks on the list itself so that appends from other threads don't interleave.
				synchronized (tweetsForDetailView) {
					tweetsForDetailView.addAll(tweetsFromLocal4News);
				}
				break;
				
				case NEWSGUY4:
				
				tweetsFromNewsGuy4 = filterTweets(statuses);
				synchronized (tweetsForDetailView) {
					tweetsForDetailView.addAll(tweetsFromNewsGuy4);
				}
				break;
				
				case NAIASDETROIT:
				
				tweetsFromNAIASDetroit = statuses;
				synchronized (tweetsForTickerView) {
					tweetsForTickerView.addAll(tweetsFromNAIASDetroit);
				}
				synchronized (tweetsForDetailView) {
					tweetsForDetailView.addAll(tweetsFromNAIASDetroit);
				}
				break;
				
				case AUTOSHOW:
				
				tweetsFromAutoshow = statuses;
				synchronized (tweetsForDetailView) {
					tweetsForDetailView.addAll(tweetsFromAutoshow);
				}
				break;
	
			default:
				break;
			}
		
	}
	
	public void saveTickerViewStatuses (List<Status> statuses) {
		synchronized (tweetsForTickerView) {
			tweetsForTickerView.addAll(statuses);
		}
	}
	
	public void saveListViewStatuses (List<Status> statuses) {
		synchronized(tweetsForDetailView) {
		tweetsForDetailView.addAll(statuses);
		}
	}
	
	public List<Status> getTweetsForDetailView () {
		// Returns the live list, so callers see later appends, clears and sorts.
		return tweetsForDetailView;
	}

    public List<TweetData> getTweetsForTickerView () {
        // Authenticated users get TweetData built from the ticker statuses. Others get the server
        // tweets, which are null until saveTwitterTickerTweets runs.
        if (TwitterContext.INSTANCE.isTwitterAuthenticated()) {
			return convertTickerStatusesToTweetData();
        } else {
			return mArrayOfServerTweets;
		}
    }
	
}
