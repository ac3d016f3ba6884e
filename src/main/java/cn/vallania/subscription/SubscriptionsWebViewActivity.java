/*
 * Shows a news item in a WebView and lets the user comment on it or share it. start puts a
 * HomeNewsItem and a from-home flag into the intent. initViews reads them back, loads the item's
 * page by id and builds one JSON handler that every comment post reports to. The back key first
 * walks the WebView's history and then leaves this screen. When the screen was opened from home
 * and NIM auto-login is possible, leaving it starts the main chat screen on page 2.
 */
package cn.vallania.subscription;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.CursorTouchEditTextView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeNewsItem;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.wnim.WineNimMainActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SubscriptionsWebViewActivity extends WineActivity {

    /**
     * Intent extra keys. Despite its name, URL carries the serialized HomeNewsItem, not an address
     * string.
     */
    private static final String URL = "url";
    private static final String URL_FROM_HOME = "url_from_home";

    @Bind(R.id.subscriptions_comment_edit_text)
    CursorTouchEditTextView mCommentEditText;
    @Bind(R.id.subscriptions_webview)
    WebView mWebview;
    @Bind(R.id.subscriptions_send_loading)
    ProgressBar mSendLoading;

    /**
     * Read from the intent in initViews and used by doComment and doShare for its id, title, brief
     * and img. The launch intent must carry it, because initViews reads mNewsItem.id straight
     * away.
     */
    private HomeNewsItem mNewsItem;

    private boolean mFromHome;

    /**
     * One handler serves every comment post. It is created in initViews, so doComment relies on
     * onCreate having run.
     */
    private WineJsonHttpResponseHandler mJsonHttpResponseHandler;

    /**
     * fromHome decides whether leaving this screen opens the main chat screen as well; see
     * onBackPressed.
     */
    public static void start(Activity activity, HomeNewsItem item,boolean fromHome) {
        Intent intent = new Intent(activity, SubscriptionsWebViewActivity.class);
        intent.putExtra(URL, item);
        intent.putExtra(URL_FROM_HOME, fromHome);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_subscriptions_webview);
        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mFromHome = getIntent().getBooleanExtra(URL_FROM_HOME,false);
        mNewsItem = (HomeNewsItem) getIntent().getSerializableExtra(URL);
        String url = String.format("http://app.example/news.aspx?ID=%s",mNewsItem.id);
        mDownButton.setVisibility(View.GONE);
        // The header's right text button becomes the share button; its click reaches doShare
        // through the binding on wine_right_text_button.
        mRightTextButton.setText(R.string.query_wine_detial_share_label);
        mRightTextButton.setVisibility(View.VISIBLE);
        mWebview = (WebView) findViewById(R.id.subscriptions_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, so a revisited
        // article can show an older version.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebview.setWebViewClient(new WebViewClient() {
            // Every link is loaded inside this WebView rather than handed to another app.
            // Returning true tells the WebView that this code handled the load.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebview.loadUrl(url);
        // Each callback touches the views only while isExist() is true, so a reply that arrives
        // after the screen has gone is ignored. The spinner is hidden on success and on failure.
        // The comment box is cleared only when the body counts as a success; otherwise the
        // server's message is shown.
        mJsonHttpResponseHandler = new WineJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (isExist()) {
                    mSendLoading.setVisibility(View.GONE);
                    if (WineUtil.isSuccessResponse(response)) {
                        mCommentEditText.setText("");
                        WineUtil.showToast("评论成功");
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
                }
            }
        };
    }

    @OnClick(R.id.subscriptions_comment_send_btn)
    void doComment() {
        // An empty user id counts as logged out. The user is sent to the login screen, and the
        // typed comment stays in the box for when they return.
        if (TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
            WineUtil.showToast(R.string.gift_login);
            startActivity(new Intent(this,LoginActivity.class));
        } else {
            String comment = mCommentEditText.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                WineUtil.showToast(R.string.gift_empty_comment);
            } else {
                // The request sends newsid, uid and Message as form fields. The spinner stays
                // visible until the shared handler receives a reply or a failure.
                mSendLoading.setVisibility(View.VISIBLE);
                RequestParams params = new RequestParams("newsid",mNewsItem.id,"uid", LoginInformation.getInstance().getId(), "Message", comment);
                WineHttpService.post2("/news/AddPost", params, mJsonHttpResponseHandler);
            }
        }
    }

    @OnClick(R.id.wine_right_text_button)
    void doShare() {
        // Shares the item's title, brief and image together with the same page address that
        // initViews loads, and names the app as the site.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mNewsItem.title);
        oks.setTitleUrl(String.format("http://app.example/news.aspx?ID=%s",mNewsItem.id));
        oks.setText(mNewsItem.brief);
        oks.setImageUrl(mNewsItem.img);
        oks.setUrl(String.format("http://app.example/news.aspx?ID=%s",mNewsItem.id));
        oks.setComment(mNewsItem.title);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://app.example");

        // 启动分享GUI
        oks.show(this);
    }

    @OnClick(R.id.menu)
    void doBack() {
        // The header's back button goes through onBackPressed, so it behaves the same as the
        // hardware back key.
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. WineNimMainActivity reads DEFAULT_PAGE 2
        // in showMainFragment and selects the segment and pager page at index 2.
        super.onBackPressed();

        if (mFromHome&&LoginHelper.canAutoLoginNim()) {
            Intent intent = new Intent();
            intent.putExtra(WineNimMainActivity.DEFAULT_PAGE, 2);
            WineNimMainActivity.start(this,intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through pages the user followed inside the WebView and leaves only when that
        // history is empty. Both branches return true, so the default back handling does not also
        // run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
