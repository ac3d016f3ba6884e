/*
 * Draws text rows around a shaded middle band. currentItem is the item in the band, and
 * scrollingOffset shifts every row while a drag is in progress; onDraw places the rows from both.
 * Every change of item, from a drag, a tap, a clamp in setAdapter or a call from outside, goes
 * through setCurrentItem. That method clamps the index and notifies the listeners.
 */
package cn.vallania.common.component.datetime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.vallania.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of text items from a WheelAdapter: five rows show, the middle one is the current
 * item. Dragging turns the wheel a row at a time; a tap on a row above or below the middle turns
 * the wheel to it. Every change of the current item goes to the changing listeners.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** How far, in px, the rows are dragged down from their rest place. */
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/**
	 * 40dp in pixels: for example 40 at density 1 and 80 at density 2.
	 */
	private int itemHeight;
	private int touchSlop;
	/**
	 * Where the gesture began, used to tell a tap from a drag; lastY is the previous move, used
	 * for the per-event delta.
	 */
	private float downY;
	private float lastY;
	private boolean moved;
	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		itemHeight = (int) (40 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(16 * scaledDensity);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(getResources().getColor(R.color.wheel_item_text));
		currentPaint = new Paint(itemPaint);
		currentPaint.setTextSize(18 * scaledDensity);
		currentPaint.setColor(getResources().getColor(R.color.wheel_current_text));
		bandPaint = new Paint();
		bandPaint.setColor(getResources().getColor(R.color.wheel_current_band));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		if (currentItem >= adapter.getItemsCount()) {
			// Goes through setCurrentItem so the listeners hear of the clamp.
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		// Width depends on the adapter's longest item, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= adapter.getItemsCount()) {
			index = adapter.getItemsCount() - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter != null ? adapter.getMaximumLength() : 0;
		// One "0" width per character plus two spare, so a length of 4 gives 6 digit widths.
		int width = (int) (currentPaint.measureText("0") * (length + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, bandPaint);
		if (adapter == null) {
			return;
		}
		// Equals 3, so seven rows from -3 to 3 are drawn: one more than shows at each end, so a
		// row dragged in is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			float rowCenter = center + i * itemHeight + scrollingOffset;
			// ascent is negative, so this puts the middle of the text on rowCenter.
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			moved = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			// Dragging down makes the offset positive and brings earlier items toward the band.
			scrollingOffset += (int) (y - lastY);
			lastY = y;
			// Half a row of drag moves the current item by one; the ends of the list stop it.
			while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
				// With 40px rows, a 25px drag down gives offset 25, which is more than 20; it
				// becomes -15 and the item before becomes current.
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop, so the offset is held to half a row: ±20px
			// at 40px rows.
			if (scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			} else if (scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				float fromCenter = y - getHeight() / 2;
				// A tap 45px below the centre with 40px rows rounds 1.125 to 1 and moves one item
				// on. setCurrentItem clamps at the ends.
				int rows = Math.round(fromCenter / itemHeight);
				setCurrentItem(currentItem + rows);
			}
			// The rows snap back to rest after any gesture.
			scrollingOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Claiming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
