/*
 * Shows the signed-in user's profile screen: a header with avatar, points, level, cash and
 * balance, three tappable lists, order-status shortcuts and a bottom tab bar, and routes each tap
 * to another screen. onCreate builds the shared JSON handler first and then the views. When a
 * login id exists, setListData fetches the user detail, and the success callback saves a
 * UserInformation into UserInformationManager and calls initBindData to repaint the header from
 * that cache. The same handler also receives the logout request and ignores its outcome. The start
 * and finish overrides add slide transitions to activities started here and to closing this one.
 */
package cn.vallania.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.address.AddressActivity;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.UpdateService;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.focus.FocusActivity;
import cn.vallania.history.HistoryActivity;
import cn.vallania.home.HomeActivity;
import cn.vallania.home.red.RedActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.mycomment.MyCommentActivity;
import cn.vallania.myhpstar.MyHpStarTotalActivity;
import cn.vallania.myinvitation.MyInvitationActivity;
import cn.vallania.myorder.MyOrderActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own item-click listener for the three CornerListViews, and as its own click listener
 * for the logout button, the five order shortcuts and the category_wine_item_left view.
 */
public class SelfInfoActivity extends WineActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private RadioGroup radioGroup;
    private LinearLayout home_middle_my9huan_ll;// 我的9划
    private CornerListView mCommentListView, mAboutListView, mUserInfoListView;

    /**
     * Row lists behind the SimpleAdapters. After the first fill they are never empty, so later
     * init calls clear and refill the same list object the attached adapter already holds.
     */
    private List<Map<String, Object>> mCommentListData = null,
            mUserInfoListData = null, mAboutData = null;
    private SimpleAdapter mOrdersAdapter = null, mCommentAdapter = null,
            mUserInfoAdapter = null, mAboutAdapter = null;

    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private WineImageButton mLogoutButton;
    private RelativeLayout mTopLayoutLogin, mTopLayoutLogout;
    /**
     * Header views are looked up on the first initBindData call that finds cached user data, and
     * the cached references are reused on later calls.
     */
    private ImageView mAvatarImageView = null;
    private TextView
            home_setting_login_level_value_textview = null;
    private TextView home_setting_login_cash_value_textview = null;
    private TextView home_setting_login_balance_value_textview = null;
    private TextView home_setting_login_name = null;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shows the loading drawable while an avatar loads, and the setting_1_user image when the
     * photo URI is empty or the load fails.
     */
    private DisplayImageOptions mImageOptions = WineApplication
            .getDefaultOptionsBuilder()
            .showImageOnLoading(WineApplication.getLoadingDrawable())
            .showImageForEmptyUri(R.drawable.setting_1_user)
            .showImageOnFail(R.drawable.setting_1_user).build();

    /**
     * Filled by the generated ViewBinder rather than by findViewById. It must be bound before
     * initBindData runs, or setText would be called on null.
     */
    @Bind(R.id.home_setting_login_jifen_value_textview)
    TextView mExpTextView;

    /**
     * Tags the edit-profile request so onActivityResult can tell its result apart from other
     * requests.
     */
    private final static int REQUEST_CODE = 511;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.setting_selfinfoactivity_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Wine_activity);
        linearLayout.setBackgroundColor(Color.LTGRAY);
        // The handler must exist before initView, because initView reaches setListData, which
        // passes jsonHttpResponseHandler to the user-detail request; reversing the order would
        // hand that request a null handler.
        initHttpHandler();
        initView();
    }

    private void initHttpHandler() {

        // One handler serves two calls, the user-detail GET and the logout POST, so each callback
        // checks the request URI to tell which one answered.
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

            // Runs the base handling first, then skips logout replies entirely, because logging
            // out needs nothing from the response.
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (getRequestURI().toString().contains("/setting/v1/logout"))
                    return;

                // The screen is updated only when isExist() returns true; otherwise the reply is
                // dropped.
                if (isExist()) {
                    try {
                        // A "res" value of "1" means success and the "info" object holds the
                        // profile. Any other value shows the server's "mess" text as a toast.
                        if ("1".equals(response.getString("res"))) {

                            JSONObject returnMsg = response
                                    .getJSONObject("info");

                            Gson gson = new Gson();

                            // Gson maps the "info" JSON onto UserInformation, and the manager
                            // keeps it so initBindData and later screens can read it.
                            UserInformationManager.getInstance().save(
                                    gson.fromJson(returnMsg.toString(),
                                            UserInformation.class));

                            SelfInfoActivity.this.initBindData();
                        } else {
                            WineUtil.showToast(response.getString("mess"));
                        }
                    } catch (Exception e) {
                        WineUtil.showToast(R.string.setting_refresh_fail);
                        e.printStackTrace();
                    }
                }
            }

            // Logout failures are ignored. A failure on a "/static/version" URI only shows the
            // no-update toast, without the base failure handling or hideProgress. Every other
            // failure runs the base handling, and then, if the screen still exists, passes the
            // handler's errorCode and errorMsg to doError and hides the progress indicator.
            @Override
            public void onFailure(int statusCode, Throwable e,
                                   JSONObject errorResponse) {
                if (getRequestURI().toString().contains(
                        "/setting/v1/logout"))
                    return;
                if (getRequestURI().toString()
                        .contains("/static/version")) {
                    WineUtil.showToast(R.string.setting_about_no_update);
                } else {
                    super.onFailure(statusCode, e, errorResponse);
                    if (isExist()) {
                        SelfInfoActivity.this.doError(errorCode, errorMsg);
                        SelfInfoActivity.this.hideProgress();
                    }
                }
            }

        };

        // Cancelling the loading dialog calls WineHttpService.stop for this activity, with the
        // flag set to true.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(SelfInfoActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    private void initView() {

        // A listener that calls finish is attached, but the menu button is hidden just below, so
        // it has no effect while that button stays hidden.
        mMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化顶部
        mDownButton.setVisibility(View.GONE);
        mMenuButton.setVisibility(View.GONE);

        // The right-hand title button is repurposed as the entry point to SettingActivity.
        mRightTextButton.setVisibility(View.VISIBLE);

        mRightTextButton.setText(getString(R.string.setting_title));
        mRightTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfInfoActivity.this,
                        SettingActivity.class);
                SelfInfoActivity.this.startActivity(intent);
            }
        });
        mTextView.setText(R.string.home_bottom_bt_my9huan_title);// 中间

        mLogoutButton = (WineImageButton) findViewById(R.id.setting_clearcache);
        mTopLayoutLogout = (RelativeLayout) findViewById(R.id.setting_logout_top);
        mTopLayoutLogin = (RelativeLayout) findViewById(R.id.setting_login_top);

        // Clicks on this view go to onClick, which opens the profile editor only when the cached
        // user data is valid.
        findViewById(R.id.category_wine_item_left).setOnClickListener(this);

        View ordersListView = findViewById(R.id.setting_orders_bind_listview);
        mCommentListView = (CornerListView) findViewById(R.id.setting_comment_listview);
        mUserInfoListView = (CornerListView) findViewById(R.id.setting_userInfo_listview);
        mAboutListView = (CornerListView) findViewById(R.id.setting_about_listview);

        LoginInformation info = LoginInformation.getInstance();
        // Logged out is tested with a null id: the logout button, the order shortcuts, the comment
        // list, the user-info list and the setting_login_top layout are hidden, and
        // setting_logout_top is shown. The about list stays visible.
        if (info.getId() == null) {
            mLogoutButton.setVisibility(View.GONE);
            ordersListView.setVisibility(View.GONE);
            mTopLayoutLogin.setVisibility(View.GONE);
            mTopLayoutLogout.setVisibility(View.VISIBLE);
            mCommentListView.setVisibility(View.GONE);
            mUserInfoListView.setVisibility(View.GONE);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.setting_selfinfo_scrollview);
        // Subtracts 69 density-scaled units from the stored height. For example, a height of 1920
        // with a density of 3.0 gives 1920 - 207 = 1713.
        scrollView.setMinimumHeight((int) (mWineApplication.getHeight() - 69.0 * mWineApplication
                .getDensity()));


        setListData();
        mCommentListView.setOnItemClickListener(this);
        mUserInfoListView.setOnItemClickListener(this);
        mAboutListView.setOnItemClickListener(this);
        mLogoutButton.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.home_tabs);

        // 根据当前版本功能、状态等改变底部菜单显示
        HomeActivity.homeMenusShowType(this);

        // Selects the sixth tab before the listener is attached, so this initial check does not
        // trigger homeMenusClick.
        radioGroup.check(radioGroup.getChildAt(5).getId());

        // 设置menu的点击事件
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Converts the checked id into a child index and passes it with 5, the
                        // index checked above, to HomeActivity.homeMenusClick.
                        int checkindex = group.indexOfChild(findViewById(checkedId));
                        HomeActivity.homeMenusClick(SelfInfoActivity.this, radioGroup, checkindex, 5);

                    }
                });
        Button setting_loginorregister_bt = (Button) findViewById(R.id.setting_loginorregister_bt);
        // Opens LoginActivity with the isLogin extra set to true.
        setting_loginorregister_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this, LoginActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
            }
        });
        home_middle_my9huan_ll = (LinearLayout) findViewById(R.id.home_middle_my9huan_ll);
        // Both header shortcuts open their screens directly, with no login check here.
        home_middle_my9huan_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this,
                        MyHpStarTotalActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.home_middle_wine_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SelfInfoActivity.this,
                        RedActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The detail request is sent only when a login id exists. initBindData is also called here, so
     * the header is painted from any UserInformation already cached; when onSuccess saves the
     * fetched data, it binds again.
     */
    private void setListData() {
        if (LoginInformation.getInstance().getId() != null) {
            getUserInformation();
        }

        initCommentData();
        initUserInfoData();
        initAboutData();
        initBindData();

        initOrdersData();
    }

    /**
     * Repaints the header from UserInformationManager's cached record. When that record is null,
     * nothing is touched, and the header keeps its layout defaults.
     */
    private void initBindData() {
        UserInformation information = UserInformationManager.getInstance()
                .get();
        if (information != null) {

            if (mAvatarImageView == null) {
                mAvatarImageView = (ImageView) findViewById(R.id.home_setting_login_image);
            }

            // The image loader handles an empty photo URI or a failed load itself, using
            // mImageOptions.
            mImageLoader.displayImage(information.userphoto, mAvatarImageView, mImageOptions);

            // jifen, redcosts and balance are passed through String.valueOf, so a null value would
            // print as "null" rather than throw.
            mExpTextView.setText(String.valueOf(information.jifen));

            if (home_setting_login_level_value_textview == null) {
                home_setting_login_level_value_textview = (TextView) findViewById(R.id.home_setting_login_level_value_textview);
            }
            home_setting_login_level_value_textview.setText(information.userlevel);
            if (home_setting_login_cash_value_textview == null) {
                home_setting_login_cash_value_textview = (TextView) findViewById(R.id.home_setting_login_cash_value_textview);
            }
            home_setting_login_cash_value_textview.setText(String
                    .valueOf(information.redcosts));
            if (home_setting_login_balance_value_textview == null) {
                home_setting_login_balance_value_textview = (TextView) findViewById(R.id.home_setting_login_balance_value_textview);
            }
            home_setting_login_balance_value_textview
                    .setText(String.valueOf(information.balance));
            if (home_setting_login_name == null) {
                home_setting_login_name = (TextView) findViewById(R.id.home_setting_login_name);
            }

            // This view is looked up on every call rather than cached. An id of 42 shows as
            // "ID:42".
            TextView home_setting_login_id = (TextView) findViewById(R.id.home_setting_login_id);

            home_setting_login_id.setText("ID:" + information.id);
            // Falls back to username when nickname is null or empty. For example, an empty
            // nickname with username "u1" shows "u1".
            if (!TextUtils.isEmpty(information.nickname)) {
                home_setting_login_name.setText(information.nickname);
            } else {
                home_setting_login_name.setText(information.username);
            }
        }
    }

    /**
     * Each shortcut is routed to onClick, which opens MyOrderActivity with an orderstatus from 0
     * to 4.
     */
    private void initOrdersData() {

        findViewById(R.id.all_order_view).setOnClickListener(this);
        findViewById(R.id.order_to_pay).setOnClickListener(this);
        findViewById(R.id.order_to_deliver).setOnClickListener(this);
        findViewById(R.id.order_delivered).setOnClickListener(this);
        findViewById(R.id.order_complete).setOnClickListener(this);

    }

    /**
     * Builds three rows whose order matters: onItemClick maps position 0 to RedActivity, 1 to
     * MyCommentActivity and 2 to FocusActivity.
     */
    private void initCommentData() {
        if (mCommentListData == null || mCommentListData.size() == 0) {
            mCommentListData = new ArrayList<Map<String, Object>>();
        } else {
            mCommentListData.clear();
        }

        Map<String, Object> aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_one);
        aboutMap.put("content", getString(R.string.setting_comment_myred_label));
        aboutMap.put("arrow", R.drawable.next_item);

        mCommentListData.add(aboutMap);

        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_comment);
        aboutMap.put("content",
                getString(R.string.setting_comment_mycomment_label));
        aboutMap.put("arrow", R.drawable.next_item);
        mCommentListData.add(aboutMap);
        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_focus);
        aboutMap.put("content",
                getString(R.string.setting_comment_myfocus_label));
        aboutMap.put("arrow", R.drawable.next_item);
        mCommentListData.add(aboutMap);

        // The adapter is created and attached once. Later calls reuse it and only notify it that
        // the refilled list changed.
        if (mCommentAdapter == null) {
            mCommentAdapter = new SimpleAdapter(getApplicationContext(),
                    mCommentListData, R.layout.setting_listview_item_layout,
                    new String[]{"icon", "content", "arrow"}, new int[]{
                    R.id.setting_list_item_icon,
                    R.id.setting_list_item_content,
                    R.id.setting_list_item_arrow});

            mCommentListView.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row order must match onItemClick: 0 opens the address screen, 1 the history screen and 2 the
     * invitation screen.
     */
    private void initUserInfoData() {
        if (mUserInfoListData == null || mUserInfoListData.size() == 0) {
            mUserInfoListData = new ArrayList<Map<String, Object>>();
        } else {
            mUserInfoListData.clear();
        }

        Map<String, Object> aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_address);
        aboutMap.put("content",
                getString(R.string.setting_userinfo_address_label));
        aboutMap.put("arrow", R.drawable.next_item);
        mUserInfoListData.add(aboutMap);
        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_history);
        aboutMap.put("content",
                getString(R.string.setting_userinfo_history_label));
        aboutMap.put("arrow", R.drawable.next_item);
        mUserInfoListData.add(aboutMap);
        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_invite);
        aboutMap.put("content",
                getString(R.string.setting_userinfo_referee_label));
        aboutMap.put("arrow", R.drawable.next_item);
        mUserInfoListData.add(aboutMap);

        if (mUserInfoAdapter == null) {
            mUserInfoAdapter = new SimpleAdapter(getApplicationContext(),
                    mUserInfoListData, R.layout.setting_listview_item_layout,
                    new String[]{"icon", "content", "arrow"}, new int[]{
                    R.id.setting_list_item_icon,
                    R.id.setting_list_item_content,
                    R.id.setting_list_item_arrow});

            mUserInfoListView.setAdapter(mUserInfoAdapter);
        } else {
            mUserInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds either two or three rows, and onItemClick depends on that count to map positions.
     */
    private void initAboutData() {
        if (mAboutData == null || mAboutData.size() == 0) {
            mAboutData = new ArrayList<Map<String, Object>>();
        } else {
            mAboutData.clear();
        }

        Map<String, Object> aboutMap = new HashMap<String, Object>();
        // The online-chat row is added only for a non-empty login id; TextUtils.isEmpty treats
        // both null and "" as absent. With an id present, the list is chat, about and phone;
        // without one, it is about and phone.
        if (!TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
            aboutMap.put("icon", R.drawable.setting_1_online_chat);
            aboutMap.put("content", getString(R.string.setting_abort_label3));
            aboutMap.put("arrow", R.drawable.next_item);
            mAboutData.add(aboutMap);
        }

        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_about);
        aboutMap.put("content", getString(R.string.setting_abort_label0));
        aboutMap.put("arrow", R.drawable.next_item);

        mAboutData.add(aboutMap);

        aboutMap = new HashMap<String, Object>();
        aboutMap.put("icon", R.drawable.setting_1_phone400);
        // The row text joins the phone label and the home_phone string with a colon.
        aboutMap.put("content", getString(R.string.setting_abort_phone_label)
                + ":" + getString(R.string.home_phone));
        aboutMap.put("arrow", R.drawable.next_item);
        mAboutData.add(aboutMap);

        if (mAboutAdapter == null) {
            mAboutAdapter = new SimpleAdapter(getApplicationContext(),
                    mAboutData, R.layout.setting_listview_item_layout,
                    new String[]{"icon", "content", "arrow"}, new int[]{
                    R.id.setting_list_item_icon,
                    R.id.setting_list_item_content,
                    R.id.setting_list_item_arrow});

            mAboutListView.setAdapter(mAboutAdapter);
        } else {
            mAboutAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK coming back from the editor started with REQUEST_CODE triggers a
        // repaint from the cache. The invitation screen's request code 0 is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initBindData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The parent list decides which group of actions a position belongs to.
        if (parent == mCommentListView) {
            if (position == 0) {// 我的送券
                Intent intent = new Intent();
                intent.setClass(this, RedActivity.class);
                startActivity(intent);
            } else if (position == 1) {// 我的评论
                Intent intent = new Intent();
                intent.setClass(this, MyCommentActivity.class);
                startActivity(intent);
            } else if (position == 2) {// 我的关注
                Intent intent = new Intent();
                intent.setClass(this, FocusActivity.class);
                startActivity(intent);
            }
        } else if (parent == mUserInfoListView) {
            if (position == 0) {// 收货地址
                Intent intent = new Intent();
                intent.setClass(this, AddressActivity.class);
                intent.putExtra("addressinfo", "1");
                startActivity(intent);
            } else if (position == 1) {// 浏览历史
                Intent intent = new Intent();
                intent.setClass(this, HistoryActivity.class);
                startActivity(intent);
            } else if (position == 2) {// 我的邀请
                Intent intent = new Intent(this,
                        MyInvitationActivity.class);
                // Started for a result with request code 0, which onActivityResult does not act
                // on.
                startActivityForResult(intent, 0);
            }
        } else if (parent == mAboutListView) {
            // 未登录时列表中没有在线客服一项
            if (mAboutData.size() == 2) {
                position++;
            }
            if (position == 0) {// 在线客服
                // Online chat is handled as if tab index 2 were tapped, with 5 passed as the
                // current index.
                HomeActivity.homeMenusClick(this, radioGroup, 2, 5);

            } else if (position == 1) {// 关于9划
                Intent intent = new Intent();
                intent.setClass(this,
                        SettingAbortActivity.class);
                startActivity(intent);
            } else if (position == 2) { // 拨打电话

                // The dialog shows home_phone, but the call uses home_phone_call, so the displayed
                // and dialed numbers come from two separate resources. The CALL action dials
                // directly and needs the CALL_PHONE permission.
                WineUtil.showDialog(this, "拨打  " + getString(R.string.home_phone),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        "android.intent.action.CALL",
                                        Uri.parse("tel:"
                                                + getString(R.string.home_phone_call)));
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    private void getUserInformation() {
        // Builds the path from the login id; an id of 42 gives "/user/Detail/42". The reply
        // reaches the shared handler's onSuccess or onFailure.
        WineHttpService.get2(String.format("/user/Detail/%s",
                LoginInformation.getInstance().getId()), null, jsonHttpResponseHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mDownButton and mLogoutButton do the same thing. After confirmation, they clear the
        // stored login, open LoginActivity with isLogout set, and then post the logout request,
        // whose replies the shared handler ignores.
        if (v == mDownButton) { // 退出

            WineUtil.showDialog(this, R.string.setting_confirm_logout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WineUtil.clearLoginInformation();
                            Intent intent = new Intent(
                                    SelfInfoActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("isLogout", true);
                            startActivity(intent);
                            WineHttpService.post("/setting/v1/logout", null, jsonHttpResponseHandler);
                        }
                    });

        } else if (v == mLogoutButton) { // 退出

            WineUtil.showDialog(this, R.string.setting_confirm_logout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WineUtil.clearLoginInformation();
                            Intent intent = new Intent(
                                    SelfInfoActivity.this,
                                    LoginActivity.class);
                            intent.putExtra("isLogout", true);
                            startActivity(intent);
                            WineHttpService.post("/setting/v1/logout", null, jsonHttpResponseHandler);
                        }
                    });

        } else if (v.getId() == R.id.all_order_view) {
            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            intent.putExtra("orderstatus", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.order_to_pay) {
            // 待付款
            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            intent.putExtra("orderstatus", 1);
            startActivity(intent);
        }
        else if (v.getId() == R.id.order_to_deliver) {
            // 待发货
            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            intent.putExtra("orderstatus", 2);
            startActivity(intent);
        }else if (v.getId() == R.id.order_delivered) {
            // 已发货

            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            intent.putExtra("orderstatus", 3);
            startActivity(intent);
        }
        else if (v.getId() == R.id.order_complete) {
            // 已完成
            Intent intent = new Intent();
            intent.setClass(this, MyOrderActivity.class);
            intent.putExtra("orderstatus", 4);
            startActivity(intent);
        }
        else if (v.getId() == R.id.category_wine_item_left) {//个人信息
            // The editor opens only when the cached user data is valid, and it is started with
            // REQUEST_CODE so that a successful save repaints the header.
            if (UserInformationManager.getInstance().valid()) {
                Intent intent = new Intent();
                intent.setClass(this, SelfInfoEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

    }

    /**
     * A null errorCode shows nothing. Any code that parses falls to the default branch and shows
     * the same unknown-error toast.
     */
    public void doError(String errorCode, String errorMsg) {
        if (errorCode != null) {
            int code = Integer.parseInt(errorCode);
            switch (code) {
                default:
                    WineUtil.showToast(R.string.unknow_login_error);
                    break;
            }
        }
    }

    /**
     * Builds an update prompt. Confirming starts UpdateService with the app name and the fully
     * qualified name of this activity; cancelling just dismisses the dialog.
     */
    private void showDownloadDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("软件升级")
                .setMessage("发现新版本,建议立即更新使用.")
                .setPositiveButton("更新",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent updateIntent = new Intent(
                                        SelfInfoActivity.this,
                                        UpdateService.class);
                                updateIntent.putExtra("app_name",
                                        getResources().getString(R.string.app_name));
                                // Passes the fully qualified activity name. If the app package is
                                // cn.vallania, the local name "setting.SelfInfoActivity" becomes
                                // "cn.vallania.setting.SelfInfoActivity".
                                updateIntent.putExtra("activity_name",
                                        getPackageName() + "." + getLocalClassName());
                                SelfInfoActivity.this.startService(updateIntent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call in this class, including those made from its listeners, goes
        // through here and gets the slide-in-from-right transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.new_dync_in_from_right1,
                R.anim.new_dync_out_to_left1);
    }

    /**
     * 重写startActivityForResult，添加动画
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // overridePendingTransition must follow the start call so that it applies to the
        // transition that call begins.
        super.startActivityForResult(intent, requestCode);
        // 动画 从右边进入，从左出
        overridePendingTransition(R.anim.new_dync_in_from_right1,
                R.anim.new_dync_out_to_left1);
    }

    @Override
    public void finish() {
        // Plays the reverse slide, entering from the left and leaving to the right, when this
        // screen closes, including from the menu-button listener.
        super.finish();
        // 动画 从左边进入，从右出
        overridePendingTransition(R.anim.new_dync_in_from_left1,
                R.anim.new_dync_out_to_right1);
    }
}
