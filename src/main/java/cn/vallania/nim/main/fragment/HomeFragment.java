/*
 * Builds a ViewPager whose page 0 is a RecentContactsFragment and whose later pages are
 * MainTabFragment instances created by class name from the MainTab list. addCustomTabs,
 * setOnPageChangeListener and setDefaultPage only store values that onViewCreated reads once, so
 * they must be called before the view is created. switchTab needs the pager, so it works only
 * after that.
 */
package cn.vallania.nim.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vallania.R;
import cn.vallania.nim.main.model.MainTab;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.recent.RecentContactsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信主页: pages that swipe; page 0 is the recent sessions, then one page per custom tab in the
 * order added. Tabs, the page listener and the default page are set before it is shown.
 */
public class HomeFragment extends TFragment {

    private final List<MainTab> tabs = new ArrayList<MainTab>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int defaultPage = 0;
    private ViewPager pager;

    public HomeFragment() {
        setContainerId(R.id.nim_main_fragment_container);
    }

    public void addCustomTabs(MainTab tab) {
        tabs.add(tab);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setDefaultPage(int page) {
        defaultPage = page;
    }

    public void switchTab(int index) {
        pager.setCurrentItem(index, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.nim_main_tab_pager);
        // every page stays alive, so each tab is set up only once
        pager.setOffscreenPageLimit(tabs.size());
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // One page more than the custom tabs, for the recent sessions page; with two tabs
                // there are three pages, indexes 0 to 2.
                return tabs.size() + 1;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new RecentContactsFragment();
                }
                // Shifted by one because page 0 is not in tabs: position 2 reads tabs.get(1).
                MainTab tab = tabs.get(position - 1);
                // The tab class needs a public no-argument constructor for instantiate;
                // attachTabData then sets the layout id its onCreateView inflates.
                MainTabFragment fragment = (MainTabFragment) Fragment.instantiate(getActivity(), tab.clazz.getName());
                fragment.attachTabData(tab);
                return fragment;
            }
        });
        pager.addOnPageChangeListener(pageChangeListener);
        // defaultPage counts page 0, so 1 opens the first custom tab; false jumps there without
        // the slide animation.
        pager.setCurrentItem(defaultPage, false);
    }
}
