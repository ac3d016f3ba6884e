/*
 * Lists a gift's comments and lets a logged-in user post a new one. newInstance keeps the gift and
 * the list both in fields and as JSON arguments. onCreateView binds the views, falls back to the
 * arguments when the fields are empty, and fills the adapter. sendComment checks login and input,
 * builds a pending comment, swaps the send button for a spinner and posts to /Gift/Post. The
 * response handler is created on the first send and reused; it restores the button and, on
 * success, appends the pending comment held in mCommentInfo, which each send replaces.
 */
package cn.vallania.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.CursorTouchEditTextView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 礼物评论
 */
public class GiftCommentFragment extends DragLayoutFragment {
    @Bind(R.id.gift_comment_list)
    ListView mGiftCommentList;
    @Bind(R.id.gift_no_comment)
    TextView mGiftNoComment;
    @Bind(R.id.gift_send_loading)
    ProgressBar mGiftSendLoading;
    @Bind(R.id.gift_comment_edit_text)
    CursorTouchEditTextView mGiftCommentEditText;
    @Bind(R.id.gift_comment_send_btn)
    TextView mGiftCommentSendBtn;

    private GiftCommentAdapter mCommentAdapter;
    private List<GiftCommentInfo> mGiftCommentInfos;
    private GiftInfo mGiftInfo;
    /**
     * Created by initResponseHandler on the first send; later sends reuse the same handler.
     */
    private AsyncHttpResponseHandler mResponseHandler;
    /**
     * The comment awaiting a server reply; it is added to the list only after a successful
     * response.
     */
    private GiftCommentInfo mCommentInfo;

    /**
     * The gift and its comment list are held in fields and copied as JSON into the fragment
     * arguments, so onCreateView can restore them when the system recreates the fragment.
     */
    public static GiftCommentFragment newInstance(GiftInfo info, List<GiftCommentInfo> giftCommentInfos) {
        GiftCommentFragment fragment = new GiftCommentFragment();
        fragment.mGiftInfo = info;
        fragment.mGiftCommentInfos = giftCommentInfos;
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString("gift_info", gson.toJson(info));
        args.putString("gift_comment_list", gson.toJson(giftCommentInfos));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_comment, container, false);
        ButterKnife.bind(this, view);
        // Fields set in newInstance are gone when the system rebuilds the fragment through its
        // empty constructor, so the JSON arguments are parsed instead. A missing list string makes
        // Gson return null, which the check below treats as no comments. Arrays.asList is wrapped
        // in an ArrayList to get a resizable list.
        if (mGiftInfo == null && getArguments() != null) {
            Gson gson = new Gson();
            mGiftInfo = gson.fromJson(getArguments().getString("gift_info"), GiftInfo.class);
            GiftCommentInfo[] comments = gson.fromJson(getArguments().getString("gift_comment_list"), GiftCommentInfo[].class);
            mGiftCommentInfos = comments == null ? null : new ArrayList<GiftCommentInfo>(Arrays.asList(comments));
        }

        setupListView(mGiftCommentList);

        // A null or empty list hides the ListView until a post is appended to the adapter.
        mCommentAdapter = new GiftCommentAdapter(getActivity());
        mGiftCommentList.setAdapter(mCommentAdapter);
        if (mGiftCommentInfos != null && !mGiftCommentInfos.isEmpty()) {
            mGiftNoComment.setVisibility(View.GONE);

            // ArrayAdapter copies these items into its own list, so later adds change the adapter
            // but not mGiftCommentInfos.
            mCommentAdapter.addAll(mGiftCommentInfos);
        } else {
            mGiftCommentList.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick(R.id.gift_comment_send_btn)
    void sendComment() {
        // An empty user id means nobody is logged in: the user is prompted and sent to
        // LoginActivity, and nothing is posted.
        if (TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
            WineUtil.showToast(R.string.gift_login);
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            String content = mGiftCommentEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                WineUtil.showToast(R.string.gift_empty_comment);
            } else {
                if (mResponseHandler == null) {
                    initResponseHandler();
                }

                String uid = LoginInformation.getInstance().getId();

                // Only message and postTime are filled locally. The row added after success
                // therefore has no name and shows the default avatar, since the adapter treats a
                // null photo URL as empty.
                mCommentInfo = new GiftCommentInfo();
                mCommentInfo.message = content;
                // Stamped from the device clock in the "yyyy/MM/dd HH:mm:ss" pattern when the
                // request is sent, not by the server.
                mCommentInfo.postTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

                RequestParams params = new RequestParams();
                params.add("uid", uid);
                // mGiftInfo must be non-null here; it comes from newInstance or from the restored
                // arguments.
                params.add("giftid", mGiftInfo.id);
                params.add("Message", content);

                // The send button stays invisible for the whole request, so no second post can
                // start until hideLoading runs.
                showLoading();

                WineHttpService.post2("/Gift/Post", params, mResponseHandler);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout while it cannot be tapped.
     */
    private void showLoading() {
        mGiftCommentSendBtn.setVisibility(View.INVISIBLE);
        mGiftSendLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mGiftCommentSendBtn.setVisibility(View.VISIBLE);
        mGiftSendLoading.setVisibility(View.GONE);
    }

    private void initResponseHandler() {
        mResponseHandler = new WineJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Callbacks can arrive after the fragment has left its activity, so UI work is
                // skipped when the fragment no longer has a view.
                if (getView() != null) {
                    hideLoading();

                    // The server's message is shown whether or not the response reports success.
                    WineUtil.toastMessResponse(response);

                    if (WineUtil.isSuccessResponse(response)) {
                        // The input is cleared only on success, so after a rejected post the text
                        // stays for another try.
                        mGiftCommentEditText.setText("");

                        if (mCommentAdapter != null && mCommentInfo != null) {
                            mCommentAdapter.add(mCommentInfo);
                            // The list was hidden if there were no comments before, so it is shown
                            // and the empty message hidden.
                            mGiftCommentList.setVisibility(View.VISIBLE);
                            mGiftNoComment.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                if (getView() != null) {
                    WineUtil.toastMessResponse(errorResponse);

                    hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getView() != null) {
                    WineUtil.showToast(R.string.gift_failed_comment);

                    hideLoading();
                }
            }
        };
    }
}
