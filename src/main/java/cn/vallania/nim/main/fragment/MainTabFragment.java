package cn.vallania.nim.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vallania.nim.main.model.MainTab;

import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * A custom tab's page in HomeFragment. It shows its tab's layout, then onInit sets it up.
 */
public abstract class MainTabFragment extends TFragment {

    private static final String KEY_LAYOUT_ID = "layout_id";

    void attachTabData(MainTab tab) {
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT_ID, tab.layoutId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(KEY_LAYOUT_ID), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit();
    }

    /**
     * Called once the tab's layout is shown; findView works from here on.
     */
    protected abstract void onInit();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
