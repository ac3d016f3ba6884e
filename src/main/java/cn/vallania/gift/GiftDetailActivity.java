/*
 * Shows one gift's details for the id passed under EXTRA_GIFT_INFO_ID, and finishes at once when
 * the id is absent. onCreate requests /Gift/Detail/{id}. On success the "info", "Plist" and
 * "Msglist" parts are parsed with Gson and passed to initViewPager, which fills the banner and
 * builds an intro page and a comment page under a tab strip. The fragments list is shared by the
 * pager adapter and by canScrollVertically, through which the activity tells DragTopLayout whether
 * the current page can scroll; the list stays empty until the request succeeds.
 */
package cn.vallania.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.DragTopLayout;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.model.MsgInfo;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物详情界面
 */
public class GiftDetailActivity extends WineActivity implements DragTopLayout.OnChildScrollListener {
    /**
     * Intent extra key; its value is the gift id as a String.
     */
    public static final String EXTRA_GIFT_INFO_ID = "extra_gift_info_id";

    private ViewPager mViewPager;
    /**
     * Filled in initViewPager; its indices match pager positions, 0 for the intro and 1 for the
     * comments.
     */
    private List<DragLayoutFragment> fragments = new ArrayList<DragLayoutFragment>();

    @Bind(R.id.gift_detail_drag_layout)
    DragTopLayout mDragTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String giftId = getIntent().getStringExtra(EXTRA_GIFT_INFO_ID);
        // Without an id no layout is set, so mViewPager stays null and canScrollVertically returns
        // false.
        if (giftId == null) {
            finish();
        } else {
            baseSetContentView(R.layout.activity_gift_detail_layout);

            mDownButton.setVisibility(View.GONE);

            mViewPager = (ViewPager) findViewById(R.id.gift_detail_view_pager);
            mDragTopLayout.setChildScrollListener(this);
            getGiftDetail(giftId);
        }
    }

    private void initViewPager(GiftInfo giftInfo, List<GiftCommentInfo> pList, List<MsgInfo> mList) {
        mTextView.setText(giftInfo.name);
        TextView bannerTextView = (TextView) findViewById(R.id.gift_banner_text);
        bannerTextView.setText(giftInfo.name);
        ImageView imageView = (ImageView) findViewById(R.id.gift_banner);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Builds a fresh options object on each call: a placeholder for empty or failed URLs, and
        // the app's loading drawable while the image downloads.
        imageLoader.displayImage(giftInfo.photo, imageView,
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.image_holder)
                        .showImageOnFail(R.drawable.image_holder)
                        .showImageOnLoading(WineApplication.getLoadingDrawable())
                        .build());

        // Titles are added in the same order as the fragments below, because the adapter looks
        // both up by the same position.
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.gift_intro));
        titles.add(getString(R.string.gift_comment));

        fragments.add(GiftIntroFragment.newInstance(giftInfo, mList));
        fragments.add(GiftCommentFragment.newInstance(giftInfo, pList));

        GiftDetailPagerAdapter pagerAdapter = new GiftDetailPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.gift_detail_pager_tabs);
        tabStrip.setViewPager(mViewPager);
    }

    /**
     * Serves the prebuilt fragments and their titles by position. getCount follows the fragment
     * list, so every fragment index needs a title.
     */
    private class GiftDetailPagerAdapter extends FragmentPagerAdapter {
        private final List<DragLayoutFragment> mFragments;
        private final List<String> mFragmentTitles;

        public GiftDetailPagerAdapter(FragmentManager fm, List<DragLayoutFragment> fragments, List<String> fragmentTitles) {
            super(fm);
            mFragments = fragments;
            mFragmentTitles = fragmentTitles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void getGiftDetail(String id) {
        showProgress();
        // The id is inserted into the path as-is, and no query parameters are sent.
        WineHttpService.get2(String.format("/Gift/Detail/%s", id), null, new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    hideProgress();

                    if (WineUtil.isSuccessResponse(response)) {
                        GiftInfo giftInfo = null;
                        List<GiftCommentInfo> pList = null;
                        List<MsgInfo> mList = null;

                        Gson gson = new Gson();

                        // optJSONObject and optJSONArray return null for a missing or wrongly
                        // typed key, so each part can stay null. A null comment list later shows
                        // the no-comments state.
                        JSONObject infoJson = response.optJSONObject("info");
                        if (infoJson != null) {
                            giftInfo = gson.fromJson(infoJson.toString(), GiftInfo.class);
                        }

                        JSONArray pListJson = response.optJSONArray("Plist");
                        if (pListJson != null) {
                            // The TypeToken subclass carries the generic List<GiftCommentInfo>
                            // type, which a plain class literal cannot express.
                            pList = gson.fromJson(pListJson.toString(),
                                    new TypeToken<List<GiftCommentInfo>>() {
                                    }.getType());
                        }

                        JSONArray mListJson = response.optJSONArray("Msglist");
                        if (mListJson != null) {
                            mList = gson.fromJson(mListJson.toString(),
                                    new TypeToken<List<MsgInfo>>() {
                                    }.getType());
                        }

                        // Without "info" no pages are built, and the progress indicator has
                        // already been hidden.
                        if (giftInfo != null) {
                            initViewPager(giftInfo, pList, mList);
                        }
                    } else {
                        // A reply that does not report success only shows the server's message.
                        WineUtil.toastMessResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                if (isExist()) {
                    hideProgress();
                    // After the progress is hidden, the base handler's own failure handling runs.
                    super.onFailure(statusCode, e, errorResponse);
                }
            }
        });
    }

    @Override
    public boolean canScrollVertically() {
        // Example: with both pages built and the comment tab selected, position 1 is below the
        // size 2, so the answer comes from the comment fragment.
        boolean canScroll = false;
        // the pages only exist once the detail request has finished
        if (mViewPager != null && mViewPager.getCurrentItem() < fragments.size()) {
            DragLayoutFragment fragment = fragments.get(mViewPager.getCurrentItem());
            if (fragment != null && fragment.canScrollVertically()) {
                canScroll = true;
            }
        }
        return canScroll;
    }
}
