/*
 * Shows one member's details on a three-tab screen: basic info, that member's paged order list,
 * and a phone-talk log with a dialog for adding entries. The member uid from the launching intent
 * builds every request path. All requests share one JSON response handler, which picks the view to
 * update by matching the request URI. The info tab loads in onCreate, and the order and talk tabs
 * fetch again on each switch to them. MyOrderInfo holds the order items, the page counter and the
 * isinit/isfirst flags, which getWineListData, the handler and initWineListView read and update in
 * turn.
 */
package cn.vallania.home.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineConstant;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.component.SelectValueItem;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.myorder.MyOrderAdapter;
import cn.vallania.myorder.MyOrderDetailActivity;
import cn.vallania.myorder.MyOrderInfo;
import cn.vallania.myorder.MyOrderItem;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the order adapter, pull list, tab host, detail editor,
 * talk adapter and spinners, so this activity receives all of their events and routes them to the
 * request methods below.
 */
@SuppressLint("HandlerLeak")
public class MemberInfoActivity extends WineActivity
        implements
        MyOrderAdapter.WineListViewInterface,
        HistoryListView.HistoryListListener,TabHost.OnTabChangeListener, MemberDetailAction.MemberDetailSaveInterface,
        MemberTalkListAdapter.MemberTalkListViewInterface,AdapterView.OnItemSelectedListener {
    private static final String TAG = MemberInfoActivity.class.getSimpleName();
    /**
     * Attached to the loading dialog, so cancelling the dialog stops this activity's pending
     * requests.
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * One handler serves every request; its onSuccess tells responses apart only by substrings of
     * the request URI.
     */
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private LayoutInflater layoutInflater;
    private TabHost mTabHost;
    /**
     * When true, getWineListData fills five test items locally instead of sending a request.
     */
    private boolean istest = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = null;

    private HistoryListView wineListView = null;
    private MyOrderAdapter nWineListViewAdapter = null;

    private ListView memberTalkListView=null;
    private MemberTalkListAdapter memberTalkListAdapter=null;
    private List<MemberTalkItem> talkList = new ArrayList<MemberTalkItem>();
    /**
     * Reassigned in getTalkListData before each talk request, and the handler compares request
     * URIs against whatever value it holds.
     */
    private String talk_list_url="#$#$#$#$";

    /**
     * Chooses the typeid sent with order requests; its ordinal order matches typeid 0 to 4.
     */
    private QueryType curquerytype = QueryType.order_all;
    /**
     * Holds the order items that the adapter displays directly, plus the page counter and the
     * isinit/isfirst flags that steer loading.
     */
    private MyOrderInfo curWineListInfo = new MyOrderInfo();

    /**
     * When true, initWineListView discards and rebuilds the order adapter instead of just
     * notifying it.
     */
    private boolean isListViewShowChanged = false;

    private String memberUID="";
    /**
     * Set to "/user/<uid>" in onCreate and used both as the request path and as the handler's
     * match string.
     */
    private String memberInfoUrl="";

    private MemberDetailAction memberDetailAction=null;

    private enum QueryType {
        order_all, order_obligation, order_to_deliver, order_delivered, order_complete
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.home_member_info_activity_layout);
        layoutInflater = LayoutInflater.from(this);
        // The placeholder image covers loading, empty URIs and failures, and images are cached in
        // memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

        // getStringExtra returns null when the extra is missing, and the path then becomes
        // "/user/null".
        memberUID=getIntent().getStringExtra("memberuid");
        memberInfoUrl="/user/"+memberUID;

        // initView must run before the info request, because the info branch of the handler writes
        // into the memberDetailAction that initView creates; the handler must exist before any
        // request is sent.
        initView();

        initHttpHandler();
        initTopButtons();
        getMemberDetailInfoData();
    }

    private void initView() {
        mTextView.setText("");

        mDownButton.setVisibility(View.GONE);

        // The order list view is also the content of the second tab.
        wineListView = (HistoryListView) findViewById(R.id.myorder_listView);

        mTabHost=(TabHost) findViewById(R.id.tabhost);
        // setup() must be called before tabs are added when the TabHost is not hosted by a
        // TabActivity.
        mTabHost.setup();
        // Each tab shows an existing view from the layout by id, and the tags tab1 to tab3 are the
        // values onTabChanged compares.
        setupTab(new TextView(this), "tab1", "基本信息",R.id.member_info_detail_scrollview);
        setupTab(new TextView(this), "tab2", "订单列表",R.id.myorder_listView);
        setupTab(new TextView(this), "tab3", "沟通记录",R.id.talk_add_relativelayout);
        mTabHost.setOnTabChangedListener(this);

        // Edits made in the detail views come back through doMemberDetailSave.
        memberDetailAction=new MemberDetailAction(this,memberUID);
        memberDetailAction.setMemberDetailSaveInterface(this);

        talk_add_button=(Button)findViewById(R.id.talk_add_button);
        talk_add_button.setOnClickListener(this);

        memberTalkListView=(ListView) findViewById(R.id.mylink_listView);
    }
    /**
     * Builds the indicator from the tab background layout with the given label and uses the view
     * id as the tab content; the view argument is not read.
     */
    private void setupTab(final View view, final String tag,final String label, final int id) {
        View tabview = createTabView(mTabHost.getContext(), label);
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(id);
        mTabHost.addTab(setContent);
    }
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_member_tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    private void initTopButtons() {
        // With iType fixed at 0, the switch always selects order_all.
        int iType = 0;
        switch (iType) {
            case 0:
                curquerytype = QueryType.order_all;
                break;
            case 1:
                curquerytype = QueryType.order_obligation;
                break;
            case 2:
                curquerytype = QueryType.order_to_deliver;
                break;
            case 3:
                curquerytype = QueryType.order_delivered;
                break;
            case 4:
                curquerytype = QueryType.order_complete;
                break;
            default:
                break;
        }
    }

    private void initHttpHandler() {
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, org.json.JSONObject response) {
                super.onSuccess(statusCode, response);
                // Every branch runs only when isExist() holds.
                if (isExist()) {
                    // A pending refresh clears the order items on the first successful response of
                    // any kind, before the URI is examined.
                    if (curWineListInfo.isIsinit()) {
                        curWineListInfo.clearWineListItem();
                        if (nWineListViewAdapter != null) {
                            nWineListViewAdapter.notifyDataSetChanged();
                        }
                    }
                    MemberInfoActivity.this.hideProgress();
                    JSONObject jsonObjectFirst = null;
                    JSONArray jsonArray = null;
                    // Branch order matters because the match is by substring. For uid 42,
                    // "/order/user/42" also contains memberInfoUrl "/user/42", so the order branch
                    // must be tested before the info branch.
                    String _url=getRequestURI().toString();
                    if(_url.contains("/order/user/")) {
                        try {
                            String res = response.getString("res");
                            // A res of "1" means success; any other value has its "mess" text
                            // shown as a toast.
                            if ("1".equals(res)) {
                                jsonArray = response.getJSONArray("list");
                                // An empty page only stops the pull indicators; initWineListView
                                // is skipped, so the page counter does not advance.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        curWineListInfo.addWineListItem(jsonArray.getJSONObject(i));
                                    }
                                    // Items are appended to the list the adapter already holds,
                                    // and initWineListView then refreshes the display and moves
                                    // the page counter on.
                                    initWineListView();
                                } else {
                                    wineListView.stopRefresh();
                                    wineListView.stopLoading();
                                }
                            } else {
                                wineListView.stopRefresh();
                                wineListView.stopLoading();
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    else if(_url.contains(memberInfoUrl)) {
                        try {
                            String res = response.getString("res");
                            if ("1".equals(res)) {
                                jsonObjectFirst = response.getJSONObject("info");
                                // Wraps the "info" object in a MemberDetailItem and fills the
                                // detail views from it.
                                memberDetailAction.setMemberDetailItem(new MemberDetailItem(jsonObjectFirst));
                                memberDetailAction.showValues();
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(_url.contains("/user/mark/edit")) {
                        try {
                            // The save reply's message is shown whether or not res is "1".
                            WineUtil.showToast(response.getString("mess"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(_url.contains(talk_list_url)) {
                        try {
                            String res = response.getString("res");
                            if ("1".equals(res)) {
                                jsonArray = response.getJSONArray("list");
                                // A non-empty reply replaces the whole talk list, and an empty one
                                // leaves the old entries on screen.
                                if (jsonArray.length() != 0) {
                                    if( talkList.size()>0) {
                                        talkList.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        talkList.add(new MemberTalkItem(jsonArray.getJSONObject(i)));
                                    }
                                    // talkList is the same list object the adapter was built on,
                                    // so notifying it is enough to show the new entries.
                                    initTalkListView();
                                }
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(_url.contains("/phonetalk/add")) {
                        try {
                            String res = response.getString("res");
                            if ("1".equals(res)) {
                                WineUtil.showToast(response.getString("mess"));
                                // After a successful add, the talk list is fetched again so the
                                // new entry appears.
                                getTalkListData();
                            } else {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            @Override
            public void onFailure(int statusCode, Throwable e, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    // errorCode and errorMsg come from the base handler's state after
                    // super.onFailure.
                    MemberInfoActivity.this.doError(errorCode, errorMsg);
                    MemberInfoActivity.this.hideProgress();
                    // The pull indicators are stopped for failures of any request, not only order
                    // requests.
                    wineListView.stopRefresh();
                    wineListView.stopLoading();
                }
            };
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(MemberInfoActivity.this, true);
            }
        };
        // The loading dialog comes from the base activity; registering here links its cancel to
        // stopping requests.
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    /**
     * A null code does nothing. Integer.parseInt throws NumberFormatException for a non-numeric
     * code. Code 20119 clears the stored login, opens LoginActivity with isLogin true and finishes
     * this screen. Every other code shows a generic IO error toast.
     */
    public void doError(String errorCode, String errorMsg) {
        if (errorCode != null) {
            int error = Integer.parseInt(errorCode);
            switch (error) {
                // login has expired
                case 20119:
                    WineUtil.clearLoginInformation();
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    finish();
                    WineUtil.showToast(R.string.reload_hint);
                    break;

                default:
                    WineUtil.showToast(R.string.other_io_exception);
                    break;
            }
        }
    }

    private void getWineListData() {
        // A list kept from an earlier load is shown without a request while isfirst is still set.
        if (curWineListInfo.isIsfirst() && curWineListInfo.wineList.size() > 0) {
            initWineListView();
        } else if (true == istest) {
            if (curWineListInfo.isIsinit()) {
                curWineListInfo.clearWineListItem();
            }
            for (int i = 0; i < 5; i++) {
                curWineListInfo.addTestWineListItem(i);
            }
            initWineListView();
        }

        else {
            showProgress();
            RequestParams params = new RequestParams();
            // Sends the current page counter, which is 1 right after onRefresh.
            params.add("page", curWineListInfo.getHaspages() + "");
            switch (curquerytype) {
                case order_all:
                    params.add("typeid", "0");
                    break;
                case order_obligation:
                    params.add("typeid", "1");
                    break;
                case order_to_deliver:
                    params.add("typeid", "2");
                    break;
                case order_delivered:
                    params.add("typeid", "3");
                    break;
                case order_complete:
                    params.add("typeid", "4");
                default:
                    break;
            }
            // The reply is handled by the "/order/user/" branch of the handler.
            WineHttpService.get("/order/user/"+memberUID, params, jsonHttpResponseHandler);
        }
    }

    private void getMemberDetailInfoData() {
        showProgress();
        // The info request takes no parameters, and its reply lands in the memberInfoUrl branch.
        WineHttpService.get(memberInfoUrl, null, jsonHttpResponseHandler);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the window goes away avoids a leaked-window error.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        memberDetailAction=null;
        // Stops outstanding requests for this activity before the base teardown.
        WineHttpService.stop(this, true);
        super.onDestroy();
    }

    private void initWineListView() {
        // Clearing isinit makes later pages append instead of replacing the list.
        if (curWineListInfo.isIsinit()) {
            curWineListInfo.setIsinit(false);
        }
        // The first build creates the adapter over curWineListInfo.wineList, wires the pull
        // listener, enables pull-up and advances the page counter.
        if (nWineListViewAdapter == null) {
            nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
            nWineListViewAdapter.setGridViewInterface(this);
            wineListView.setAdapter(nWineListViewAdapter);
            wineListView.setHistoryListListener(this);
            wineListView.enablePullUp(true);
            onDataChange(true);
            curWineListInfo.setIsfirst(false);
        } else if (isListViewShowChanged) {
            isListViewShowChanged = false;
            wineListView.setAdapter(null);
            nWineListViewAdapter = null;
            nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
            nWineListViewAdapter.setGridViewInterface(this);
            wineListView.setAdapter(nWineListViewAdapter);
            wineListView.setHistoryListListener(this);
            wineListView.enablePullUp(true);
        } else if (curWineListInfo.isIsfirst()) {
            wineListView.setAdapter(null);
            nWineListViewAdapter = null;
            nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
            nWineListViewAdapter.setGridViewInterface(this);
            wineListView.setAdapter(nWineListViewAdapter);
            wineListView.setHistoryListListener(this);
            wineListView.enablePullUp(true);
            onDataChange(false);
            curWineListInfo.setIsfirst(false);
        } else {
            // The ordinary path for later pages. For example, after onRefresh page 1 is requested,
            // the reply clears and refills the list, and this branch moves the counter to 2;
            // onLoadMore then asks for page 2, and the counter moves to 3.
            nWineListViewAdapter.notifyDataSetChanged();
            onDataChange(true);
        }
    }

    @Override
    public void showWineDetails(final MyOrderItem wineListViewItem) {
        // The detail screen receives the order id and the member uid; it is started with request
        // code 0.
        Intent intent = new Intent(this, MyOrderDetailActivity.class);
        intent.putExtra("orderitem", wineListViewItem.getOrderid());
        intent.putExtra("memberuid", memberUID);
        startActivityForResult(intent, 0);
    }

    /**
     * dorefresh records the load time and advances the page counter. For example, onRefresh sets
     * the counter to 1, page 1 is requested, and this then moves it on so onLoadMore asks for the
     * next page. With false, only the displayed time is refreshed.
     */
    private void onDataChange(final boolean dorefresh) {
        wineListView.stopRefresh();
        wineListView.stopLoading();
        if (dorefresh) {
            curWineListInfo.setHaspagesdate();
            curWineListInfo.addHaspages();
        }
        wineListView.setRefreshTime(" " + curWineListInfo.getHaspagesdate());
    }

    @Override
    public void onRefresh() {
        // isinit makes the next successful response clear the old items, and the counter restarts
        // at page 1.
        curWineListInfo.setIsinit(true);
        curWineListInfo.setHaspages(1);
        getWineListData();
    }

    @Override
    public void onLoadMore() {
        getWineListData();
    }

    @Override
    public void doOptions(final MyOrderItem wineListViewItem) {
        // Only shows the item's status button label as a toast.
        WineUtil.showToast(wineListViewItem.getStatusButtonLabel());
    }

    @Override
    public void onTabChanged(final String paramString) {
        // The info tab needs no work here because its data is requested in onCreate.
        if ("tab1".equals(paramString)) {
        }
        else if ("tab2".equals(paramString)) {
            // Order and talk data are requested again on every switch to their tab.
            getWineListData();
        }
        else  if ("tab3".equals(paramString)) {
            getTalkListData();
        }
    }

    @Override
    public void doMemberDetailSave(RequestParams params) {
        showProgress();
        // The reply is routed to the "/user/mark/edit" branch, which shows its message.
        WineHttpService.post("/user/mark/edit", params, jsonHttpResponseHandler);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Dispatches on resultCode. SELECT_VALUE hands the SelectValueItem from the
        // "selectedvalue" extra to memberDetailAction.
        switch (resultCode) {
            // an address was picked
            case MessageCode.SELECT_VALUE:
                SelectValueItem selectValueItem = (SelectValueItem) data.getSerializableExtra("selectedvalue");
                memberDetailAction.setAddressInfo(selectValueItem);
                break;

            default:
                break;
        }
    }

    private void getTalkListData() {
        showProgress();
        // The URL must be set before the request, because the handler matches this response
        // against talk_list_url.
        talk_list_url = "/phonetalk/"+memberUID;
        WineHttpService.get(talk_list_url, null, jsonHttpResponseHandler);
    }

    private void initTalkListView() {
        // The adapter is created once over talkList, and later loads only notify it.
        if (memberTalkListAdapter == null) {
            memberTalkListAdapter = new MemberTalkListAdapter(this,  talkList);
            memberTalkListAdapter.setGridViewInterface(this);
            memberTalkListView.setAdapter(memberTalkListAdapter);
        } else {
            memberTalkListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showWineDetails(final MemberTalkItem wineListViewItem) {

    }

    /**
     * Dialog views and spinner choices below are created or set only once the add dialog has been
     * shown.
     */
    private Dialog mDialog;
    private Spinner spinner_talk_talkaim;
    private Spinner spinner_talk_result;
    private EditText editText_talk_talkaim;
    private EditText editText_talk_content;
    private Button dialog_close_Button;
    private Button dialog_commit_Button;
    private Button talk_add_button;
    /**
     * Hold the labels last picked in the two spinners; they stay null until onItemSelected fires
     * for each.
     */
    private String talk_talkaim;
    private String talk_result;
    @Override
    public void onClick(final View v) {
        // Views are told apart by identity; clicks not handled here fall through to the base
        // activity.
        if (v == talk_add_button) {
            showAddDialog();
        }
        else if (v == dialog_close_Button) {
            mDialog.dismiss();
        }
        else if (v == dialog_commit_Button) {
            // Posts a new talk entry. The talkaim value joins the spinner label and the free text,
            // so "Visit" plus "follow-up" becomes "Visitfollow-up". The dialog stays open until it
            // is closed.
            showProgress();
            RequestParams params = new RequestParams();
            params.add("uid", LoginInformation.getInstance().getId());
            params.add("content", editText_talk_content.getText().toString());
            params.add("memberid", memberUID);
            params.add("result", talk_result);
            params.add("talkaim", talk_talkaim+editText_talk_talkaim.getText().toString());
            String ss = "uid="+LoginInformation.getInstance().getId()+ "&content="+ editText_talk_content.getText().toString()+"&memberid="+memberUID+"&=result"+ talk_result+"&talkaim"+ talk_talkaim+editText_talk_talkaim.getText().toString();
            Log.e(TAG,ss);
            WineHttpService.post("/phonetalk/add", params, jsonHttpResponseHandler);
        }
        else {
            super.onClick(v);
        }
    }

    private void showAddDialog() {
        // Adding an entry requires a logged-in id that is neither null nor empty; otherwise a
        // login prompt toast is shown.
        if (LoginInformation.getInstance().getId() != null && !"".equals(LoginInformation.getInstance().getId())) {
            // The dialog is built once and reused, so the typed text and spinner picks persist
            // between showings.
            if (mDialog == null) {
                mDialog = new Dialog(this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.home_member_phonetalk_add_dialog_layout);

                spinner_talk_talkaim=(Spinner) mDialog.findViewById(R.id.spinner_talk_talkaim);
                editText_talk_talkaim=(EditText) mDialog.findViewById(R.id.editText_talk_talkaim);
                editText_talk_content=(EditText) mDialog.findViewById(R.id.editText_talk_content);
                spinner_talk_result=(Spinner) mDialog.findViewById(R.id.spinner_talk_result);

                initSpinners();

                dialog_close_Button = (Button) mDialog.findViewById(R.id.dialog_close_Button);
                dialog_commit_Button = (Button) mDialog.findViewById(R.id.dialog_commit_Button);
                // A touch outside cancels the dialog.
                mDialog.setCanceledOnTouchOutside(true);

                dialog_close_Button.setOnClickListener(this);
                dialog_commit_Button.setOnClickListener(this);
            }
            mDialog.show();
        }
        else {
            WineUtil.showToast("请先登录");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        parent.getItemAtPosition(pos).toString();
        // Both spinners share this listener and are told apart by the parent view.
        if (spinner_talk_talkaim == parent) {
            // pos indexes the same array the adapter was built from in initSpinners, so it
            // stays within range.
            talk_talkaim=WineConstant.MEMBER_TALK_AIM[pos];
        } else if (spinner_talk_result == parent) {
            talk_result=WineConstant.MEMBER_TALK_RESULT[pos];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Changes only the collapsed spinner text: getView appends " ▼" to the label taken from that
     * spinner's own array, while the dropdown rows keep the default rendering.
     */
    private class SpinnerAdapter<T> extends ArrayAdapter<String> {
        public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            if (parent == spinner_talk_talkaim) {
                // The position guard keeps a negative index out of the array lookup.
                if (position > -1) {
                    textView.setText(WineConstant.MEMBER_TALK_AIM[position]+ " ▼");
                }
            } else if (parent == spinner_talk_result) {
                if (position > -1) {
                    textView.setText(WineConstant.MEMBER_TALK_RESULT[position]+ " ▼");
                }
            }

            // Every collapsed label gets the same fixed text colour.
            textView.setTextColor(Color.parseColor("#454545"));
            return view;
        }
    }

    private void initSpinners() {
        // Each spinner's adapter is built from the same WineConstant array that onItemSelected
        // indexes, so positions in the two always line up.
        SpinnerAdapter<String> adapter = new SpinnerAdapter<String>(this, R.layout.arrears_spinner_dropdown_item, WineConstant.MEMBER_TALK_AIM);
        spinner_talk_talkaim.setAdapter(adapter);
        spinner_talk_talkaim.setOnItemSelectedListener(this);

        SpinnerAdapter<String> adapter1 = new SpinnerAdapter<String>(this, R.layout.arrears_spinner_dropdown_item, WineConstant.MEMBER_TALK_RESULT);
        spinner_talk_result.setAdapter(adapter1);
        spinner_talk_result.setOnItemSelectedListener(this);

    }

}
