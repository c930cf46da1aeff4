/*
 * Shows the twitter ticker list in a single fragment inside this activity's container, after
 * logging one view event. A config flag decides whether that event goes to Google's event tracker
 * or to the app's own event log. onCreate sets the layout first, so the container exists.
 * getListFragment then builds the fragment once and passes it to replaceFragment, which adds it,
 * swaps it in or leaves the container alone, and runs the transaction at once.
 */
package com.selvetor.autoshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.model.Event;
import com.selvetor.autoshow.server.EventLogging;
import com.selvetor.autoshow.util.AppLogger;
import com.selvetor.autoshow.util.GoogleEventTracker;
import com.selvetor.autoshow.util.MediaManager;
import com.selvetor.autoshow.view.ListFragment;
import com.selvetor.autoshow.view.TweetView;

public class TwitterTabActivity extends FragmentActivity {

    private static final String TAG = "TwitterTabActivity";
    private ListFragment listFragment;
    TweetView mTweetView;
    boolean isRefreshInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_tab);

        // The flag picks exactly one sink, so a view is never counted in both the Google tracker
        // and the app's event log.
        if (AutoShow.appConfig.getGOOGLE_EVENTTRACKER_ON()) {
            GoogleEventTracker.logEvent(AutoShow.app.getBaseContext(), "View", "Tweets", "", 0L);
        } else {
            EventLogging.getInstance().logEvent(new Event("VIEW_TWEETS", "-1", null, null));
        }
        // Has to follow setContentView, because replaceFragment looks up R.id.fragmentContainer
        // inside the twitter_tab layout.
        getListFragment();

        AppLogger.i("TwitterTabActivity", "ON CREATE");
    }

    private ListFragment getListFragment() {
        AppLogger.i("TwitterTabActivity", "RETREIVING THE LIST FRAGMENT");
        // The fragment is built lazily and cached in this field. A second call therefore passes
        // the same instance, and replaceFragment's identity check turns it into an empty
        // transaction.
        if (listFragment == null) {
            listFragment = ListFragment.newInstance(MediaManager.TWITTER_TICKER_LIST);
        }
        replaceFragment(this, R.id.fragmentContainer, listFragment);

        return listFragment;
    }

    /**
     * Handles three cases. If the container is empty, the fragment is added. If it holds a
     * different fragment, that one is replaced and the new one shown. If it already holds this
     * exact instance, a transaction with no operations is committed.
     */
    public static void replaceFragment(FragmentActivity fragmentActivity, int fragmentContainer, Fragment fragment) {

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existingFragment = fm.findFragmentById(fragmentContainer);

        if (existingFragment == null) {
            ft.add(fragmentContainer, fragment);
        } else if (existingFragment != fragment) {
            ft.replace(fragmentContainer, fragment);
            ft.show(fragment);
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, though the change may then be missing after a restore. executePendingTransactions
        // runs it right away, so the fragment is attached when this method returns.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

}
