/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer. onTouchEvent follows
 * the finger's raw Y. On moves, the header grows when the first item is visible, or the footer's
 * bottom margin grows at the last item, each by the finger delta divided by 1.8. On release, a
 * stretch past the threshold starts a refresh or a load and calls the HistoryListListener. The
 * stretch then springs back through the Scroller, applied frame by frame in computeScroll.
 * stopRefresh and stopLoading return the header and footer to normal. The list handles its own
 * scroll events and forwards them to any outside listener.
 */
package cn.vallania.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.vallania.R;

public class HistoryListView extends ListView implements OnScrollListener {
	
	/**
	 * -1 means there is no reference point yet; it is reset to -1 on every release.
	 */
	private float lastY = -1;
	/**
	 * Damps dragging: a 90 px finger move changes the header height or footer margin by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	
	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * margin.
	 */
	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	
	private final static int SCROLL_DURATION = 400;
	/**
	 * Footer margin in pixels that must be exceeded for release to start loading.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 70;
	
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private HistoryListListener historyListListener;
	
	private int mScrollBack;
	/**
	 * Taken from onScroll; it counts header and footer rows, so the last visible position equals
	 * this minus one at the bottom of the list.
	 */
	private int mTotalItemCount;
	
	private boolean haveScrollbar = true;
	
	private HListViewHead hListViewHead = null;
	private RelativeLayout headViewContent = null;
	private TextView headTime = null;
	/**
	 * Height of the header content, measured once after the first layout; a taller stretch means
	 * ready to refresh.
	 */
	private int headHeight;
	private boolean enableRefresh = true;
	private boolean isRefreshing = false;
	
	private HListViewFoot hListViewFoot = null;
	private boolean enableLoad;
	private boolean isLoading;
	private boolean isFootViewInserted = false;
	
	public HistoryListView(Context context) {
		super(context);
		initWithContext(context);
	}
	
	public HistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}
	
	public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}
	
	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list registers itself through super, because its own setOnScrollListener override
		// only stores an outside listener.
		super.setOnScrollListener(this);
		
		hListViewHead = new HListViewHead(context);
		headViewContent = (RelativeLayout) hListViewHead.findViewById(R.id.h_listView_head);
		headTime = (TextView)hListViewHead.findViewById(R.id.h_listView_header_time);
		addHeaderView(hListViewHead);
		
		hListViewHead.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					headHeight = headViewContent.getHeight();
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		
		hListViewFoot = new HListViewFoot(context);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before super.setAdapter, so calling setAdapter again does not
		// add a second footer.
		if (!isFootViewInserted) {
			isFootViewInserted = true;
			addFooterView(hListViewFoot);
		}
		super.setAdapter(adapter);
	}
	
	public void setRefreshTime(String time) {
		headTime.setText(time);
	}
	
	public void enablePullUp(boolean enable) {
		enableLoad = enable;
		// Disabling hides the footer and drops its click handler; enabling clears any pending load
		// and lets a tap start loading.
		if (!enableLoad) {
			hListViewFoot.hide();
			hListViewFoot.setOnClickListener(null);
		} else {
			isLoading = false;
			hListViewFoot.show();
			hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
			hListViewFoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoading();
				}
			});
		}
	}
	
	private void startLoading() {
		// The flag blocks ready and normal state changes while the drag goes on, until stopLoading
		// clears it.
		isLoading = true;
		hListViewFoot.setState(HListViewFoot.STATE_LOADING);
		if (historyListListener != null) {
			historyListListener.onLoadMore();
		}
	}
	
	public void stopLoading() {
		if (isLoading) {
			isLoading = false;
			hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
		}
	}
	
	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise it collapses the header through
		// resetHeaderHeight.
		if (isRefreshing == true) {
			isRefreshing = false;
			resetHeaderHeight();
		}
	}
	
	private void updateHeaderHeight(float delta) {
		// Adds the delta to the current height; setSelection(0) keeps the list pinned at the top
		// while the header grows.
		hListViewHead.setVisiableHeight((int) delta
				+ hListViewHead.getVisiableHeight());
		if (enableRefresh && !isRefreshing) {
			// E.g. with content height 100, a visible height of 120 gives ready and 90 gives
			// normal.
			if (hListViewHead.getVisiableHeight() > headHeight) {
				hListViewHead.setState(HListViewHead.STATE_READY);
			} else {
				hListViewHead.setState(HListViewHead.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		// E.g. a margin of 60 plus a delta of 15 gives 75, which is above 70, so the footer goes
		// to ready.
		int height = hListViewFoot.getBottomMargin() + (int) delta;
		if (enableLoad && !isLoading) {
			if (height > PULL_LOAD_MORE_DELTA) { 
				hListViewFoot.setState(HListViewFoot.STATE_READY);
			} else {
				hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
			}
		}
		hListViewFoot.setBottomMargin(height);
	}
	
	private void resetHeaderHeight() {
		int height = hListViewHead.getVisiableHeight();
		if (height == 0)
			return;
			// While refreshing, a header at or below its content height is left alone, so it stays
			// open showing progress.
			if (isRefreshing && height <= headHeight) {
				return;
			}
			int finalHeight = 0;
			// A refreshing header settles at its content height, otherwise it closes to 0; e.g.
			// height 150, content 100, refreshing: the scroll runs from 150 by -50.
			if (isRefreshing && height > headHeight) {
				finalHeight = headHeight;
			}
			mScrollBack = SCROLL_BACK_HEADER;
			mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		invalidate();
	}
	
	private void resetFooterHeight() {
		int bottomMargin = hListViewFoot.getBottomMargin();
		// Animates the margin back to 0 only if the footer is stretched.
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when a move arrives without a prior down event, after a reset.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header check comes first; a positive deltaY means the finger moves down, which
			// opens the header, or the header is already open.
			if (getFirstVisiblePosition() == 0
					&& (hListViewHead.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (enableLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (hListViewFoot.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward move gives a negative deltaY, which is negated so the footer margin
				// grows.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
			
		default:
			// Covers up, cancel and every other action: the drag ends, a refresh may start, and
			// the header snaps back.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enableRefresh
						&& hListViewHead.getVisiableHeight() > headHeight) {
					isRefreshing = true;
					hListViewHead.setState(HListViewHead.STATE_REFRESHING);
					if (historyListListener != null) {
						historyListListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (enableLoad && hListViewFoot.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoading();
				}
				resetFooterHeight();
			}
		break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		// Each frame sets the current scroller Y as the header height or footer margin, and
		// requests another frame until the scroll ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				hListViewHead.setVisiableHeight(mScroller.getCurrY());
			} else {
				hListViewFoot.setBottomMargin(mScroller.getCurrY());
			}
			this.postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}
	
	private void invokeOnScrolling() {
		// Only outside listeners that implement OnHListScrollListener hear about header pulls and
		// spring-back frames.
		if (mScrollListener instanceof OnHListScrollListener) {
			OnHListScrollListener listener = (OnHListScrollListener) mScrollListener;
			listener.onHListScrolling(this);
		}
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The outside listener is only stored; it does not replace the list itself as the scroll
		// listener.
		mScrollListener = l;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored before forwarding, so the touch handling's last-row check uses the latest count.
		mTotalItemCount = totalItemCount;

		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	public interface OnHListScrollListener extends OnScrollListener {
		void onHListScrolling(View view);
	}
	
	public void setHistoryListListener(HistoryListListener l) {
		this.historyListListener = l;
	}
	
	public interface HistoryListListener {
		void onRefresh();
		void onLoadMore();
	}
	
	public void setHaveScrollbar(boolean b) {
		haveScrollbar = b;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the scrollbar off, a huge AT_MOST height lets the list measure its full content
		// height; Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec.
		if(!haveScrollbar){
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
		else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
