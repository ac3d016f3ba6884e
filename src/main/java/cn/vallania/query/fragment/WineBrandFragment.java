/*
 * Shows a brand's message list. newInstance puts the brand id into the arguments, and onCreateView
 * inflates the layout, binds the views, passes the list to setupListView and starts loadData. The
 * asynchronous response hides the progress bar. When the response holds a non-empty Msglist, that
 * list is parsed with Gson into MsgInfo objects and shown through WineIntroFragment's
 * WineIntroAdapter. A failed request only hides the progress bar.
 */
package cn.vallania.query.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.model.MsgInfo;
import cn.vallania.model.WineDetailInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WineBrandFragment extends DragLayoutFragment {

    /**
     * The detail is kept in a field, and its brandid in the arguments Bundle, where loadData reads it.
     * It must be set before onCreateView runs.
     */
    public static WineBrandFragment newInstance(WineDetailInfo wineDetailInfo) {
        WineBrandFragment wineIntroFragment = new WineBrandFragment();
        wineIntroFragment.mWineDetailInfo = wineDetailInfo;
        Bundle args = new Bundle();
        args.putString("brandid", String.valueOf(wineDetailInfo.brandid));
        wineIntroFragment.setArguments(args);
        return wineIntroFragment;
    }

    @Bind(R.id.wine_image_list)
    ListView mWineImageList;
    @Bind(R.id.loading_layout)
    ProgressBar mLoadingLayout;

    private WineDetailInfo mWineDetailInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wine_brand_layout, container, false);
        ButterKnife.bind(this, view);
        setupListView(mWineImageList);
        // loadData runs after ButterKnife.bind so the callbacks can reach the bound views.
        loadData();
        return view;
    }

    private void loadData() {
        // The request path comes from the string that newInstance stored, so brandid 12 requests
        // "/Brand/Detail/12". getArguments() is only non-null when the fragment was built through
        // newInstance or given arguments some other way.
        WineHttpService.get2(String.format("/Brand/Detail/%s", getArguments().getString("brandid")), null,
                new WineJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The reply can arrive after the fragment has left the screen. That is why
                        // the isExist check comes first, and why each view field is null-checked:
                        // unbind may already have cleared it.
                        if (isExist()) {
                            if (mLoadingLayout != null) {
                                mLoadingLayout.setVisibility(View.GONE);
                            }
                            // If the response is not a success, or Msglist is missing or empty,
                            // the list gets no adapter and stays empty.
                            if (WineUtil.isSuccessResponse(response)) {
                                JSONArray mlist = response.optJSONArray("Msglist");
                                if (mlist != null && mlist.length() > 0) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic type
                                    // List<MsgInfo>, which Gson needs to build MsgInfo elements.
                                    List<MsgInfo> list = gson.fromJson(mlist.toString(), new TypeToken<List<MsgInfo>>() {
                                    }.getType());

                                    // The intro adapter is reused, so a tap on a picture or video
                                    // here opens the same preview or player as in
                                    // WineIntroFragment. The adapter casts its context to
                                    // Activity, which getActivity() satisfies.
                                    WineIntroFragment.WineIntroAdapter adapter = new WineIntroFragment.WineIntroAdapter(getActivity());
                                    adapter.addAll(list);
                                    if (mWineImageList != null) {
                                        mWineImageList.setAdapter(adapter);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                        if (isExist() && mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }

                });
    }
}
