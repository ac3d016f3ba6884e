/*
 * Callback for a tap on a wheel item, given the wheel and item index.
 */
package cn.vallania.common.component.datetime.widget;

public interface OnWheelClickedListener {
	
    void onItemClicked(WheelView wheel, int itemIndex);
}
