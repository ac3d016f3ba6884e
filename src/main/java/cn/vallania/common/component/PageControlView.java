package cn.vallania.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.vallania.R;

/**
 * Row of page dots under a pager: one dot per page, the current page's dot highlighted.
 */
public class PageControlView extends LinearLayout {
	private int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Rebuilds the dots with currentIndex highlighted. type picks the dot art; 0, the only type,
	 * is the plain dots.
	 */
	public void generatePageControl(int currentIndex, int type) {
		removeAllViews();
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			if (i == currentIndex) {
				dot.setImageResource(R.drawable.page_indicator_focused);
			} else {
				dot.setImageResource(R.drawable.page_indicator);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
	}
}
