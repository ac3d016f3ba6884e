package cn.vallania.common.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.vallania.R;

/**
 * Search field: while it has focus and holds text, a clear icon shows at its right end and a tap
 * on the icon empties the field. setSearchVisible puts a search icon at its left end.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private Drawable mSearchDrawable;
	private boolean mSearchVisible = false;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		mSearchDrawable = getResources().getDrawable(R.drawable.edit_search);
		mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(),
				mSearchDrawable.getIntrinsicHeight());
		updateIcons();
	}

	public void setSearchVisible(boolean visible) {
		mSearchVisible = visible;
		updateIcons();
	}

	private void updateIcons() {
		// The constructor of EditText already sets text, before the drawables exist.
		if (mClearDrawable == null) {
			return;
		}
		boolean showClear = isFocused() && length() > 0;
		setCompoundDrawables(mSearchVisible ? mSearchDrawable : null, null,
				showClear ? mClearDrawable : null, null);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcons();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcons();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release over the right padding, where the clear icon sits, empties the field.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
