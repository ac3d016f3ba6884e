package cn.vallania.common.linegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.vallania.R;

/**
 * GridView that draws a thin line between its cells: one after every column but the last, and one
 * under every cell. With setHaveScrollbar(false) it takes the height of all its rows, for use
 * inside a scrolling parent.
 */
public class LineGridView extends GridView {
	private boolean haveScrollbar = true;
	private Paint linePaint;

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(getResources().getColor(R.color.line_grid_line));
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!haveScrollbar) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		if (columns <= 0) {
			return;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			int position = getFirstVisiblePosition() + i;
			if ((position + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(),
						cell.getBottom(), linePaint);
			}
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(),
					cell.getBottom(), linePaint);
		}
	}
}
