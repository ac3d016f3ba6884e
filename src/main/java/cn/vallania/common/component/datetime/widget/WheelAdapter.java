/*
 * Supplies a wheel's items as strings, their count and a maximum length.
 */
package cn.vallania.common.component.datetime.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	public int getMaximumLength();

	public String getItem(int index);

	public int getItemsCount();
}
