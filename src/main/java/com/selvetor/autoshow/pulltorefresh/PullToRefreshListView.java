/*
 * Drives the header through four states kept in mRefreshState. Touch events feed the finger's
 * distance from mStartY into applyPull, which stretches the header by top padding and moves
 * between pull and release. A lift in the release state, or a tap, calls prepareForRefresh and
 * then the listener. While refreshing, pulls and taps are ignored until the caller's
 * onRefreshComplete runs resetHeader.
 */
package com.selvetor.autoshow.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvetor.autoshow.R;

/**
 * A ListView whose header row refreshes the list: pulled down from the top it asks to pull, then,
 * once pulled past its own height, to release; released (or tapped) it shows refreshing and
 * tells the OnRefreshListener. onRefreshComplete puts the header back.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Only one state holds at a time; TAP_TO_REFRESH is the resting state that resetHeader sets.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	// The header follows the finger at half its distance
	private static final float PULL_RATIO = 2f;

	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed; finish with onRefreshComplete.
		 */
		public void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;

	private ViewGroup mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private int mRefreshState;
	/**
	 * Measured once in init; the pull, after dividing by PULL_RATIO, must pass it to reach the
	 * release state.
	 */
	private int mRefreshViewHeight;
	/**
	 * Baseline saved before any pull and restored whenever the header rests or refreshes.
	 */
	private int mRefreshOriginalTopPadding;
	// Where the pull started, -1 while the top of the list is not in sight
	private float mStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Turns the arrow half a turn about its center in 250 ms; fillAfter keeps it turned until
		// the reverse flip or clearAnimation.
		mFlipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		// Inflated with this list as parent but not attached, so it gets list layout params, which
		// measureView reads.
		mRefreshView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();

		// A tap on the header refreshes as well
		mRefreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap during a refresh does nothing, so the listener is not called twice.
				if (mRefreshState != REFRESHING) {
					prepareForRefresh();
					onRefresh();
				}
			}
		});

		// The header is row 0, so getFirstVisiblePosition() == 0 below means the header is in
		// sight.
		addHeaderView(mRefreshView);
		resetHeader();

		measureView(mRefreshView);
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press lower in the list leaves -1, so the start is taken once the top comes
				// into sight.
				mStartY = getFirstVisiblePosition() == 0 ? y : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mRefreshState != REFRESHING && getFirstVisiblePosition() == 0) {
					// Example: a drag begun mid-list reaches the top at y 300, and from then on y
					// 400 gives a distance of 100.
					if (mStartY < 0) {
						mStartY = y;
					}
					applyPull(y - mStartY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a lift in the release state refreshes; a cancel there, or any end while
				// pulling, puts the header back.
				if (mRefreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					prepareForRefresh();
					onRefresh();
				} else if (mRefreshState == PULL_TO_REFRESH || mRefreshState == RELEASE_TO_REFRESH) {
					resetHeader();
				}
				mStartY = -1;
				break;
		}
		// Always passed on, so the list still scrolls and clicks under the pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Stretches the header by the pull and switches between the pull and release states, e.g.
	 * with a 60 px header a 100 px finger move asks to pull, a 130 px one to release.
	 */
	private void applyPull(float distance) {
		// The halved distance is cut to an integer. With a 60 px header, a 121 px move gives 60,
		// which is not past the height, so the state stays pull; 122 px gives 61 and release. A
		// move up gives 0 or less and resets.
		final int pull = (int) (distance / PULL_RATIO);
		if (pull <= 0) {
			if (mRefreshState != TAP_TO_REFRESH) {
				resetHeader();
			}
			return;
		}
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshOriginalTopPadding + pull,
				mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());

		if (pull > mRefreshViewHeight) {
			// Text and animation change only on entering a state, not on every move event.
			if (mRefreshState != RELEASE_TO_REFRESH) {
				mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mFlipAnimation);
				mRefreshState = RELEASE_TO_REFRESH;
			}
		} else if (mRefreshState != PULL_TO_REFRESH) {
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			mRefreshViewImage.setVisibility(View.VISIBLE);
			mRefreshViewImage.clearAnimation();
			// The reverse flip plays only when coming back from release; from rest the arrow
			// simply appears.
			if (mRefreshState == RELEASE_TO_REFRESH) {
				mRefreshViewImage.startAnimation(mReverseFlipAnimation);
			}
			mRefreshState = PULL_TO_REFRESH;
		}
	}

	private void prepareForRefresh() {
		// Padding goes back to the baseline, so the header keeps its own size while the progress
		// bar shows.
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshOriginalTopPadding,
				mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
		mRefreshViewImage.clearAnimation();
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
		mRefreshState = REFRESHING;
	}

	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * The header at rest: its own size, asking for a tap.
	 */
	private void resetHeader() {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshOriginalTopPadding,
				mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
		mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
		mRefreshViewImage.clearAnimation();
		mRefreshViewImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.GONE);
		mRefreshState = TAP_TO_REFRESH;
	}

	/**
	 * Ends a refresh: shows when the list was last updated (hidden when null), puts the header
	 * back and, when rows follow it, scrolls it out of sight until the next pull.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
			mRefreshViewLastUpdated.setText(lastUpdated);
		} else {
			mRefreshViewLastUpdated.setVisibility(View.GONE);
		}
		resetHeader();
		// getCount includes the header. With one header and 10 rows, 11 > 1 and setSelection(1)
		// puts the first row at the top; with no rows the header stays in view.
		if (getCount() > getHeaderViewsCount()) {
			setSelection(getHeaderViewsCount());
		}
	}

	private void measureView(View child) {
		// The header was inflated against this list, so it has its layout params
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Width is measured without a limit, since only the measured height is used.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// A fixed height is taken exactly; wrap or match lets the content decide.
		int childHeightSpec = p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}
}
