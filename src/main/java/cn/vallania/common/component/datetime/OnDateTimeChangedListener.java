/*
 * Callback through which a view reports its new date value as text.
 */
package cn.vallania.common.component.datetime;

import android.view.View;

public interface OnDateTimeChangedListener {
	void onDateTimeChanged(View view, String date);
}
