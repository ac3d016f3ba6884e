/*
 * Shows the logged-in user's members as a paged, pull-to-refresh list. Three spinners, a
 * two-button state group and a search key filter the list, and the user can open a member, text or
 * call one, or text all checked members. onCreate wires the views, the spinners and one shared
 * JSON handler, then fetches the first page. Every filter change goes through onRefresh, which
 * restarts the paging info at page 1 and flags it for clearing, and getMemberListData then
 * rebuilds the query from the filter fields. The handler fills curWineListInfo, and
 * initWineListView builds the adapter once and afterwards only notifies it and advances the page.
 */
package cn.vallania.home.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineConstant;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.component.paging.PagingItemInterface;
import cn.vallania.common.component.paging.PagingListInfo;
import cn.vallania.common.component.paging.PagingListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class MemberActivity extends WineActivity
    implements PagingListView.PagingListListener, MemberListAdapter.MemberListViewInterface,
    AdapterView.OnItemSelectedListener, PagingListInfo.NewListItemInterface {

    private static final String TAG = MemberActivity.class.getSimpleName();

    /**
     * Set on the loading dialog in initHttpHandler, so cancelling that dialog stops this
     * activity's requests through WineHttpService.stop.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * One handler serves every list request, so a reply lands in curWineListInfo whichever filter
     * or paging action started it.
     */
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;

    private PagingListView wineListView = null;

    /**
     * Holds the loaded rows, the page number to request next, the init flag that tells the handler
     * to clear old rows, and the refresh time shown on the list.
     */
    private PagingListInfo curWineListInfo = null;

    private MemberListAdapter nMemberListAdapter = null;

    private Spinner spinner_intention = null;

    private Spinner spinner_level = null;

    private Spinner spinner_islogin = null;

    /**
     * Spinner position; the spinner shows MEMBER_INTENTION_NAMES and this index reads
     * MEMBER_INTENTION_IDS, so both arrays must match in length and order.
     */
    private int intentionIndex = 0;

    /**
     * Same rule as intentionIndex, pairing MEMBER_LEVEL_NAMES with MEMBER_LEVEL_IDS.
     */
    private int userlevelIndex = 0;

    /**
     * Cleared on the first onItemSelected of its spinner; after that each selection reloads the
     * list.
     */
    private boolean intentionFirst = true;

    private boolean userlevelFirst = true;

    private Button send_multi_message_button;

    private Button query_button;

    private ClearEditText query_key_edittext;

    private CheckBox shopping_item_checkbox_all;

    /**
     * Empty until the state group changes, so the first request sends no state; then "1" for the
     * first button and "0" for any other.
     */
    private String state = "";

    private String islogin = "";

    /**
     * Spinner position pairing MEMBER_IS_LOGIN names with MEMBER_IS_LOGIN_IDS.
     */
    private int isloginIndex = 0;

    private boolean isloginFirst = true;

    /**
     * Search text, captured only when the query button is pressed; an empty key is left out of the
     * request.
     */
    private String key = "";

    private RadioGroup radioGroup;

    private RadioGroup radioGroupState;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.home_member_activity_layout);

        // Registers this activity's newPagingListItem as the factory for list items.
        curWineListInfo = new PagingListInfo();
        curWineListInfo.setNewItemInterface(this);

        initTopButtons();
        initSpinners();
        // The handler must exist before getMemberListData, which passes it to the request.
        initHttpHandler();
        getMemberListData();
    }

    private void initTopButtons() {
        mTitleLayout.setVisibility(View.GONE);

        radioGroupState = (RadioGroup) findViewById(R.id.qeury_radiogroup_state);
        // Checking child 1 before the listener is attached fires no callback, so state stays empty
        // for the first load.
        radioGroupState.check(radioGroupState.getChildAt(1).getId());
        radioGroupState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkindex = group.indexOfChild(findViewById(checkedId));
                if(checkindex == 0){
                    state = "1";
                }else{
                    state = "0";
                }
                onRefresh();
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.home_tabs);
        radioGroup.requestFocus();
        HomeActivity.homeMenusShowType(this);
        // Marks index 4 as this screen's tab before the listener exists, so startup dispatches no
        // tab click; later clicks go to HomeActivity.homeMenusClick with 4 as the current index.
        radioGroup.check(radioGroup.getChildAt(4).getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkindex = group.indexOfChild(findViewById(checkedId));
                HomeActivity.homeMenusClick(MemberActivity.this, radioGroup, checkindex, 4);
            }
        });

        send_multi_message_button = (Button) findViewById(R.id.send_multi_message_button);
        // The clickable views share this activity's onClick, which tells them apart by identity.
        send_multi_message_button.setOnClickListener(this);

        query_button = (Button) findViewById(R.id.query_button);
        query_button.setOnClickListener(this);

        query_key_edittext = (ClearEditText) findViewById(R.id.query_key_edittext);

        spinner_intention = (Spinner) findViewById(R.id.spinner_intention);
        spinner_level = (Spinner) findViewById(R.id.spinner_level);
        spinner_islogin = (Spinner) findViewById(R.id.spinner_islogin);

        wineListView = (PagingListView) findViewById(R.id.member_listView);

        shopping_item_checkbox_all = (CheckBox) findViewById(R.id.shopping_item_checkbox_all);
        shopping_item_checkbox_all.setOnClickListener(this);
    }

    private void initHttpHandler() {
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                if (isExist()) {
                    // A refresh set the init flag, so old rows are dropped before the new page is
                    // added; a load-more keeps them and appends.
                    if (curWineListInfo.isIsinit()) {
                        curWineListInfo.clearListItem();
                    }

                    // Progress is hidden before parsing, so a JSONException below still closes it,
                    // but then stopRefresh, stopLoading and initWineListView are not called.
                    hideProgress();

                    JSONArray list = null;
                    try {
                        // A res of "0" is handled as an error: its mess text is shown, and the
                        // list view is still rebuilt so rows cleared by a refresh disappear from
                        // screen.
                        if ("0".equals(response.getString("res"))) {
                            wineListView.stopRefresh();
                            wineListView.stopLoading();

                            WineUtil.showToast(response.getString("mess"));

                            initWineListView();
                        } else {
                            list = response.getJSONArray("list");

                            // An empty page leaves the rows cleared above, and the list is told
                            // so, as for a rejection.
                            if (list.length() == 0) {
                                initWineListView();
                            } else {
                                for (int i = 0; i < list.length(); ++i) {
                                    curWineListInfo.addListItem(list.getJSONObject(i));
                                }

                                initWineListView();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);

                if (isExist()) {
                    // errorCode and errorMsg are fields of WineJsonHttpResponseHandler, read after
                    // super.onFailure has run.
                    doError(errorCode,errorMsg);

                    wineListView.stopRefresh();
                    wineListView.stopLoading();

                    hideProgress();
                }
            }

        };

        cancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(MemberActivity.this, true);
            }
        };

        getmLoadingDialog().setOnCancelListener(cancelListener);

    }

    public void doError(String errorCode, String errorMsg) {
        // A null code shows nothing, code 20119 is silent, and any other numeric code shows the
        // generic I/O toast.
        if ((errorCode != null )) {
            int error = Integer.parseInt(errorCode);
            switch (error) {
                case 20119:
                    break;
                default:
                    WineUtil.showToast(R.string.other_io_exception);
                    break;
            }
        }
    }

    /**
     * 加载会员
     */
    private void getMemberListData() {
        showProgress();

        RequestParams params = new RequestParams();

        // Each spinner position indexes an ids array, and an entry equal to "" leaves that filter
        // out; if MEMBER_LEVEL_IDS[2] is non-empty, picking the third level sends it as userlevel.
        String intention = WineConstant.MEMBER_INTENTION_IDS[this.intentionIndex];
        if (!intention.equals("")) {
            params.add("intention", intention);
        }

        String userlevel = WineConstant.MEMBER_LEVEL_IDS[this.userlevelIndex];
        if (!userlevel.equals("")) {
            params.add("userlevel", userlevel);
        }

        if (!state.equals("")) {
            params.add("state", state);
        }

        String islogined = WineConstant.MEMBER_IS_LOGIN_IDS[this.isloginIndex];

        if (!islogined.equals("")) {
            params.add("islogin", islogined);
        }

        if(!key.equals("")){
            params.add("key", key);
        }

        // The page comes from the paging info. onRefresh resets it to 1, and it grows only in
        // onDataChange(true), which runs after each response once the adapter already exists.
        params.add("page", "" + curWineListInfo.getHaspages());

        // The logged-in user's id goes in the path, and the reply arrives in
        // jsonHttpResponseHandler.
        WineHttpService.get("/user/list/" + LoginInformation.getInstance().getId(), params, jsonHttpResponseHandler);
    }

    @Override protected void onDestroy() {
        // Pending requests are stopped before the activity is torn down; the handler also checks
        // isExist() before touching views.
        WineHttpService.stop(this, true);

        super.onDestroy();
    }

    private void initWineListView() {
        // The first response creates the adapter over curWineListInfo.list with pull-up disabled
        // and calls onDataChange(false), so that response does not advance the page number.
        if (nMemberListAdapter == null) {
            nMemberListAdapter = new MemberListAdapter(this, curWineListInfo.list);
            nMemberListAdapter.setGridViewInterface(this);
            wineListView.setAdapter(nMemberListAdapter);
            wineListView.setHistoryListListener(this);
            wineListView.enablePullUp(false);

            onDataChange(false);

            curWineListInfo.setIsfirst(false);
        } else {
            // Later responses only notify the adapter and advance the page through
            // onDataChange(true); after a refresh to page 1, the next request would ask for page
            // 2.
            nMemberListAdapter.notifyDataSetChanged();
            onDataChange(true);
        }
    }

    private void onDataChange(boolean dorefresh) {
        wineListView.stopRefresh();
        wineListView.stopLoading();

        if (dorefresh) {
            // The refresh time is stamped and the page advanced only when dorefresh is true, but
            // the label is updated in both cases.
            curWineListInfo.setHaspagesdate();
            curWineListInfo.addHaspages();
        }

        wineListView.setRefreshTime(" " + curWineListInfo.getHaspagesdate());
    }

    @Override public void onRefresh() {
        // Each filter change ends here, and it is also the PagingListListener callback registered
        // on the list view; the init flag makes the next success clear old rows.
        curWineListInfo.setIsinit(true);
        curWineListInfo.setHaspages(1);

        getMemberListData();
    }

    @Override public void onLoadMore() {
        // Requests the page number the paging info currently holds, without resetting it.
        getMemberListData();
    }

    /**
     * 初始化 spinner
     */
    private void initSpinners() {
        // All three spinners use IntentionAdapter with the same item layout, over names arrays
        // whose positions match the ids arrays read in getMemberListData.
        IntentionAdapter<String> adapter = new IntentionAdapter<String>(this,
            R.layout.arrears_spinner_dropdown_item,
            WineConstant.MEMBER_INTENTION_NAMES);
        spinner_intention.setAdapter(adapter);
        spinner_intention.setOnItemSelectedListener(this);

        IntentionAdapter<String> adapter1 = new IntentionAdapter<String>(this,
            R.layout.arrears_spinner_dropdown_item,
            WineConstant.MEMBER_LEVEL_NAMES);
        spinner_level.setAdapter(adapter1);
        spinner_level.setOnItemSelectedListener(this);

        IntentionAdapter<String> adapter2 = new IntentionAdapter<String>(this,
            R.layout.arrears_spinner_dropdown_item,
            WineConstant.MEMBER_IS_LOGIN);
        spinner_islogin.setAdapter(adapter2);
        spinner_islogin.setOnItemSelectedListener(this);
    }

    @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String sel = parent.getItemAtPosition(pos).toString();

        // The first callback of each spinner is its initial selection and does not reload
        if (spinner_intention == parent) {
            intentionIndex = pos;

            if (!intentionFirst) {
                onRefresh();
            } else {
                intentionFirst = false;
            }
        } else if (spinner_level == parent) {
            // Choosing the third level sets userlevelIndex to 2, and after the initial callback
            // onRefresh reloads from page 1 with MEMBER_LEVEL_IDS[2].
            userlevelIndex = pos;

            if (!userlevelFirst) {
                onRefresh();
            } else {
                userlevelFirst = false;
            }
        } else if (spinner_islogin == parent) {
            isloginIndex = pos;

            if (!isloginFirst) {
                onRefresh();
            } else {
                isloginFirst = false;
            }
        }
    }

    @Override public void onNothingSelected(AdapterView<?> view) {
    }

    @Override public PagingItemInterface newPagingListItem(JSONObject json) {
        MemberItem pageItem = null;

        try {
            // On a JSONException the trace is printed and null is returned for this row.
            pageItem = new MemberItem(json, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageItem;
    }

    @Override public void showWineDetails(MemberItem memberItem) {
        Intent intent = new Intent(this, MemberInfoActivity.class);
        intent.putExtra("memberuid", memberItem.getId());
        // Opens the member's detail screen with its id under "memberuid", using request code 0.
        startActivityForResult(intent, 0);
    }

    @Override public void doMessage(MemberItem memberItem) {
    }

    @Override public void doSms(MemberItem wineListViewItem) {
        Intent sendIntent = new Intent("android.intent.action.SENDTO");
        // SENDTO with an smsto: URI opens an SMS composer addressed to the member, with an empty
        // body.
        sendIntent.setData(Uri.parse("smsto:" + wineListViewItem.getPhone()));
        sendIntent.putExtra("sms_body", "");
        startActivity(sendIntent);
    }

    @Override public void doPhone(final MemberItem wineListViewItem1) {
        // The call is placed only after the user confirms the dialog showing the number;
        // ACTION_CALL dials directly, which needs the CALL_PHONE permission.
        WineUtil.showDialog(this, "拨打  " + wineListViewItem1.getPhone(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse(
                    "tel:" + wineListViewItem1.getPhone()));
                startActivity(intent);
            }
        });

    }

    @Override public void doItemChecked(MemberItem wineListViewItem) {
    }

    @Override public void onClick(View v) {
        if (v == send_multi_message_button) {
            String phoneNumbers = "";
            String memberNames = "";

            // Joins the phone numbers of checked rows with ";", so checked rows with phones 111
            // and 222 give smsto:111;222.
            int icount = curWineListInfo.list.size();
            for (int i = 0; i < icount; i++) {
                MemberItem item = (MemberItem) curWineListInfo.list.get(i);
                if (item.isIschecked()) {
                    if ("".equals(phoneNumbers)) {
                        phoneNumbers += item.getPhone();
                        memberNames += item.getName();
                    } else {
                        phoneNumbers += ";" + item.getPhone();
                        memberNames += ";" + item.getName();
                    }
                }
            }

            // If nothing is checked the number string stays empty, so a toast asks the user to
            // pick members and no intent is started.
            if ("".equals(phoneNumbers)) {
                WineUtil.showToast("请先选择要发送的会员!");
                return;
            }

            Intent sendIntent = new Intent("android.intent.action.SENDTO");
            sendIntent.setData(Uri.parse("smsto:" + phoneNumbers));
            sendIntent.putExtra("sms_body", "");
            startActivity(sendIntent);
        }else if(v == query_button){
            // Typed text has no effect until the query button is pressed, and an empty box clears
            // the key filter.
            key = query_key_edittext.getText().toString();
            onRefresh();
        } else if (v == shopping_item_checkbox_all) {
            // Sets each loaded row's check flag to the box's new state.
            if (shopping_item_checkbox_all.isChecked()) {
                for (PagingItemInterface item : curWineListInfo.list) {
                    ((MemberItem) item).setIschecked(true);
                }
            } else {
                for (PagingItemInterface item : curWineListInfo.list) {
                    ((MemberItem) item).setIschecked(false);
                }
            }
            // The adapter is null until the first response, so the redraw is skipped before then.
            if (nMemberListAdapter != null) {
                nMemberListAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other clicked view is handled by WineActivity.
            super.onClick(v);
        }
    }

    /**
     * Array adapter for the filter spinners that adds a down arrow and a fixed dark grey colour to
     * the closed spinner's text; getDropDownView is not overridden, so the open dropdown shows the
     * plain names.
     */
    private class IntentionAdapter<T> extends ArrayAdapter<String> {

        public IntentionAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The constructor's layout must itself be a TextView with id android.R.id.text1,
            // because ArrayAdapter casts the inflated view to TextView and this lookup must find
            // it.
            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            // A Spinner passes itself as the parent, which lets this one adapter class pick the
            // names array for the spinner it serves.
            if (parent == spinner_intention) {
                if (position > -1) {
                    textView.setText(WineConstant.MEMBER_INTENTION_NAMES[position] + " ▼");
                }
            } else if (parent == spinner_level) {
                if (position > -1) {
                    textView.setText(WineConstant.MEMBER_LEVEL_NAMES[position] + " ▼");
                }
            } else if (parent == spinner_islogin) {
                if (position > -1) {
                    textView.setText(WineConstant.MEMBER_IS_LOGIN[position] + " ▼");
                }
            }
            textView.setTextColor(Color.parseColor("#454545"));

            return view;
        }
    }
}
