// Part of a small working replacement for shizhefei's ViewPagerIndicator (not served here): ties a
// ScrollIndicatorView to a ViewPager. The adapter gives both the tabs and the pages; turning the
// pager selects the tab and selecting a tab turns the pager.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.select(position);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setTabs(adapter);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.getPagerAdapter().notifyDataSetChanged();
            indicator.setTabs(adapter);
        }
    }

    /** What both adapter kinds give: the count and the tab views. */
    public static abstract class IndicatorPagerAdapter {

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        abstract PagerAdapter getPagerAdapter();
    }

    /** Pages are views, made by getViewForPage; a page view that leaves is handed back for reuse. */
    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {

        private final List<View> recycled = new ArrayList<View>();

        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
                View page = getViewForPage(position, convertView, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycled.add((View) object);
            }
        };

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    /** Pages are fragments, made by getFragmentForPage; a page whose getItemPosition is POSITION_NONE is made anew. */
    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final PagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
