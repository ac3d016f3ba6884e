/*
 * Runs a keyword search over news items and shows the results as a paged, pull-to-refresh list. A
 * search action in the edit box, a pull-down refresh and a pull-up load all go through search(),
 * which requests one page of up to PAGE_SIZE items for the current keyword and page index. The
 * fields keyword and mCurrentPage carry state between these calls. A new search or a refresh
 * resets the page to 1 and replaces the adapter rows, while load-more appends and advances the
 * page only after a non-empty page arrives. Tapping a row opens the detail activity with that
 * item.
 */
package cn.vallania.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeNewsItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSubscirbeActivity extends WineActivity implements HistoryListView.HistoryListListener,AdapterView.OnItemClickListener {


    /**
     * Sent as the "size" parameter on every search request.
     */
    private static final int PAGE_SIZE = 20;
    ClearEditText home_query_plate_edittext;
    HistoryListView subcription_list_view;
    TextView home_list_item_text;


    private SubscriptionAdapter mAdapter;

    ProgressBar subcription_progress_bar;

    /**
     * Login id placed in the query string; stays "0" when no user id is stored.
     */
    String uid = "0";
    /**
     * Last submitted search text; refresh and load-more reuse it, so they repeat the latest
     * search.
     */
    String keyword = "";
    /**
     * 1-based page index sent as "index"; reset to 1 before a fresh search or refresh, and
     * advanced only after a non-empty page.
     */
    int mCurrentPage = 1;
    private List<HomeNewsItem> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_search_subscirbe);

        uid = TextUtils.isEmpty(LoginInformation.getInstance().getId()) ? "0"
                : LoginInformation.getInstance().getId();

        initViews();
    }

    private void initViews() {

        // The inherited title layout is hidden; this screen's own layout supplies the search
        // header and the back text.
        mTitleLayout.setVisibility(View.GONE);
        home_query_plate_edittext=(ClearEditText) findViewById(R.id.home_query_plate_edittext);
        subcription_list_view=(HistoryListView)findViewById(R.id.subcription_list_view);

        home_list_item_text=(TextView)findViewById(R.id.home_list_item_text);

        subcription_progress_bar=(ProgressBar)findViewById(R.id.subcription_progress_bar);
        mAdapter=new SubscriptionAdapter(this);

        // The progress bar stays hidden until a search is submitted.
        subcription_progress_bar.setVisibility(View.GONE);
        // Pull-up loading is turned on and this activity is registered as the HistoryListListener,
        // whose onRefresh and onLoadMore drive paging.
        subcription_list_view.enablePullUp(true);
        subcription_list_view.setHistoryListListener(this);
        subcription_list_view.setOnItemClickListener(this);
        subcription_list_view.setAdapter(mAdapter);

        home_list_item_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        home_query_plate_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action starts a query; returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword=home_query_plate_edittext.getText().toString();
                    if(TextUtils.isEmpty(keyword)){
                        WineUtil.showToast("请输入关键词!");
                    }else{
                        // Clears the previously parsed page; the adapter rows are replaced only
                        // when the response arrives, because search runs with isRefresh true.
                        list.clear();
                        subcription_progress_bar.setVisibility(View.VISIBLE);
                        mCurrentPage = 1;
                        search(keyword,true);
                    }
                }
                return false;
            }
        });

    }


    private void search(String keyword,final boolean isRefresh) {
        // Example: uid "0", keyword "wine" and page 1 give a GET on the search path with uid=0 and
        // params key=wine, size=20, index=1.
        WineHttpService.get2(String.format("/news/search/?uid=%s", uid), new RequestParams("key",keyword,"size",PAGE_SIZE,"index", mCurrentPage), new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                // The UI is touched only when isExist() returns true; the loading indicators stop
                // before the result is checked, so they end even when the server reports failure.
                if (isExist()) {
                    subcription_progress_bar.setVisibility(View.GONE);
                    subcription_list_view.stopLoading();
                    subcription_list_view.stopRefresh();
                    if (WineUtil.isSuccessResponse(response)) {
                        JSONArray jsonObject = response.optJSONArray("list");
                        // An empty page leaves mCurrentPage the same; on a refresh it also
                        // clears the adapter.
                        if(jsonObject.length()>0){
                            Gson gson = new Gson();
                            // The parsed page replaces the list field rather than being added to
                            // it; the adapter holds the accumulated rows.
                            list = gson.fromJson(jsonObject.toString(), new TypeToken<List<HomeNewsItem>>() {}.getType());
                            // Change notifications are held off so that clear and addAll together
                            // cause a single notifyDataSetChanged.
                            mAdapter.setNotifyOnChange(false);
                            if (isRefresh) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            subcription_list_view.setVisibility(View.VISIBLE);
                            // Example: the first page of 20 arrives and mCurrentPage goes from 1
                            // to 2, so the next onLoadMore asks for index 2.
                            mCurrentPage++;
                        } else if (isRefresh) {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // The base handler runs first; the page counter is left unchanged, so a retry asks
                // for the same page.
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    subcription_progress_bar.setVisibility(View.GONE);
                    subcription_list_view.stopLoading();
                    subcription_list_view.stopRefresh();
                }
            }
        });

    }



    @Override
    public void onRefresh() {
        // The page is reset before the request so that the first page replaces the current rows.
        mCurrentPage = 1;
        search(keyword,true);
    }

    @Override
    public void onLoadMore() {
        // Keeps mCurrentPage and passes isRefresh false, so the next page is appended to the rows.
        search(keyword,false);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id and checks it against the adapter count, so any id outside 0..count-1
        // opens nothing.
        if (id >= 0 && id < mAdapter.getCount()) {
            HomeNewsItem homeNewsItem = mAdapter.getItem((int) id);
            Intent intent = new Intent(this, SubscriptionsDetailViewActivity.class);
            // The item is passed as an extra under the key "item", which the detail activity
            // reads.
            intent.putExtra("item",homeNewsItem);
            startActivity(intent);
        }
    }



}
