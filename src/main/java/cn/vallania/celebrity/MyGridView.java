package cn.vallania.celebrity;

import android.content.Context;
import android.util.AttributeSet;

import cn.vallania.common.NoneScrollGridView;

/**
 * The grids of the celebrity filter popup (professions, provinces, cities). They sit one below the
 * other in one scrolling panel, so each takes the height of all its rows, as NoneScrollGridView
 * does.
 */
public class MyGridView extends NoneScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
