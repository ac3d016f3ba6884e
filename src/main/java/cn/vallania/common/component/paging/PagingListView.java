/*
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. onTouchEvent turns vertical
 * finger movement, damped by OFFSET_RADIO, into extra height of the HListViewHead at the top or
 * extra bottom margin of the HListViewFoot at the bottom. On release, a header taller than its
 * measured height starts a refresh, and a footer margin above PULL_LOAD_MORE_DELTA starts a load;
 * each is reported to the PagingListListener. The Scroller then animates the header or footer
 * back, and computeScroll applies it frame by frame. Callers end each round with stopRefresh or
 * stopLoading, because the refreshing and loading flags block repeat triggers until cleared.
 */
package cn.vallania.common.component.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.component.HListViewFoot;
import cn.vallania.common.component.HListViewHead;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this, so 90 px of drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin, in pixels, that must be exceeded to arm loading.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 70;
	/**
	 * Values of mScrollBack that tell computeScroll whether the Scroller drives the header height
	 * or the footer margin.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	private Scroller mScroller;
	/**
	 * The caller's own scroll listener; this view registers itself with the superclass and
	 * forwards events here.
	 */
	private OnScrollListener mScrollListener;
	private PagingListListener pagingListListener;

	/** 是否启用上拉加载，默认不启用 */
	private boolean enableLoad;
	/** 数据是否加载中 */
	private boolean isLoading;
	/** 判断是否有滚动条，true时需处理滚动条问题，false时不需处理 */
	private boolean haveScrollbar = true;

	/**
	 * Total item count from the last onScroll, header and footer rows included, used to detect
	 * that the last row is visible.
	 */
	private int mTotalItemCount;

	private HListViewHead hListViewHead = null;
	private RelativeLayout headViewContent = null;
	private TextView headTime = null;
	/**
	 * Full height of the header content, measured after the first layout; a header pulled beyond
	 * it is ready to refresh.
	 */
	private int headHeight;
	/** 是否启用下拉刷新，默认启用 */
	private boolean enableRefresh = true;
	/** 数据是否刷新加载中 */
	private boolean isRefreshing = false;
	private HListViewFoot hListViewFoot = null;
	/** 底部View是否已经加载 */
	private boolean isFootViewInserted = false;

	/**
	 * -1 means there is no reference y yet, so the next touch event sets it.
	 */
	private float lastY = -1;
	private int mScrollBack;

	public PagingListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// this list needs the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		hListViewHead = new HListViewHead(context);
		headViewContent = (RelativeLayout) hListViewHead
				.findViewById(R.id.h_listView_head);
		headTime = (TextView) hListViewHead.findViewById(R.id.h_listView_header_time);
		addHeaderView(hListViewHead);

		// init header height
		hListViewHead.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						headHeight = headViewContent.getHeight();
						// The height is measured once, then the listener is removed so later
						// layouts do not overwrite it.
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// init footer view
		hListViewFoot = new HListViewFoot(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// add the footer view only once
		if (!isFootViewInserted) {
			isFootViewInserted = true;
			addFooterView(hListViewFoot);
		}
		super.setAdapter(adapter);
	}

	/**
	 * set last refresh time
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time) {
		headTime.setText(time);
	}

	public void enablePullUp(boolean enable) {
		enableLoad = enable;

		// Disabling hides the footer and drops its click listener; enabling clears the loading
		// flag and shows the footer in its normal state.
		if (!enableLoad) {
			hListViewFoot.hide();
			hListViewFoot.setOnClickListener(null);
		} else {
			isLoading = false;
			hListViewFoot.show();
			hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
			// both "pull up" and "click" will invoke load more.
			hListViewFoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoading();
				}
			});
		}
	}

	private void startLoading() {
		// Ignores new requests while a load is running, so onLoadMore fires once per round until
		// stopLoading.
		if (isLoading) {
			return;
		}
		isLoading = true;
		hListViewFoot.setState(HListViewFoot.STATE_LOADING);
		if (pagingListListener != null) {
			pagingListListener.onLoadMore();
		}
	}

	/**
	 * 加载完毕 used when load more done
	 * 
	 */
	public void stopLoading() {
		if (isLoading) {
			isLoading = false;
			hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
		}
	}

	/**
	 * 刷新完毕 used when refresh done
	 * 
	 */
	public void stopRefresh() {
		if (isRefreshing) {
			isRefreshing = false;
			// Animates the header from its refreshing height back to zero now that isRefreshing is
			// false.
			resetHeaderHeight();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header height grows by the damped delta, and a negative delta shrinks it.
		hListViewHead.setVisiableHeight((int) delta
				+ hListViewHead.getVisiableHeight());

		if (enableRefresh && !isRefreshing) {
			if (hListViewHead.getVisiableHeight() > headHeight) {
				hListViewHead.setState(HListViewHead.STATE_READY);
			} else {
				hListViewHead.setState(HListViewHead.STATE_NORMAL);
			}
		}
		// Keeps the list pinned at its first row while the header is resized.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int height = hListViewFoot.getBottomMargin() + (int) delta;
		if (enableLoad && !isLoading) {
			// Example: a margin of 60 plus a damped delta of 10 gives 70, which is not above 70,
			// so the state stays normal; 71 would switch it to ready.
			if (height > PULL_LOAD_MORE_DELTA) {// height enough to invoke load
												// more - 达到上拉距离
				hListViewFoot.setState(HListViewFoot.STATE_READY);
			} else {
				hListViewFoot.setState(HListViewFoot.STATE_NORMAL);
			}
		}
		hListViewFoot.setBottomMargin(height);
	}

	private void resetHeaderHeight() {
		int height = hListViewHead.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (isRefreshing && height <= headHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (isRefreshing && height > headHeight) {
			finalHeight = headHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = hListViewFoot.getBottomMargin();
		// Only a footer pulled up past zero needs to animate back.
		if (bottomMargin > 0) {// it's exposed
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN this view never saw.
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
			// The header takes priority: at the top, a downward drag or an already open header
			// resizes it. Only otherwise, with the last row showing, an upward drag or an open
			// footer changes the footer margin.
			if (getFirstVisiblePosition() == 0
					&& (hListViewHead.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (hListViewFoot.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any action other than down or move, including up and cancel, ends the drag and
			// decides whether to refresh or load.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh - 下拉刷新
				if (enableRefresh
						&& hListViewHead.getVisiableHeight() > headHeight) {
					isRefreshing = true;
					hListViewHead.setState(HListViewHead.STATE_REFRESHING);
					if (pagingListListener != null) {
						pagingListListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// Both ends are checked on their own, so a list short enough to show its first and
			// last rows at once can do either.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// invoke load more. - 上拉加载更多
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
		// Runs each frame while the Scroller animation lasts; postInvalidate schedules the next
		// frame until computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				hListViewHead.setVisiableHeight(mScroller.getCurrY());
			} else {
				hListViewFoot.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	private void invokeOnScrolling() {
		// Only listeners implementing OnHListScrollListener hear about header and footer movement.
		if (mScrollListener instanceof OnHListScrollListener) {
			OnHListScrollListener l = (OnHListScrollListener) mScrollListener;
			l.onHListScrolling(this);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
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
		// send to user's listener
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setHistoryListListener(PagingListListener l) {
		pagingListListener = l;
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!haveScrollbar) {
			// Without a scrollbar, the list is measured with a very large AT_MOST height, so it
			// grows to fit all its rows instead of the parent's height.
			int expandSpec = MeasureSpec.makeMeasureSpec(536870911,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onHListScrolling when header/footer scroll back.
	 */
	public interface OnHListScrollListener extends OnScrollListener {
		public void onHListScrolling(View view);
	}

	public interface PagingListListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
