// Part of a small working replacement for shizhefei's ViewPagerIndicator (not served here): a
// scrolling row with one tab per item of the adapter IndicatorViewPager gives it. Tapping a tab,
// or setCurrentItem, selects that tab and turns the ViewPager to its page; the selected tab is
// coloured by the transition listener and underlined by the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint barPaint = new Paint();
    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    ViewPager viewPager;
    private int currentItem;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        select(currentItem);
    }

    public void setCurrentItem(int item, boolean anim) {
        select(item);
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item, anim);
        }
    }

    /** Makes one tab per adapter item, handing the old tab views back for reuse. */
    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        View[] old = new View[tabs.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = tabs.getChildAt(i);
        }
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, tabs);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager != null ? viewPager.getCurrentItem() : currentItem);
    }

    void select(int item) {
        currentItem = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == item);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, i == item ? 1f : 0f);
            }
        }
        final View tab = tabs.getChildAt(item);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(currentItem);
        if (scrollBar != null && tab != null) {
            barPaint.setColor(scrollBar.getColor());
            int bottom = tabs.getTop() + tab.getBottom();
            canvas.drawRect(tabs.getLeft() + tab.getLeft(), bottom - scrollBar.getHeight(tab.getHeight()),
                    tabs.getLeft() + tab.getRight(), bottom, barPaint);
        }
    }
}
