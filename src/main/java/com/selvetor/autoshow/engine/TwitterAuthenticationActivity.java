/*
 * Runs a Twitter OAuth sign-in from inside the app. onCreate builds a twitter4j client from the
 * consumer credentials in TwitterContext and starts a background task that fetches a request token
 * for the callback URL. If that succeeds, a WebView shows the authentication page; if it fails, a
 * toast appears and the activity finishes. When onNewIntent receives a URI starting with the
 * callback URL, a second background task exchanges the oauth_verifier for an access token, saves
 * it through TwitterContext and opens the next screen. Both tasks share mTwitter and mReqToken, so
 * the access-token step depends on the request-token step having set mReqToken first.
 */
package com.selvetor.autoshow.engine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvetor.autoshow.activity.AutoShowTabActivity;
import com.selvetor.autoshow.activity.TwitterListViewActivity;
import com.selvetor.autoshow.util.AppLogger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthenticationActivity extends Activity {
    /**
     * Extra read from the starting intent after sign-in: the value "twitter_list_activity",
     * compared case-insensitively, leads to the list screen, and any other value or no extra leads
     * to the tab screen.
     */
    public static final String INTENT_EXTRA_ACTIVITY = "intent_activity";
    public static final String TAG = "TwitterAuthenticationActivity";

    private Twitter mTwitter;
    /**
     * Written on the worker thread by TwitterAsyncRequestToken and read later by
     * showTwitterLoginPage and TwitterAsyncAccessToken; it stays null if the token request failed.
     */
    private RequestToken mReqToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i(TAG, "Request App Authentication");
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(TwitterContext.CONSUMER_KEY);
        builder.setOAuthConsumerSecret(TwitterContext.CONSUMER_SECRET);
        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        mTwitter = factory.getInstance();

        TwitterAsyncRequestToken task = new TwitterAsyncRequestToken();
        task.execute();
    }

    /**
     * Reached only after a successful request-token fetch, so mReqToken is set here; the WebView
     * replaces any content view as the activity's whole layout.
     */
    void showTwitterLoginPage() {
        WebView webView = new WebView(this);
        webView.loadUrl(mReqToken.getAuthenticationURL());
        setContentView(webView);
    }

    void showFailureToast() {
        Toast.makeText(this,
                "Twitter Login error, please try again later",
                Toast.LENGTH_SHORT).show();
        // Ends the activity on either task's failure, so the user has to start sign-in again.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // The denial check runs first, so a callback URI carrying "?denied=" finishes the activity
        // even when it also starts with the callback URL; URIs that match neither test are
        // ignored.
        if (uri != null && uri.toString().contains("?denied=")) {
            finish();
        } else if (uri != null
                && uri.toString().startsWith(TwitterContext.CALLBACK_URL)) {
            // getQueryParameter returns null when the parameter is absent, and that null is passed
            // on to the access-token request unchanged.
            String verifier = uri.getQueryParameter("oauth_verifier");
            TwitterAsyncAccessToken task = new TwitterAsyncAccessToken();
            task.execute(verifier);
        }
    }

    public class TwitterAsyncRequestToken extends
            AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(
                    TwitterAuthenticationActivity.this, "Please wait",
                    "Logging into Twitter...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only the exact string "ERROR" counts as failure in onPostExecute; any other result
            // takes the success branch.
            String status = "ERROR";
            try {
                mReqToken = mTwitter
                        .getOAuthRequestToken(TwitterContext.CALLBACK_URL);
                status = "SUCCESS";
            } catch (TwitterException e) {
                status = "ERROR";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.equals("ERROR")) {
                showFailureToast();
            } else {
                showTwitterLoginPage();
            }

        }
    }

    public class TwitterAsyncAccessToken extends
            AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(
                    TwitterAuthenticationActivity.this, "Please wait",
                    "showing tweets...", true);

        }

        @Override
        protected String doInBackground(String... params) {
            String status = "ERROR";
            try {
                // Uses the request token from the first task together with the verifier from the
                // callback; the token is persisted only when the exchange succeeds.
                AccessToken accessToken = mTwitter.getOAuthAccessToken(
                        mReqToken, params[0]);
                TwitterContext.INSTANCE.saveAccessToken(accessToken);
                status = "SUCCESS";
            } catch (TwitterException e) {
                status = "ERROR";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            progressDialog.dismiss();
            if (status.equals("ERROR")) {
                showFailureToast();
            } else {
                final Intent intent;
                // getIntent() still returns the intent that first started this activity, not the
                // callback intent passed to onNewIntent, so the extra set by the caller is the one
                // read here.
                if ("twitter_list_activity".equalsIgnoreCase(getIntent().getStringExtra(INTENT_EXTRA_ACTIVITY)))
                    intent = new Intent(getBaseContext(), TwitterListViewActivity.class);
                else {
                    intent = new Intent(getBaseContext(), AutoShowTabActivity.class);
                    intent.putExtra("intent_tab", "twitter_tab");
                    // CLEAR_TOP reuses an existing tab activity in the task and closes the screens
                    // above it, and the "intent_tab" extra selects its Twitter tab.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
                finish();
            }
        }
    }
}
