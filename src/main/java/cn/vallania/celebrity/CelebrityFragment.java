/*
 * Shows a paged grid of famous people fetched from a search endpoint, filtered by the keyword,
 * city code, profession and sort order given in the fragment arguments. onCreateViewLazy reads the
 * arguments, wires up the grid and starts the first fetch. Each fetch runs on a new thread, builds
 * a GET query from the current page and filters, and posts one Message to CelebrityHandler. The
 * handler, on the thread that created it, parses the JSON, appends the results to famousList,
 * creates the adapter for page 1 or refreshes it afterwards, and updates the paging state.
 */
package cn.vallania.celebrity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.celebrity.paginggridview.PagingGridView;
import cn.vallania.location.LocationSourceManager;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.district.DistrictSearch;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CelebrityFragment extends LazyFragment {

    PagingGridView paging_grid_view;

    TextView tv_loadding;
    ProgressBar pg_loadding;
    LinearLayout ll_loadding;

    AMapLocationListener aMapLocationListener;

    /**
     * These defaults are overwritten from the arguments in onCreateViewLazy, and Bundle.getString
     * stores null for a missing key.
     */
    String sort = "nearby";
    private DistrictSearch mDistrictSearch;
    private String cityCode = "";

    private LocationSourceManager mLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    FamousAdapter famousAdapter;

    /**
     * Collects every page loaded so far and is the same list the adapter displays; it is changed
     * only in the handler, just before the adapter is created or notified.
     */
    List<Famous> famousList = new ArrayList<>();

    /**
     * perpage is sent as the page size, and page as the 1-based index of the page to request next.
     */
    int perpage = 10;
    int page = 1;
    String keyword = "";
    String profession = "";

    CelebrityHandler handler;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_celebrity);

        // Requires arguments to be set on the fragment, since getArguments returns null otherwise.
        sort = getArguments().getString("sort");
        cityCode = getArguments().getString("citycode");
        keyword = getArguments().getString("keyword");
        profession = getArguments().getString("profession");

        paging_grid_view = (PagingGridView) findViewById(R.id.paging_grid_view);
        ll_loadding = (LinearLayout) findViewById(R.id.ll_loadding);
        tv_loadding = (TextView) findViewById(R.id.tv_loadding);
        pg_loadding = (ProgressBar) findViewById(R.id.pg_loadding);

        // Created here so that messages are handled on the thread running this method, where the
        // views may be touched.
        handler = new CelebrityHandler(this);

        // The loading text names a keyword search first; a city-and-profession filter is shown
        // only when there is no keyword and both filter values are set.
        if(!TextUtils.isEmpty(keyword)) {
            tv_loadding.setText("正在搜索" + keyword + "...");
        }
        else if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(profession)) {
            tv_loadding.setText("正在筛选" + cityCode + "," + profession);
        }

        // Paging starts enabled; the handler turns it off when a page comes back short.
        paging_grid_view.setHasMoreItems(true);
        paging_grid_view.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                Log.d("CelebrityFragment", "load more items");
                // The page number is advanced before the fetch. The handler steps it back if the
                // load fails.
                page++;
                getFamousList();
            }
        });

        paging_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index famousList directly, because the adapter is built over that
                // same list.
                Famous famous = famousList.get(position);
                Intent intent = new Intent(getActivity(), FamousViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("famous", famous);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // First fetch, with page still at 1, so the handler will create and attach the adapter.
        getFamousList();
    }

    /**
     * Fetches the current page on a new background thread and reports back through one message:
     * arg1 1 with the response body for HTTP 200, or arg1 0 with error text for any other status
     * or exception.
     */
    private void getFamousList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final Message message= handler.obtainMessage();

                // 设置请求参数项
                List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

                params.add(new BasicNameValuePair("key", keyword));
                params.add(new BasicNameValuePair("pagesize", String.valueOf(perpage)));
                params.add(new BasicNameValuePair("pageindex", String.valueOf(page)));
                params.add(new BasicNameValuePair("cityid", cityCode));
                params.add(new BasicNameValuePair("position", profession));
                params.add(new BasicNameValuePair("sort", sort));
                params.add(new BasicNameValuePair("sc", "desc"));

                // URL-encodes the pairs as UTF-8 into a query string, for example
                // key=...&pagesize=10&pageindex=2 followed by the remaining filters.
                String param = URLEncodedUtils.format(params, "UTF-8");

                String baseUrl = cn.vallania.common.http.WineURL.kBaseURL + "/Famous/Search";

                // 以get方式请求
                HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
                Log.d("CelebrityFragment", "filterSearch Url:" + baseUrl + "?" + param);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    // 发送请求
                    HttpResponse response = httpClient.execute(getMethod);
                    String result = EntityUtils.toString(response.getEntity(),
                            "utf-8"); // 返回结果

                    Log.i("CelebrityFragment", "resCode = "
                            + response.getStatusLine().getStatusCode());
                    Log.i("CelebrityFragment", "result = " + result);
                    // Only status 200 is passed on for parsing; any other status is reported as an
                    // error text that includes the code.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        message.arg1 = 1;
                        message.obj = result;
                    } else {
                        message.arg1 = 0;
                        message.obj = "网络错误!" + response.getStatusLine().getStatusCode();
                    }

                } catch (ClientProtocolException e) {
                    message.arg1 = 0;
                    message.obj = "网络错误!" + e.toString();
                    e.printStackTrace();
                } catch (IOException e) {
                    message.arg1 = 0;
                    message.obj = "网络错误!" + e.toString();
                    e.printStackTrace();
                } catch (Exception e) {
                    message.arg1 = 0;
                    message.obj = "网络错误!" + e.toString();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                    handler.sendMessage(message);
                }
            }
        };
        thread.start();
    }

    /**
     * Holds the fragment weakly so a pending message does not keep it alive; messages that arrive
     * after it has been collected are dropped.
     */
    static class CelebrityHandler extends Handler {
        WeakReference<CelebrityFragment> mActivity;

        CelebrityHandler(CelebrityFragment activity) {
            mActivity = new WeakReference<CelebrityFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CelebrityFragment fragment = mActivity.get();
            if (fragment == null) {
                return;
            }

            // Clears the loading flags first on every outcome, so the grid can ask for another
            // page later.
            fragment.pg_loadding.setVisibility(View.GONE);
            fragment.paging_grid_view.setIsLoading(false);

            String rs = msg.obj.toString();
            switch (msg.arg1) {
                case 0:
                    // Steps the page back so the next load-more retries the same page; page 1 is
                    // never lowered.
                    if (fragment.page > 1) {
                        fragment.page--;
                    }
                    fragment.tv_loadding.setText(rs);
                    break;
                case 1:
                    try {
                        Gson gson = new Gson();
                        FamousResponse famousResponse = gson.fromJson(rs,FamousResponse.class);
                        // res arrives as a string, so a non-numeric value throws here and ends in
                        // the parse-error branch below.
                        int res = Integer.parseInt(famousResponse.getRes());
                        if (res == 1 ) {
                            fragment.ll_loadding.setVisibility(View.GONE);
                            List<Famous> famouses = famousResponse.getUserlist();

                            fragment.famousList.addAll(famouses);

                            Log.d("CelebrityFragment", "famouses.size():" + famouses.size());

                            //大于5则认为还有下一页数据
                            if (famouses.isEmpty() || famouses.size() < 6 ) {
                                fragment.paging_grid_view.setHasMoreItems(false);
                                fragment.paging_grid_view.onFinishLoading(false, null);
                            } else {
                                fragment.paging_grid_view.setHasMoreItems(true);
                            }

                            // Page 1 builds the adapter over famousList and attaches it; later
                            // pages only notify, because famousList already holds the new items.
                            if (fragment.page == 1) {
                                fragment.famousAdapter = new FamousAdapter(fragment.getContext(), fragment.famousList, fragment.imageLoader);
                                fragment.paging_grid_view.setAdapter(fragment.famousAdapter);
                            } else {
                                fragment.famousAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any res other than 1 shows the server's message and leaves the list
                            // unchanged.
                            fragment.tv_loadding.setText(famousResponse.getMess());
                        }
                    } catch (Exception e) {
                        fragment.tv_loadding.setText("解析错误！");
                        Log.e("CelebrityFragment", "gson error:" + e.toString());
                    }
                    break;
            }
        }
    }
}
