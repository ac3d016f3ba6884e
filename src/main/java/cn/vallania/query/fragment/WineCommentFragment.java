/*
 * Shows one wine's comments one page at a time. onCreateView builds a footer holding prev and next
 * buttons and a page label, then getData requests the current page through a single handler
 * created on first use. On success the handler replaces mCommentList with that page's items, and
 * computes the page count only when on page 1. initListView then attaches the adapter and footer
 * once and refreshes the "current/max" label. Footer clicks move mCurPage within 1..mMaxPage and
 * fetch again; an OK result from CommentAddActivity resets to page 1 and reloads.
 */
package cn.vallania.query.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.comment.CommentAdapter;
import cn.vallania.comment.CommentAddActivity;
import cn.vallania.comment.CommentItem;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineListViewItem;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WineCommentFragment extends DragLayoutFragment implements View.OnClickListener {

    /**
     * onActivityResult matches this code to tell that a result came from the CommentAddActivity
     * started in doCreate.
     */
    private static final int REQUEST_CODE = 15;

    /**
     * wineItem is held in a field and in the arguments Bundle, from which getData restores it when
     * the system recreates the fragment. Its item id builds the request path, and it is passed to
     * CommentAddActivity.
     */
    public static WineCommentFragment newInstance(WineListViewItem wineItem) {
        WineCommentFragment wineIntroFragment = new WineCommentFragment();
        wineIntroFragment.wineItem = wineItem;
        Bundle args = new Bundle();
        args.putSerializable("wineitem", wineItem);
        wineIntroFragment.setArguments(args);
        return wineIntroFragment;
    }

    @Bind(R.id.comment_listView)
    ListView mCommentListView;
    @Bind(R.id.wine_no_comment)
    TextView mWineNoComment;
    @Bind(R.id.comment_loading)
    ProgressBar mCommentLoading;

    private TextView mCommentCurText;
    private View footerView;
    private CommentAdapter mCommentAdapter;
    /**
     * The same list instance is handed to CommentAdapter and is cleared and refilled on every
     * page. The adapter therefore sees the new rows after notifyDataSetChanged; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<CommentItem> mCommentList = new ArrayList<>();
    private WineListViewItem wineItem;
    private WineJsonHttpResponseHandler mJsonHttpResponseHandler;
    /**
     * mCurPage is the 1-based page sent as "page". mMaxPage is set only from page-1 responses and
     * starts at 1, so the label reads "1/1" before any data arrives.
     */
    private int mCurPage = 1;
    private int mMaxPage = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wine_comment, container, false);
        ButterKnife.bind(this, view);
        // The footer is inflated against the list for its layout params but is not attached here.
        // initListView adds it only after a successful non-empty response, so a failed or empty
        // load shows no pager.
        footerView = inflater.inflate(R.layout.frament_wine_commet_list_footer, mCommentListView, false);
        mCommentCurText = (TextView) footerView.findViewById(R.id.comment_cur_text);
        footerView.findViewById(R.id.comment_prev).setOnClickListener(this);
        footerView.findViewById(R.id.comment_next).setOnClickListener(this);
        mCommentCurText.setText(mCurPage + "/" + mMaxPage);
        setupListView(mCommentListView);
        getData();
        return view;
    }

    public View getScrollView() {
        return mCommentListView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Going back to page 1 also makes the success handler
        // recompute mMaxPage, so the page count reflects the newly added comment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    mCurPage = 1;
                    getData();
                    break;
            }
        }
    }

    @OnClick(R.id.comment_create)
    void doCreate() {
        Intent intent = new Intent(getActivity(), CommentAddActivity.class);
        // Passing the item as an extra relies on WineListViewItem being Serializable, just as
        // putSerializable in newInstance does.
        intent.putExtra("wineitem", wineItem);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void getData() {
        // One handler serves every page request, so responses from prev, next and reload all land
        // in the same callbacks.
        if (mJsonHttpResponseHandler == null) {
            initHttpHandler();
        }
        if (wineItem == null) {
            wineItem = (WineListViewItem) getArguments().getSerializable("wineitem");
        }
        RequestParams params = new RequestParams();
        // For example, with mCurPage 3 this sends page=3 to "/Comment/product/" followed by the
        // item id.
        params.add("page", "" + mCurPage);
        WineHttpService.get2(String.format("/Comment/product/%s", wineItem.getItemId()), params, mJsonHttpResponseHandler);
    }

    private void initHttpHandler() {
        mJsonHttpResponseHandler = new WineJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // getView() is null once the fragment's view is destroyed; in that case the bound
                // fields must not be touched.
                if (getView() != null) {
                    mCommentLoading.setVisibility(View.GONE);
                    try {
                        // A res of "0" shows the empty-state text and leaves the previously listed
                        // comments and the page label unchanged.
                        if ("0".endsWith(response.getString("res"))) {
                            mWineNoComment.setVisibility(View.VISIBLE);
                        } else {
                            mWineNoComment.setVisibility(View.GONE);
                            // The list is cleared before refilling, so each page replaces the
                            // previous rows instead of appending to them.
                            if (mCommentList != null && mCommentList.size() > 0) {
                                mCommentList.clear();
                            }
                            JSONArray list = response.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                String itemid = jsonObject.optString("id");
                                String comment = jsonObject.optString("content");
                                // If score is missing or not numeric it defaults to 5; the string
                                // fields fall back to empty strings through optString.
                                int score = jsonObject.optInt("score", 5);
                                String itemdate = jsonObject.optString("atime");
                                String username = jsonObject.optString("username");
                                String userphoto = jsonObject.optString("userphoto");
                                CommentItem commentItem = new CommentItem(itemid, comment, score, itemdate, username, userphoto);
                                mCommentList.add(commentItem);
                            }
                            // Page 1's size is taken as the page size for every page. For example,
                            // a count of 23 with 10 items gives ceil(2.3) = 3 pages. An empty page
                            // gives 0 pages, so the label reads "1/0" and next stays disabled.
                            if (mCurPage == 1) {
                                int icount = response.getInt("count");
                                int isize = list.length();
                                if (isize > 0) {
                                    icount = (int) Math.ceil(icount * 1d / (isize * 1d));
                                } else {
                                    icount = 0;
                                }
                                mMaxPage = icount;
                            }
                            initListView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if (getView() != null) {
                    mCommentLoading.setVisibility(View.GONE);
                    // On failure the empty-state text is shown, while rows from an earlier page
                    // stay in the list.
                    mWineNoComment.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    private void initListView() {
        // The first call creates the adapter over mCommentList and adds the footer before
        // setAdapter. Every later call only notifies the adapter and updates the label.
        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentAdapter(getActivity(), mCommentList);
            mCommentListView.addFooterView(footerView);
            mCommentListView.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.notifyDataSetChanged();
        mCommentCurText.setText(mCurPage + "/" + mMaxPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_prev:
                // Prev and next keep mCurPage within 1..mMaxPage. When mMaxPage is 0 or 1, next
                // does nothing.
                if (mCurPage > 1) {
                    mCurPage--;
                    getData();
                }
                break;
            case R.id.comment_next:
                if (mCurPage < mMaxPage) {
                    mCurPage++;
                    getData();
                }
                break;
        }
    }
}
