/*
 * Drives a compose panel inside an existing container for posting, replying to or retweeting a
 * twitter4j Status. The constructor binds the container's buttons, text field, counter and
 * progress bar. For a reply or retweet, setTweetData must come before prepareViewFor, and
 * prepareViewFor must come before showView, because it sets the mode that postTweet switches on.
 * Each edit refreshes a remaining-character counter and enables Tweet only for non-empty text.
 * postTweet hands the request to TwitterEngine with this object as delegate, and either callback
 * shows a toast and slides the panel away.
 */
package com.selvetor.autoshow.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;
import com.selvetor.autoshow.engine.TwitterEngine;
import com.selvetor.autoshow.engine.TwitterEngine.ActionType;
import com.selvetor.autoshow.engine.TwitterEngine.TwitterEngineDelegate;

import twitter4j.Status;

public class TweetView implements TextWatcher,TwitterEngineDelegate {

	public enum ViewType {
		PostType, ReplyType, RetweetType
	}

	/**
	 * Stays null until prepareViewFor runs, and postTweet switches on it, so a switch on a null
	 * enum would throw NullPointerException.
	 */
	ViewType	mViewType;
	ViewGroup	mParentContainer;
	EditText	mEditTextStatus;
	TextView	mTextViewCharacterCount;
	Button		mButtonTweet;
	Button		mButtonCancel;
	Context 	mContext;
	/**
	 * Read by the ReplyType and RetweetType cases and by postTweet for the reply or retweet id, so
	 * it must be set before either mode is prepared.
	 */
	Status		mTweetData;
	ProgressBar mProgressBar;

	public TweetView(ViewGroup container, Context cntx) {
		mParentContainer = container;
		mContext = cntx;
		Button btnCancel = (Button) container.findViewById(R.id.buttonCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideView();
			}
		});

		Button btnTweet = (Button) container.findViewById(R.id.buttonTweet);
		btnTweet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				postTweet();
			}
		});

		// Returning true consumes every touch that reaches the container itself, so it does not
		// fall through to views behind the panel.
		mParentContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mEditTextStatus = (EditText) mParentContainer.findViewById(R.id.editTextContent);
		mEditTextStatus.addTextChangedListener(this);

		mTextViewCharacterCount = (TextView) container.findViewById(R.id.textViewCharacterCount);

		mButtonTweet = (Button) mParentContainer.findViewById(R.id.buttonTweet);
		mButtonCancel = (Button) mParentContainer.findViewById(R.id.buttonCancel);
		mProgressBar = (ProgressBar) mParentContainer.findViewById(R.id.progressBar);
		// Hidden until postTweet shows it while a request is in flight.
		mProgressBar.setVisibility(View.GONE);
		
		//Init counter 
		updateCharacterCount(null);
	}

	public void setTweetData(Status tweetData) {
		this.mTweetData = tweetData;
	}

	public void prepareViewFor(ViewType viewType) {
		
		mProgressBar.setVisibility(View.GONE);
		mButtonCancel.setEnabled(true);
		this.mViewType = viewType;

		// Each case sets the field text, the button label and whether the field is editable; the
		// progress bar and Cancel are reset above for every type.
		switch (mViewType) {
		case PostType:{

			mButtonTweet.setText(R.string.tweet);
			mEditTextStatus.setEnabled(true);
			// The field starts with the configured share text, and the cursor at index 0 lets the
			// user type in front of it.
			mEditTextStatus.setText(AutoShow.appConfig.getSHARE_HASH());
			mEditTextStatus.setSelection(0);

			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the soft keyboard at once; hideView closes it again.
			imm.toggleSoftInputFromWindow(mEditTextStatus.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

		} break;

		case ReplyType: {

			// For screen name "bob" this gives "@bob ", length 5, so the cursor lands after the
			// space and before the share text.
			String	startText   = "@"+ mTweetData.getUser().getScreenName()+" ";
			String  sampleText 	= startText+ AutoShow.appConfig.getSHARE_HASH();
			mEditTextStatus.setText(sampleText);
			mEditTextStatus.setSelection(startText.length());// "@".length()+mTweetData.getUser().getScreenName().length()+1 (for space)
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(mEditTextStatus.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			mEditTextStatus.requestFocus();
			mButtonTweet.setText(R.string.reply);

			mEditTextStatus.setEnabled(true);
		} break;

		case RetweetType: {

			// The field is disabled so the retweet text cannot be edited; postTweet sends only the
			// status id for a retweet.
			mEditTextStatus.setText(mTweetData.getText());
			updateCharacterCount(mTweetData.getText());
			mEditTextStatus.setEnabled(false);
			mButtonTweet.setText(R.string.retweet);
		} break;
		}
	}

	public void showView() {
		// The slide-down animation is attached before the container is made visible, so it plays
		// as the panel appears.
		Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
		mParentContainer.setAnimation(slideDown);
		mParentContainer.setVisibility(View.VISIBLE);
		mEditTextStatus.requestFocus();
		
		
	}

	public void hideView() {
		// Focus is cleared and the keyboard hidden before sliding up. INVISIBLE, unlike GONE,
		// keeps the panel's layout space.
		mEditTextStatus.clearFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextStatus.getWindowToken(), 0);

		Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
		mParentContainer.setAnimation(slideUp);
		mParentContainer.setVisibility(View.INVISIBLE);
	}

	////////
	// TextWatcher interface methods
	////////
	
	private void updateCharacterCount(String text)
	{
		// A null argument means the current field text is read; the constructor uses this to set
		// up the initial count.
		if(text==null){
			text =   mEditTextStatus.getText().toString();
		}		
		
		mButtonTweet.setEnabled(text.length() > 0);
		
		// For 20 characters this shows " 120 characters remaining". Text longer than 140 gives a
		// negative number, because the count is only displayed.
		String charactersRemaining = String.format(" %d characters remaining", 140-text.length());
		mTextViewCharacterCount.setText(charactersRemaining);
	}
	
	@Override
	public void afterTextChanged(Editable theText) {
		// Runs after every edit, including the setText calls in prepareViewFor, so the counter and
		// the Tweet button follow the field.
		updateCharacterCount(theText.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//no-op
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//no-op
	}
	
	////////
	// End TextWatcher interface methods
	////////
	
	private void postTweet(){
		// Both buttons stay disabled and the progress bar visible until a delegate callback hides
		// the panel; prepareViewFor enables Cancel again.
		mButtonTweet.setEnabled(false);
		mButtonCancel.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
		// Post sends the field text with no reply target. Retweet sends only the id as a string.
		// Reply sends the text plus the original id as the reply target.
		switch(mViewType){
		case PostType:
			TwitterEngine.getEngine().postStatus(mEditTextStatus.getText().toString(),null, this);
			break;
		case RetweetType:	
			TwitterEngine.getEngine().retweetStatus(mTweetData.getId()+"",this);
			break;
		case ReplyType:
			TwitterEngine.getEngine().postStatus(mEditTextStatus.getText().toString(),mTweetData.getId()+"", this);
			break;
		}
	}

	private String getDescriptionForActionType(ActionType actionType){
		// Any type not matched below leaves an empty prefix.
		String stat = "";	
		switch(actionType){
		case postAction:
			stat = "Tweet update ";
			break;
		case replyAction:
			stat = "Reply to tweet ";
			break;	
		case retweetAction:
			stat = "Retweet ";
			break;
		}	
		return stat;
	}
	
	///////
	// TwitterEngineDelegate methods
	///////
	
	@Override
	public void requestSuccess(ActionType actionType, Object extraInfo) {
		// For example, postAction gives "Tweet update successful.".
		String stat = getDescriptionForActionType(actionType)+"successful.";
		
		Toast toast = Toast.makeText(mContext, stat, Toast.LENGTH_LONG);
		toast.show();
		
		this.hideView();
	}

	@Override
	public void requestFailed(ActionType actionType, Object error) {
		String stat = getDescriptionForActionType(actionType)+"failed. ";
		// A non-null error is appended through its string form after "failed. ".
		if(error!=null){
			stat = stat+ error;
		}
		Toast toast = Toast.makeText(mContext, stat, Toast.LENGTH_LONG);
		toast.show();
		// The panel closes on failure too. The typed text stays in the field until the next
		// prepareViewFor replaces it.
		this.hideView();
		
	}
	///////
	// END TwitterEngineDelegate methods
	///////
}
