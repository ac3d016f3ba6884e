/*
 * Shows one subscribed news item, taken from the HomeNewsItem passed as the "item" extra. onCreate
 * sets up image options and fetches the signed-in user's profile when an id exists. It then builds
 * the list header in initViews and loads the detail with getData. The detail response fills the
 * header's title, time, cover and counters, adds text, image and product rows to ll_desc, and
 * backs the reply list with its plist. Like and comment posts raise the counters in place by
 * parsing the button text and adding one, and a successful comment is also appended to replyList.
 * The title, text and cover kept from the detail are what doShare sends.
 */
package cn.vallania.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.UIUtils;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.CursorTouchEditTextView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.entity.PicTextMessage;
import cn.vallania.entity.SubscribeDetail;
import cn.vallania.entity.SubscribeDetailResponse;
import cn.vallania.entity.SubscribeReply;
import cn.vallania.home.HomeNewsItem;
import cn.vallania.login.LoginActivity;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsDetailViewActivity extends WineActivity {

    /**
     * The activity needs the "item" extra: getData, initViews, doLike, doComment and doShare all
     * read its id with no null check.
     */
    private HomeNewsItem mNewsItem;
    @Bind(R.id.subscriptions_send_loading)
    ProgressBar mSendLoading;
    @Bind(R.id.subscriptions_comment_edit_text)
    CursorTouchEditTextView mCommentEditText;

    private ListView replylist;
    private SwipeRefreshLayout id_swipe_ly;
    private DisplayImageOptions mImageOptions;
    private ImageLoader mImageLoader;
    ImageView iv_cover;
    TextView tv_title;
    TextView tv_time;
    LinearLayout ll_desc;
    Button btn_like;
    Button btn_comment;
    Button btn_share;
    SubscribeReplyAdapter subscribeReplyAdapter;
    /**
     * Starts empty and is replaced by the detail's plist; commentHandler appends to whichever list
     * is current at that moment.
     */
    List<SubscribeReply> replyList = new ArrayList<SubscribeReply>();
    String comment = "";
    /**
     * Profile values filled by getUserInfo; they stay "" when no user is signed in or the request
     * does not succeed, and username and userphoto are copied into locally added replies.
     */
    String username = "";
    String nickname = "";
    String position = "";
    String userphoto = "";
    String usertype = "";
    String userlevel = "";
    String jifen = "0";
    /**
     * The share fields stay empty until the detail loads, so sharing before then sends an empty
     * title, text and image.
     */
    String titleShare = "";
    String descShare = "";
    String coverUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_subscriptions_deail);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("item")) {
            mNewsItem = (HomeNewsItem) intent.getSerializableExtra("item");
        }

        // Keeps the keyboard hidden on open even though the layout contains the comment editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mImageOptions = WineApplication.getDefaultOptionsBuilder()
                .showImageOnLoading(WineApplication.getLoadingDrawable())
                .showImageOnFail(R.color.gray7)
                .showImageForEmptyUri(R.color.gray7).build();
        mImageLoader = ImageLoader.getInstance();
        // The profile request and the detail request run independently and may finish in either
        // order.
        if (!TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
            getUserInfo();
        }
        // initViews must run first: it assigns the header views the detail callback writes to.
        initViews();
        getData();
    }

    private void getData() {
        // The progress indicator is hidden again in onSuccess once a response arrives.
        showProgress();
        WineHttpService.get2(String.format("/news/Detail/%s", mNewsItem.id), null, new WineJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    SubscriptionsDetailViewActivity.this.hideProgress();
                    Log.d("SubscribeDetail", response.toString());
                    // Logging only; a missing "info" or "plist" key prints a stack trace and does
                    // not stop the parse below.
                    try {
                        Log.d("subscribe", response.get("info").toString());
                        Log.d("subscribe reply", response.get("plist").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-success response leaves the header unfilled and shows nothing further.
                    if (WineUtil.isSuccessResponse(response)) {
                        try {
                            Gson gson = new Gson();
                            // Gson maps the whole response. A missing info or msglist field leads
                            // to an exception that the catch below turns into a toast.
                            SubscribeDetailResponse subscribeDetailResponse = gson.fromJson(response.toString(), SubscribeDetailResponse.class);

                            final SubscribeDetail subscribe = subscribeDetailResponse.getInfo();

                            List<PicTextMessage> picTextMessageList = subscribeDetailResponse.getMsglist();
                            int picTextSize= picTextMessageList.size();
                            // For each message, rows are appended to ll_desc in this order: an
                            // image when fileName is non-empty and fileType is exactly ".jpg",
                            // then the text, then a price row when the product flag is 1.
                            for(int i = 0; i<picTextSize; i++){
                                final PicTextMessage picTextMessage = picTextMessageList.get(i);

                                TextView textView = new TextView(SubscriptionsDetailViewActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Extra line spacing is applied only when the message has
                                // description text.
                                if(!TextUtils.isEmpty(picTextMessage.getDescribe())){
                                    textView.setLineSpacing(3f, 1.5f);
                                }
                                textView.setTextSize(15);
                                textView.setLayoutParams(lp);
                                // descShare ends as the first non-empty description, because an
                                // empty one leaves it empty and the next message is tried;
                                // descriptions "", "Intro", "More" give "Intro".
                                if(TextUtils.isEmpty(descShare)){
                                    descShare = picTextMessage.getDescribe();
                                }
                                Log.d("Subscribe", "titleShare:"+titleShare);
                                // The description is rendered as HTML and prefixed with six spaces
                                // as a first-line indent.
                                textView.setText(TextUtils.concat("      ", Html.fromHtml(picTextMessage.getDescribe())));
                                final String fileName = picTextMessage.getFileName();
                                String fileType = picTextMessage.getFileType();

                                if(!TextUtils.isEmpty(fileName) && TextUtils.equals(fileType, ".jpg")){
                                    ImageView imageView = new ImageView(SubscriptionsDetailViewActivity.this);
                                    // Full width and 200dp tall, with 8dp top and bottom margins;
                                    // the image is centre-cropped.
                                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dp2Px(SubscriptionsDetailViewActivity.this, 200));
                                    lp1.setMargins(0,UIUtils.dp2Px(SubscriptionsDetailViewActivity.this,8), 0,UIUtils.dp2Px(SubscriptionsDetailViewActivity.this,8));
                                    imageView.setLayoutParams(lp1);
                                    mImageLoader.displayImage(fileName, imageView, mImageOptions);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ll_desc.addView(imageView);
                                    // Tapping opens PhotoPreviewActivity on this image's file name
                                    // and the message id, starting at index 0.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AlbumPhotoInfo info = new AlbumPhotoInfo();
                                            info.fileName = fileName;
                                            info.ID = picTextMessage.getId();
                                            PhotoPreviewActivity.start(SubscriptionsDetailViewActivity.this, info, 0);
                                        }
                                    });
                                }
                                ll_desc.addView(textView);
                                // Integer.parseInt throws for a null or non-numeric flag; the
                                // catch below then ends the loop, and rows already added stay.
                                if(Integer.parseInt(picTextMessage.getIsProduct())== 1){
                                    View v = LayoutInflater.from(SubscriptionsDetailViewActivity.this).inflate(R.layout.layout_subscribe_pricefavor, null);
                                    TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
                                    TextView tv_likeNum = (TextView) v.findViewById(R.id.tv_likeNum);
                                    Button btn_prodDetail = (Button) v.findViewById(R.id.btn_prodDetail);
                                    tv_price.setText(picTextMessage.getSellPrice());
                                    tv_likeNum.setText(picTextMessage.getFavoriteSum());
                                    // Opens WineDetialActivity with a WineListViewItem built only
                                    // from the message id and title; every other field is zero or
                                    // empty.
                                    btn_prodDetail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(SubscriptionsDetailViewActivity.this, WineDetialActivity.class);
                                            String.format("/ProductService/%s", picTextMessage.getId());
                                            WineListViewItem wineListViewItem = new WineListViewItem(picTextMessage.getId(), picTextMessage.getTitle(), "", 0.0, 0.0, "0", "0", "", "0");
                                            intent.putExtra("wineitem", wineListViewItem);
                                            startActivity(intent);
                                        }
                                    });
                                    ll_desc.addView(v);
                                }
                            }
                            // replyList is replaced by the server list before the adapter is
                            // built, so later comment appends reach the same list the adapter
                            // shows.
                            replyList = subscribeDetailResponse.getPlist();
                            subscribeReplyAdapter = new SubscribeReplyAdapter(SubscriptionsDetailViewActivity.this, replyList, mImageLoader);
                            replylist.setAdapter(subscribeReplyAdapter);
                            tv_title.setText(subscribe.getTitle());
                            titleShare = subscribe.getTitle();
                            // The time line joins the added time and the update time.
                            tv_time.setText("发布:"+subscribe.getAddedTime()+" 更新:"+subscribe.getUpdateTime());
                            Log.d("SubscribeDetail","mImageLoader.getDiskCache():"+mImageLoader.getDiskCache().getDirectory().getAbsolutePath());
                            // The cover is shown only when img ends with "jpg". Otherwise it is
                            // hidden and coverUrl stays empty, so the share carries no image.
                            if(!TextUtils.isEmpty(subscribe.getImg())
                                    && subscribe.getImg().endsWith("jpg")){
                                coverUrl = subscribe.getImg();
                                mImageLoader.displayImage(subscribe.getImg(), iv_cover, mImageOptions);
                            } else {
                                iv_cover.setVisibility(View.GONE);
                            }
                            // The tap listener is set in both branches; a hidden cover receives no
                            // taps.
                            iv_cover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlbumPhotoInfo info = new AlbumPhotoInfo();
                                    info.fileName = subscribe.getImg();
                                    info.ID = subscribe.getId();
                                    PhotoPreviewActivity.start(SubscriptionsDetailViewActivity.this, info, 0);
                                }
                            });
                            // Empty counters default to "0" so that the increments in doLike and
                            // commentHandler can parse them.
                            btn_like.setText(!TextUtils.isEmpty(subscribe.getFavoriteSum())?subscribe.getFavoriteSum():"0");
                            btn_share.setText(!TextUtils.isEmpty(subscribe.getShareSum())?subscribe.getShareSum():"0");
                            btn_comment.setText(!TextUtils.isEmpty(subscribe.getPostSum())?subscribe.getPostSum():"0");
                        } catch (Exception e) {
                            WineUtil.showToast("获取详情失败!");
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run before getData: it assigns the header views, sets up the title bar share button and
     * hides the down button.
     */
    private void initViews() {
        mRightTextButton.setText(R.string.query_wine_detial_share_label);
        mRightTextButton.setVisibility(View.VISIBLE);
        mDownButton.setVisibility(View.GONE);
        String.format("http://app2.newsshare.example/news.aspx?ID=%s", mNewsItem.id);

        replylist = (ListView) findViewById(R.id.replylist);

        View headerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_subscribe_header,null);
        iv_cover = (ImageView)headerView.findViewById(R.id.iv_cover);
        id_swipe_ly = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
        tv_title = (TextView)headerView.findViewById(R.id.tv_title);
        tv_time = (TextView)headerView.findViewById(R.id.tv_time);
        ll_desc = (LinearLayout)headerView.findViewById(R.id.ll_desc);
        btn_like = (Button)headerView.findViewById(R.id.btn_like);
        btn_share = (Button)headerView.findViewById(R.id.btn_share);
        btn_comment = (Button)headerView.findViewById(R.id.btn_comment);

        // The header is attached before any adapter exists; getData sets the adapter later.
        replylist.addHeaderView(headerView);
        // Pull-to-refresh is turned off, so the swipe layout only wraps the list.
        id_swipe_ly.setEnabled(false);

        // The header share button goes through the same doShare as the title bar button.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLike();

            }
        });
    }

    /** The handler of one comment send, which shows the text that this send carried. */
    private WineJsonHttpResponseHandler commentHandler(final String sent) {
        // The returned handler captures the sent text, so the appended reply shows what was posted
        // even if the editor has changed since.
        return new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    // The spinner is hidden on both the success and failure paths.
                    mSendLoading.setVisibility(View.GONE);
                    if (WineUtil.isSuccessResponse(response)) {
                        // The editor is cleared only when the server reports success.
                        mCommentEditText.setText("");
                        try {
                            SubscribeReply subscribeReply = new SubscribeReply();
                            subscribeReply.setId(response.get("id").toString());
                            subscribeReply.setMessage(sent);
                            // The locally built reply uses userID "0", the cached profile and the
                            // current time as postTime; it is not reloaded from the server.
                            subscribeReply.setUserID("0");
                            subscribeReply.setUsername(username);
                            subscribeReply.setPostTime(WineUtil.getMilliToDate2(System.currentTimeMillis()));
                            subscribeReply.setUserphoto(userphoto);
                            replyList.add(subscribeReply);
                            // The adapter is null until the detail loads. The reply is still added
                            // to replyList, but that list is replaced when the detail arrives.
                            if (subscribeReplyAdapter != null) {
                                subscribeReplyAdapter.notifyDataSetChanged();
                            }
                            WineUtil.showToast("评论成功");
                            // Adds one to the button text, so "12" becomes "13". Non-integer text
                            // throws, and the catch then shows the failure toast after the success
                            // toast.
                            btn_comment.setText(String.valueOf(Integer.parseInt(btn_comment.getText().toString())+1));
                        }catch (Exception e){
                            WineUtil.showToast("评论失败");
                            Log.e("SubscribeDetailView", "do comment error!"+e.toString());
                        }
                    } else {
                        WineUtil.toastMessResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                if (isExist()) {
                    mSendLoading.setVisibility(View.GONE);
                    WineUtil.showToast("评论失败");
                    Log.e("SubscribeDetailView", "do comment error!"+e.toString());
                }
            }
        };
    }

    private void doLike(){
        // Posts the news id with the stored user id as it is; unlike doComment, no login check is
        // made first.
        WineHttpService.post2("/news/AddPraise", new RequestParams("newsid", mNewsItem.id, "uid", LoginInformation.getInstance().getId()), new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    if (WineUtil.isSuccessResponse(response)) {
                        // Same increment as comments: the current button text is parsed and one is
                        // added.
                        btn_like.setText(String.valueOf(Integer.parseInt(btn_like.getText().toString())+1));

                        WineUtil.showToast("点赞成功!");
                    } else {
                        WineUtil.toastMessResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                if (isExist()) {
                    WineUtil.showToast("点赞失败!");
                }
            }
        });
    }

    @OnClick(R.id.subscriptions_comment_send_btn)
    void doComment(){
        // With no stored user id, the user is sent to LoginActivity instead of posting.
        if (TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
            WineUtil.showToast(R.string.gift_login);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            comment = mCommentEditText.getText().toString();
            // Only zero-length text is rejected; whitespace-only text passes, because isEmpty
            // checks length alone.
            if (TextUtils.isEmpty(comment)) {
                WineUtil.showToast(R.string.gift_empty_comment);
            } else {
                mSendLoading.setVisibility(View.VISIBLE);
                // Each send gets its own handler bound to the text it carries.
                WineHttpService.post2("/news/AddPost", new RequestParams("newsid", mNewsItem.id, "uid", LoginInformation.getInstance().getId(), "Message",  comment), commentHandler(comment));
            }
        }
    }

    private void getUserInfo(){
        WineHttpService.get2(String.format("/user/Detail/%s", LoginInformation.getInstance().getId()), null, new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The superclass handler runs first, before the existence check.
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    try {
                        int res = Integer.parseInt(response.get("res").toString());
                        // Any res other than 0 is taken as success here. optString gives "" for
                        // missing keys, and on other results the fields keep their earlier values.
                        if(res!=0){
                            JSONObject info = response.getJSONObject("info");
                            username = info.optString("username");
                            nickname = info.optString("nickname");
                            position = info.optString("position");
                            userphoto = info.optString("userphoto");
                            usertype = info.optString("usertype");
                            userlevel = info.optString("userlevel");
                            jifen = info.optString("jifen");
                        }
                    } catch (Exception e) {
                        Log.e("FamousViewActivity", "userinfo error:" + e.toString());
                    }
                }
            }
        });
    }
    /**
     * The title and the comment both use titleShare. The title link and the share link point to
     * the same news page built from the item id, and the site label is the app name.
     */
    @OnClick(R.id.wine_right_text_button)
       void doShare() {
        OnekeyShare  oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(titleShare);
        oks.setTitleUrl(String.format("http://app2.newsshare.example/news.aspx?ID=%s", mNewsItem.id));
        Log.d("Subscribe", "shared descShare:"+descShare);
        oks.setText(descShare);
        oks.setImageUrl(coverUrl);
        oks.setUrl(String.format("http://app2.newsshare.example/news.aspx?ID=%s", mNewsItem.id));
        oks.setComment(titleShare);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://app2.newsshare.example");
        oks.show(this);
    }

    @OnClick(R.id.menu)
    void doBack(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
