/*
 * Loads one category of news items, chosen by the type argument, into a paged pull-to-refresh
 * list. The view is built lazily in onCreateViewLazy, which reads uid and type from the arguments
 * and requests the first page right away. Refresh and load-more both go through loadData and share
 * mCurrentPage. A refresh resets the page to 1 and replaces the rows, load-more appends, and the
 * page advances only when a non-empty page arrives. Scroll-state changes go to an optional
 * OnScrollListener, and tapping a row opens the detail activity.
 */
package cn.vallania.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.vallania.R;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeNewsItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionTypedFragment extends LazyFragment implements HistoryListView.HistoryListListener, AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 20;
    private HistoryListView mHistoryListView;
    private SubscriptionAdapter mAdapter;
    private ProgressBar mProgressBar;

    /**
     * Optional parent callback; while it is null, scroll changes are not reported.
     */
    OnScrollListener onScrollListener;

    int uid = 0;
    /**
     * The category sent as "type"; the default of 1 is overwritten from the arguments.
     */
    int type = 1;
    private int mCurrentPage = 1;
    private List<HomeNewsItem> list = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.subcription_typed_layout);

        // The arguments must be set before the view is created; Bundle.getInt returns 0 for a key
        // that is absent.
        uid = getArguments().getInt("uid");
        type = getArguments().getInt("type");
        onInit();
    }

    private void onInit() {
        mHistoryListView = (HistoryListView) findViewById(R.id.subcription_list_view);
        mHistoryListView.enablePullUp(true);
        mHistoryListView.setHistoryListListener(this);
        mHistoryListView.setOnItemClickListener(this);

        mAdapter = new SubscriptionAdapter(getActivity());
        mProgressBar = (ProgressBar) findViewById(R.id.subcription_progress_bar);
        mHistoryListView.setAdapter(mAdapter);

        // Only scroll-state changes are forwarded; per-frame scroll positions are ignored.
        mHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int ivIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (onScrollListener != null)
                    onScrollListener.onScroll(absListView, scrollState);

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

        });
        // The first load passes isRefresh false and appends page 1 to the empty adapter.
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {

        // Example: uid 0, type 3 and page 1 give a GET on the list path with uid=0 and params
        // type=3, size=20, index=1.
        WineHttpService.get2(String.format("/news/list/?uid=%s", uid), new RequestParams("type", type, "size", PAGE_SIZE, "index", mCurrentPage), new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                if (isExist()) {
                    mProgressBar.setVisibility(View.GONE);
                    mHistoryListView.stopLoading();
                    mHistoryListView.stopRefresh();
                    if (WineUtil.isSuccessResponse(response)) {
                        JSONArray jsonObject = response.optJSONArray("list");
                        // An empty page changes nothing, even on a refresh, so the existing rows
                        // stay and the page counter holds.
                        if (jsonObject.length() > 0) {
                            Gson gson = new Gson();
                            list = gson.fromJson(jsonObject.toString(), new TypeToken<List<HomeNewsItem>>() {
                            }.getType());
                            // Change notifications are held off so that clear and addAll together
                            // cause a single notifyDataSetChanged.
                            mAdapter.setNotifyOnChange(false);
                            if (isRefresh) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            mHistoryListView.setVisibility(View.VISIBLE);
                            // Example: after page 1 arrives the counter becomes 2, so the next
                            // load-more requests index 2.
                            mCurrentPage++;
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // After the base handler, only the indicators stop; the page counter is unchanged,
                // so a retry asks for the same page.
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    mProgressBar.setVisibility(View.GONE);
                    mHistoryListView.stopLoading();
                    mHistoryListView.stopRefresh();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // The page is reset before the request so that the first page replaces the current rows.
        mCurrentPage = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id and checks it against the adapter count, so any id outside 0..count-1
        // opens nothing.
        if (id >= 0 && id < mAdapter.getCount()) {
            HomeNewsItem homeNewsItem = mAdapter.getItem((int) id);
            Intent intent = new Intent(getActivity(), SubscriptionsDetailViewActivity.class);
            intent.putExtra("item",homeNewsItem);
            startActivity(intent);
        }
    }


    /**
     * Must be set before the list scrolls for the events to be delivered; SubscriptionFragment
     * sets it right after creating each page.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Callback that passes each list scroll-state change to the hosting fragment.
     */
    public interface OnScrollListener {
        void onScroll(AbsListView absListView, int scrollState);
    }

}
