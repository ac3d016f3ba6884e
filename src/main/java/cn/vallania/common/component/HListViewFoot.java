/*
 * Shows a list's load-more row for a caller to drive: setState swaps the hint text and spinner,
 * setBottomMargin and getBottomMargin stretch the row during a pull-up, and hide and show fold or
 * restore it. Every call works on the content layout found in initView, which the constructor runs
 * first.
 */
package cn.vallania.common.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;

/**
 * Load-more footer, the twin of HListViewHead. A pull-up is shown by growing the bottom margin of
 * the content. States: 0 normal, 1 ready to load on release, 2 loading. It starts hidden until
 * the list turns loading on.
 */
public class HListViewFoot extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private RelativeLayout mContentView = null;
	private ProgressBar mProgressBar = null;
	private TextView mHintTextView = null;

	public HListViewFoot(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.capture_history_foot, null);
		addView(moreView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = (RelativeLayout) moreView.findViewById(R.id.h_listView_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.h_listView_footer_progressbar);
		mHintTextView = (TextView) moreView.findViewById(R.id.h_listView_footer_hint_textView);
		// Runs after the lookups above, since hide needs mContentView set.
		hide();
	}

	/**
	 * Any value other than STATE_LOADING or STATE_READY shows the normal hint; 5, for example,
	 * hides the spinner and shows the normal text.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.loading);
		} else {
			// INVISIBLE, unlike GONE, keeps the spinner's room in the layout.
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHintTextView.setText(R.string.h_listView_footer_hint_ready);
			} else {
				mHintTextView.setText(R.string.h_listView_footer_hint_normal);
			}
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored and the margin stays as it was; zero is accepted.
		if (height < 0) {
			return;
		}
		// The cast requires the content's parent in the layout to be a LinearLayout, or this
		// throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Folds the content to zero height, so the footer row takes no room.
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		// Undoes hide's zero height; any bottom margin set earlier is left as it was.
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
