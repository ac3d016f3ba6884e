package cn.vallania.common.component.popbutton;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * Button that drops a popup panel below itself when tapped; a tap outside the panel or
 * hidePopup() closes it. The panel is given by setPopupView and does nothing until then.
 */
public class PopupButton extends Button {
	private PopupWindow mPopupWindow;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPopupView(View view) {
		hidePopup();
		int height = getResources().getDisplayMetrics().heightPixels / 2;
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		// A background lets a touch outside the panel dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void hidePopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public boolean performClick() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(this);
			}
		}
		return super.performClick();
	}
}
