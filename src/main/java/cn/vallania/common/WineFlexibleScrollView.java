package cn.vallania.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled a little past either end; it springs back on release.
 */
public class WineFlexibleScrollView extends ScrollView {
	private static final int MAX_OVERSCROLL_DP = 60;

	private int mMaxOverScrollY;

	public WineFlexibleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxOverScrollY = UIUtils.dp2Px(context, MAX_OVERSCROLL_DP);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxOverScrollY, isTouchEvent);
	}
}
