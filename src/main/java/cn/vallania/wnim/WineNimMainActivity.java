/*
 * Main chat screen. It has a custom action-bar header, a bottom radio group of app sections, and a
 * HomeFragment pager, given customer-service and subscription tabs, whose current page is mirrored
 * in a segmented control in the header. onCreate builds the header, binds the views and handles
 * the launch intent. It then waits for NIM login data to sync behind a progress dialog, fetches
 * the user's presence status and installs the pager. The status passes between the server, an
 * integer stored under KEY_STATUS and a checkable popup menu, all through one shared JSON handler.
 */
package cn.vallania.wnim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.customer.CustomerServiceFragment;
import cn.vallania.home.HomeActivity;
import cn.vallania.home.HomeFreindsActivity;
import cn.vallania.nim.avchat.AVChatProfile;
import cn.vallania.nim.avchat.activity.AVChatActivity;
import cn.vallania.nim.login.LogoutHelper;
import cn.vallania.nim.main.fragment.HomeFragment;
import cn.vallania.nim.main.model.MainTab;
import cn.vallania.nim.session.SessionHelper;
import cn.vallania.nim.team.TeamCreateHelper;
import cn.vallania.subscription.SubscriptionFragment;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主界面
 */
public class WineNimMainActivity extends TActionBarActivity implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = WineNimMainActivity.class.getSimpleName();
    /**
     * onParseIntent checks only whether this key is present, not its value, so logout(context,
     * false) still logs out and finishes.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    /**
     * Index of the pager page and header segment to select when the screen first shows. Only
     * values above 0 take effect, so 0 or a missing value keeps the default page.
     */
    public static final String DEFAULT_PAGE = "default_page";
    /**
     * onActivityResult uses these request codes to choose between normal and advanced team
     * creation from the RESULT_DATA list of picked contacts.
     */
    private static final int REQUEST_CODE_NORMAL = 1;
    private static final int REQUEST_CODE_ADVANCED = 2;

    /**
     * Status codes exchanged with the server as userstatus. The last one received is stored under
     * KEY_STATUS, and STATUS_ONLINE is used when nothing has been stored.
     */
    private static final String KEY_STATUS = "status";
    private static final int STATUS_ONLINE = 2;     //在线
    private static final int STATUS_BUSY = 3;       //忙碌
    private static final int STATUS_HIDE = 4;
    /**
     * Created once by showMainFragment; the three segment click handlers call into it.
     */
    private HomeFragment mainFragment;

    @Bind(R.id.home_tabs)
    RadioGroup radioGroup;

    @Bind(R.id.segmented2)
    SegmentedGroup segmented2;

    /**
     * Built on the first click of the state button. Until then, status replies only update the
     * stored value, not a menu.
     */
    private PopupMenu mPopupMenu;

    /**
     * Shared by getStatus and changeStatus. Its onSuccess checks the request URI to tell which
     * request finished.
     */
    private WineJsonHttpResponseHandler mJsonHttpResponseHandler;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings a running instance to the front and passes the
     * intent to onNewIntent instead of creating a second screen. Any extras are copied onto the
     * new intent.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, WineNimMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void logout(Context context, boolean quit) {
        Intent extra = new Intent();
        extra.putExtra(EXTRA_APP_QUIT, quit);
        start(context, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar_color));
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View headerView = this.getLayoutInflater().inflate(R.layout.wine_nim_header_layout, null);
        getSupportActionBar().setCustomView(headerView, layout);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // setDisplayOptions(DISPLAY_SHOW_CUSTOM) replaces every display flag and leaves only the
        // custom header shown; the calls after it set the same flags again.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        setContentView(R.layout.wine_activity_main_tab);
        // Binding must come before segmented2.check, because it is what fills segmented2.
        ButterKnife.bind(this);
        //默认选择沟通
        segmented2.check(R.id.chat_recent);
        onParseIntent();
        // 等待同步数据完成
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
                DialogMaker.dismissProgressDialog();
            }
        });

        Log.i(TAG, "sync completed = " + syncCompleted);
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        }
        // The third section (index 2) is checked before the listener is attached, so this first
        // check does not call homeMenusClick.
        radioGroup.check(radioGroup.getChildAt(2).getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked id into a child index (the first button gives 0) and passes it
                // to homeMenusClick, together with 2, the index checked above.
                int checkindex = group.indexOfChild(findViewById(checkedId));
                HomeActivity.homeMenusClick(WineNimMainActivity.this, radioGroup, checkindex,2);
            }
        });
        // The handler must exist before getStatus, which passes it to the request.
        initJsonHandler();
        getStatus();

        onInit();
    }

    private void initJsonHandler() {
        mJsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    // Both requests share this handler, so the request URI shows which one
                    // finished: the GET to /user/<id>/status or the POST to /user/status. In
                    // either case the returned userstatus is stored and checked in the menu.
                    String url = getRequestURI().toString();
                    if (WineUtil.isSuccessResponse(response)){
                        if (url.contains(String.format("/user/%s/status", LoginInformation.getInstance().getId()))) {
                            // optInt gives 0 when userstatus is missing. That 0 is still stored,
                            // but it matches no menu item.
                            int status = response.optInt("userstatus");
                            WineApplication.putInteger(KEY_STATUS, status);
                            changeStatusMenuItem(status);
                        } else if(url.contains("/user/status")) {
                            int status = response.optInt("userstatus");
                            WineApplication.putInteger(KEY_STATUS, status);
                            changeStatusMenuItem(status);
                        }
                    }
                }
            }
        };
    }

    private void getStatus() {
        // The user id goes in the path; id 7 requests /user/7/status.
        WineHttpService.get2(String.format("/user/%s/status", LoginInformation.getInstance().getId()), null, mJsonHttpResponseHandler);
    }

    private void changeStatus(int status) {
        // The new status is sent as a form field. The reply comes back to the shared handler,
        // which stores it.
        WineHttpService.post2("/user/status", new RequestParams("uid", LoginInformation.getInstance().getId(), "status", status), mJsonHttpResponseHandler);
    }

    private void changeStatusMenuItem(int status) {
        // Does nothing before the popup exists; clickStateMenu calls it again with the stored
        // status once the menu is built. A code with no case leaves the menu unchanged.
        if (mPopupMenu!=null) {
            Menu menu = mPopupMenu.getMenu();
            switch (status) {
                case STATUS_ONLINE:
                    menu.findItem(R.id.chat_online_state).setChecked(true);
                    break;
                case STATUS_BUSY:
                    menu.findItem(R.id.chat_busy_state).setChecked(true);
                    break;
                case STATUS_HIDE:
                    menu.findItem(R.id.chat_hide_state).setChecked(true);
                    break;
            }
        }
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    private void onInit() {
        showMainFragment();
    }

    @OnClick(R.id.menu)
    void clickInviteMenu() {
        startActivity(new Intent(this,HomeFreindsActivity.class));
    }

    @OnClick(R.id.down)
    void clickStateMenu(final View anchorView) {
        // The popup is built only once. On first open its checked item comes from the stored
        // status, or STATUS_ONLINE if none is stored.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(this,anchorView);
            mPopupMenu.inflate(R.menu.chat_state);
            mPopupMenu.setOnMenuItemClickListener(this);
            int status = WineApplication.getInteger(KEY_STATUS, STATUS_ONLINE);
            changeStatusMenuItem(status);
        }
        mPopupMenu.show();
    }

    @OnClick(R.id.chat_recent)
    void clickRecent() {
        // Tab indexes 0, 1 and 2 match the pager page order, which onPageSelected also mirrors
        // onto segmented2.
        mainFragment.switchTab(0);
    }

    @OnClick(R.id.chat_customer)
    void clickCustomer() {
        mainFragment.switchTab(1);
    }

    @OnClick(R.id.chat_sub)
    void clickSubscription() {
        mainFragment.switchTab(2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent first lets onParseIntent, which calls getIntent, see the new
        // extras rather than the original launch intent.
        setIntent(intent);
        onParseIntent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // 不保存任何状态
            outState.clear();

    }

    private void onParseIntent() {
        Intent intent = getIntent();

        // 点击通知栏跳转消息详情
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages != null && messages.size() == 1) {
                IMMessage message = messages.get(0);
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(this, message.getSessionId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(this, message.getSessionId());
                        break;
                }
            }
        } else if (intent.hasExtra(EXTRA_APP_QUIT)) {
            onLogout();
        } else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
            // The call screen is reopened only while a call is still in progress.
            if (AVChatProfile.getInstance().isAVChatting()) {
                Intent localIntent = new Intent();
                localIntent.setClass(this, AVChatActivity.class);
                startActivity(localIntent);
            }
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The account is read from an Intent nested under "data". An empty account opens
            // nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
    }

    /**
     * 集成沟通或者订阅tab
     */
    @SuppressWarnings("serial")
    private void showMainFragment() {
        // The fragment is created only once, and never after the activity has been destroyed.
        if (mainFragment == null && !isDestroyedCompatible()) {
            mainFragment = new HomeFragment();
            mainFragment.addCustomTabs(new MainTab(1, 1, CustomerServiceFragment.class, R.string.chat_customer, R.layout.customer_layout));
            mainFragment.addCustomTabs(new MainTab(2, 2, SubscriptionFragment.class, R.string.chat_sub, R.layout.subcription_layout));
            mainFragment.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page position maps to the segmented2 child at the same index, so the
                    // segments must be in the same order as the pages.
                    segmented2.check(segmented2.getChildAt(position).getId());
                }
            });
            // For example, SubscriptionsWebViewActivity passes 2, which checks the third segment
            // and opens page 2. The default of -1, or 0, leaves the fragment's own starting page.
            int defaultTab = getIntent().getIntExtra(DEFAULT_PAGE, -1);
            if (defaultTab > 0) {
                segmented2.check(segmented2.getChildAt(defaultTab).getId());
                mainFragment.setDefaultPage(defaultTab);
            }
            switchFragmentContent(mainFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 选人结果
        if (requestCode == REQUEST_CODE_NORMAL) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            // A normal team needs at least one picked contact. The advanced path passes the list
            // on as it is.
            if (selected != null && !selected.isEmpty()) {
                TeamCreateHelper.createNormalTeam(this, selected, false, null);
            } else {
                Toast.makeText(this, "请选择至少一个联系人！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_ADVANCED) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            TeamCreateHelper.createAdvancedTeam(this, selected);
        }
    }

    /**
     * 注销
     */
    private void onLogout() {
        LogoutHelper.logout();
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from here slides in from the right. finish uses the opposite
        // slide.
        super.startActivity(intent);
        overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.new_dync_in_from_left1, R.anim.new_dync_out_to_right1);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
       // Each choice is sent to the server and checked in the menu straight away. The server's
       // reply then stores the status and checks the item again through the shared handler.
       // Returning true marks the click as handled.
       switch (item.getItemId()) {
           case R.id.chat_online_state:
               changeStatus(STATUS_ONLINE);
               changeStatusMenuItem(STATUS_ONLINE);
               break;
           case R.id.chat_busy_state:
               changeStatus(STATUS_BUSY);
               changeStatusMenuItem(STATUS_BUSY);
               break;
           case R.id.chat_hide_state:
               changeStatus(STATUS_HIDE);
               changeStatusMenuItem(STATUS_HIDE);
               break;
       }
        return true;
    }
}
