/*
 * Converts between dp and pixels and reads the screen width.
 */
package cn.vallania.common;

import android.content.Context;

/**
 * 尺寸工具
 */
public class UIUtils {

	public static int dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 then truncating rounds to nearest: 10 dp at density 1.5 gives 15 + 0.5 =
		// 15.5, truncated to 15.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreennWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
