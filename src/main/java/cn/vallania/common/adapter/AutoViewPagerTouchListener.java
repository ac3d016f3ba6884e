/*
 * A touch listener whose onTouch returns false, so it never consumes any event.
 */
package cn.vallania.common.adapter;

import android.view.MotionEvent;
import android.view.View;

public class AutoViewPagerTouchListener implements View.OnTouchListener {
	public AutoViewPagerTouchListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
