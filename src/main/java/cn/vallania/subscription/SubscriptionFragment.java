/*
 * Hosts a tab strip over a pager of four news categories, plus a search button that opens the
 * search activity. Each page is a new SubscriptionTypedFragment that receives the user id and a
 * category type equal to its position plus one, and is registered to report its list's scroll
 * state back here. Those reports drive onScroll, which hides the search button after a list has
 * been scrolled further down and shows it otherwise. onInit must run before any page is built,
 * because the adapter reads the uid and the inflater that onInit sets.
 */
package cn.vallania.subscription;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.nim.main.fragment.MainTabFragment;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class SubscriptionFragment extends MainTabFragment implements SubscriptionTypedFragment.OnScrollListener {

    private ScrollIndicatorView moretab_indicator;
    private ViewPager moretab_viewPager;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    /**
     * The tab order fixes each page's type; for example, index 2 becomes type 3.
     */
    private String[] names = {"推荐", "名酒轶事", "全球名酒", "百科"};
    private ImageView iv_searchs;

    public SubscriptionFragment() {
        // sets the containerId
        setContainerId(2);
    }

    /**
     * Parsed from the login id and 0 when none is stored; a non-numeric id makes parseInt throw
     * NumberFormatException.
     */
    int uid = 0;

    @Override
    protected void onInit() {

        uid = TextUtils.isEmpty(LoginInformation.getInstance().getId()) ? 0
                : Integer.parseInt(LoginInformation.getInstance().getId());

        moretab_indicator = (ScrollIndicatorView) findView(R.id.moretab_indicator);
        moretab_viewPager = (ViewPager) findView(R.id.moretab_viewPager);
        iv_searchs = (ImageView) findView(R.id.iv_searchs);

        // The selected tab is marked with a red bar, and the transition listener switches the text
        // between the two tab colours.
        moretab_indicator.setScrollBar(new ColorBar(getActivity(), Color.RED, 5));
        int selectColorId = R.color.tab_top_text_2;
        int unSelectColorId = R.color.tab_top_text_1;
        moretab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(getActivity(), selectColorId, unSelectColorId));

        // Up to two pages on each side of the current one stay created, so switching tabs nearby
        // keeps their loaded lists.
        moretab_viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(moretab_indicator, moretab_viewPager);

        // The tab views are inflated with this inflater, which is built from the application
        // context.
        inflate = LayoutInflater.from(getActivity().getApplicationContext());
        indicatorViewPager.setAdapter(new MyAdapter(getActivity().getSupportFragmentManager()));

        iv_searchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchSubscirbeActivity.class));

            }
        });

    }


    /**
     * Tab and page adapter; getItemPosition returns POSITION_NONE so the indicator can refresh.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The number of tabs and pages matches the names array.
            return names.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // The modulo keeps the index inside names even for a position past the count.
            textView.setText(names[position % names.length]);
            textView.setPadding(20, 0, 20, 0);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call creates a fresh fragment; its uid and type go through the arguments, which
            // are read in onCreateViewLazy.
            SubscriptionTypedFragment fragemtn =  new SubscriptionTypedFragment();
            fragemtn.setOnScrollListener(SubscriptionFragment.this);
            Bundle bundle=new Bundle();
            bundle.putInt("uid",uid);
            // Example: position 0 (the first tab) gives type 1.
            bundle.putInt("type",position+1);
            fragemtn.setArguments(bundle);
            return fragemtn;
        }

        @Override
        public int getItemPosition(Object object) {
            // always refresh the pages when the data changes
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * The last visible position recorded when touch scrolling began; compared against the position
     * once scrolling goes idle.
     */
    private int ivIndex = 0;

    /**
     * Called by every page's list when its scroll state changes. ivIndex keeps the last visible
     * position from when touch scrolling began, so on idle the button hides when scrolled further down.
     */
    @Override
    public void onScroll(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // scrolling stopped: toggle the search button
                int scroll = absListView.getLastVisiblePosition();
                // Example: touch starts with row 9 last visible; if the list settles with 15 last
                // visible, the button hides, and at 9 or less it shows.
                if (scroll > ivIndex) {
                    iv_searchs.setVisibility(View.GONE);
                } else {
                    iv_searchs.setVisibility(View.VISIBLE);
                }

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ivIndex = absListView.getLastVisiblePosition();

                break;
            // A fling leaves ivIndex unchanged, so the idle check after a fling compares against
            // the position from when the touch started.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                break;


        }
    }
}
