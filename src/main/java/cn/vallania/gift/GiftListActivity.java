/*
 * Shows the logged-in user's gifts as a paged list inside the WineActivity content area, and opens
 * GiftDetailActivity with the tapped gift's id. onCreate builds a HistoryListView with pull-up
 * loading and requests page 1. Pull-to-refresh reloads page 1, and pull-up asks for the next page.
 * mCurrentPage is the page counter shared by all requests. A successful first page replaces the
 * adapter's items, and later pages are appended to them.
 */
package cn.vallania.gift;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.UIUtils;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListActivity extends WineActivity implements HistoryListView.HistoryListListener, AdapterView.OnItemClickListener{

    private HistoryListView mListView;
    private GiftListAdapter mAdapter;

    /**
     * The last page requested, starting at 1.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView.setText(getString(R.string.gift));
        mDownButton.setVisibility(View.GONE);

        mAdapter = new GiftListAdapter(this);

        mListView = new HistoryListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setHistoryListListener(this);
        mListView.setDividerHeight(UIUtils.dp2Px(this, 2));
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.enablePullUp(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mContentLayout.addView(mListView);
        getGiftList(true);
    }

    private void getGiftList(boolean isFirstPage){
        // The first page resets the counter to 1. Otherwise it advances before the request, e.g. 1
        // → 2. It is rolled back if that request fails.
        int page = isFirstPage?(mCurrentPage = 1):++mCurrentPage;
        showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.add("pageIndex", String.valueOf(page));
        // The user id goes in the path and the page number goes in the pageIndex query parameter.
        WineHttpService.get2(String.format("/Gift/list/%s", LoginInformation.getInstance().getId()), requestParams, new WineJsonHttpResponseHandler(this) {
            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // The counter is rolled back only when no other request has moved it since. For
                // example, if page 3 fails while the counter is still 3, it goes back to 2. If a
                // refresh has reset the counter to 1 in the meantime, it is left alone. The
                // rollback happens even when isExist is false.
                if (!isFirstPage && mCurrentPage == page) {
                    mCurrentPage--;
                }
                if (isExist()) {
                    hideProgress();
                    mListView.stopLoading();
                    mListView.stopRefresh();
                    super.onFailure(statusCode, e, errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    Log.d("Gift", response.toString());
                    hideProgress();
                    mListView.stopLoading();
                    mListView.stopRefresh();

                    if (WineUtil.isSuccessResponse(response)){
                        JSONArray array = response.optJSONArray("list");
                        // A success without a list leaves the items unchanged, but the loading
                        // indicators above have already been stopped.
                        if (array != null) {
                            Gson gson = new Gson();
                            List<GiftInfo> giftInfos = gson.fromJson(array.toString(), new TypeToken<List<GiftInfo>>() {}.getType());
                            // Automatic notification is turned off so that clear and addAll cause
                            // only the single notifyDataSetChanged below. That call also turns
                            // automatic notification back on.
                            mAdapter.setNotifyOnChange(false);
                            if (isFirstPage){
                                mAdapter.clear();
                            }
                            mAdapter.addAll(giftInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        WineUtil.toastMessResponse(response);
                    }
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        getGiftList(true);
    }

    @Override
    public void onLoadMore() {
        getGiftList(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts any header rows, while id comes from GiftListAdapter.getItemId and is
        // the index within the adapter. Rows outside the adapter report -1 and are ignored. For
        // example, with one header row, tapping the first gift gives position 1 and id 0.
        if (id >= 0 && id < mAdapter.getCount()){
            GiftInfo giftInfo = mAdapter.getItem((int) id);
            Intent intent = new Intent(this, GiftDetailActivity.class);
            intent.putExtra("extra_gift_info_id",giftInfo.id);
            startActivity(intent);
        }
    }
}
