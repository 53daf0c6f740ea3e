/*
 * Wraps a ListView with a hidden header row and a "more" footer row. Touches on the list are
 * watched: a drag that starts with the first position showing and goes more than PULL_DISTANCE
 * down shows the header, and lifting there shows "refreshing" and calls onRefresh. A tap on the
 * footer shows "loading" and calls onLoadMore. The owner hides or resets these through
 * onRefreshComplete, onLoadMoreComplete and setMore, and blocks both requests with setLoadingNow.
 */
package com.welnorel.wearcam.zsanycam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnorel.wearcam.zsanycam.R;

/**
 * A list with a pull-down header that asks for a refresh and a "more" footer that asks for the
 * next rows. The header takes the list's first position.
 */
public class PullDownListView extends FrameLayout implements View.OnTouchListener,
		View.OnClickListener {
	/** How far, in pixels, the list must be pulled down from its top to refresh. */
	private static final int PULL_DISTANCE = 80;

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public ListView mListView;
	private TextView mHeader;
	private TextView mFooter;
	private OnRefreshListioner mListener;
	private boolean mLoading = false;
	/**
	 * -1 means the current touch did not start at the top, so no pull is counted for it.
	 */
	private float mDownY = -1;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mHeader = newLabel(context, R.string.pull_to_refresh);
		mHeader.setVisibility(View.GONE);
		mFooter = newLabel(context, R.string.load_more);
		mFooter.setOnClickListener(this);
		// Both added views are not selectable and stay in the list even when hidden: the header
		// takes position 0, so adapter rows start at position 1, and the footer takes the last
		// position.
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		mListView.setOnTouchListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private TextView newLabel(Context context, int text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		return label;
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	/** Shows or hides the "more" footer. */
	public void setMore(boolean more) {
		mFooter.setText(R.string.load_more);
		mFooter.setVisibility(more ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		mHeader.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		mFooter.setText(R.string.load_more);
	}

	public void setLoadingNow(boolean loading) {
		mLoading = loading;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header row, so a pull counts only when the list is scrolled all
			// the way up.
			mDownY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a press at y=10 moved to y=300 is 290 px, more than 80, so the header
			// switches to "release to refresh".
			if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE && !mLoading) {
				mHeader.setText(R.string.release_to_refresh);
				mHeader.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && event.getY() - mDownY > PULL_DISTANCE && !mLoading
					&& mListener != null) {
				mHeader.setText(R.string.refreshing);
				mHeader.setVisibility(View.VISIBLE);
				// The header stays on "refreshing" until the owner calls onRefreshComplete.
				mListener.onRefresh();
			}
			// Resetting here makes the next gesture measure from its own start.
			mDownY = -1;
			break;
		}
		// Returning false lets the ListView keep scrolling and handling item clicks.
		return false;
	}

	@Override
	public void onClick(View v) {
		// While setLoadingNow(true) holds, footer taps do nothing, and so do pulls.
		if (!mLoading && mListener != null) {
			mFooter.setText(R.string.loading);
			mListener.onLoadMore();
		}
	}
}
