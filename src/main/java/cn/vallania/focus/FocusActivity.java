/*
 * Shows the signed-in user's followed products and lets the user open or delete them. onCreate
 * sets up the image options, the reply handler and the list view, and getFocusData then asks the
 * server for page 1 of the list. The handler turns each entry into a FocusItem, appends it to
 * focusList and calls initFocusListView, which creates the adapter on its first call and only
 * refreshes it after that. A long press on a row asks for confirmation, postDelete sends the
 * cancel request, and only a success reply removes the row through deleteFocus. Whenever focusList
 * is empty at a refresh, a placeholder row carrying a no-records message is added.
 */
package cn.vallania.focus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineDetialActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FocusActivity extends WineActivity implements FocusListAdapter.WineListViewInterface {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = null;
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * The same list object is handed to FocusListAdapter, so adding or removing items here shows
     * on screen once initFocusListView calls notifyDataSetChanged.
     */
    private List<FocusItem> focusList = new ArrayList<FocusItem>();
    private ListView focusListView = null;
    private FocusListAdapter nWineListViewAdapter = null;
    /**
     * When true, getFocusData adds five local sample items instead of calling the server.
     */
    private boolean istest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder image is shown while loading, for an empty URI and on failure; images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

        baseSetContentView(R.layout.pay_address_activity_layout);
        initHttpHandler();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Asks WineHttpService to stop this activity's requests before the base class tears down.
        WineHttpService.stop(this, true);
        super.onDestroy();
    }

    private void initView() {
        // mDownButton and mTextView come from WineActivity: the extra button is hidden and the
        // title is set to the focus title.
        this.mDownButton.setVisibility(View.GONE);
        this.mTextView.setText(R.string.setting_focus_title);
        focusListView = (ListView) findViewById(R.id.address_listView);
        // getFocusData is called only here, once per onCreate, so focusList starts empty and the
        // reply's items are appended just once.
        getFocusData();
    }

    private void showDetial(FocusItem listViewItem) {
        Intent intent = new Intent(this, WineDetialActivity.class);
        // The whole item travels under the key "wineitem", which the receiving activity must read
        // with the same key.
        intent.putExtra("wineitem", listViewItem);
        startActivity(intent);
    }

    private void initFocusListView() {
        // An empty list gets one placeholder flagged with setIsnodata(true). FocusListAdapter
        // shows only that placeholder's item name, using the no-item layout, and gives it no click
        // or long-press handling, so its other constructor values never appear.
        if (focusList.size() == 0) {//是否有数据
            // add no item 添加无列表项
            String itemId = "test1";
            String itemName = "您还未添加关注记录。";
            String itemDesc = "";
            double newValue = 0;
            double oldValue = 0;
            String itemType = "1";
            String userFlag = "";
            String picUri = "";
            String date = "";
            String id = "1";
            String commentCount = "";
            FocusItem placeholderItem = new FocusItem(itemId, itemName, itemDesc, newValue, oldValue, itemType, userFlag,
                    picUri, commentCount, date, id);
            placeholderItem.setIsnodata(true);
            focusList.add(placeholderItem);
        }

        // The adapter is created once and keeps referring to focusList; later calls, after a load
        // or a delete, only ask it to redraw.
        if (nWineListViewAdapter == null) {
            nWineListViewAdapter = new FocusListAdapter(this,
                    focusList, options, imageLoader);
            nWineListViewAdapter.setGridViewInterface(this);
            focusListView.setAdapter(nWineListViewAdapter);
        } else {
            nWineListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showWineDetails(FocusItem listViewItem) {
        showDetial(listViewItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHttpHandler() {
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (isExist()) {
                    try {
                        // Only the list request uses this handler; cancels get their own in postDelete.
                        String url = this.getRequestURI().toString();
                        if (url.contains("/favorite/user/")) {
                            // When res is not "1", only the message is toasted: initFocusListView
                            // is not called, so the list view gets no adapter and shows nothing,
                            // not even the placeholder.
                            if ("1".equals(response.getString("res"))) {
                                JSONArray list = response.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    // id is the record's own id, while productid becomes the
                                    // itemId that deleteFocus matches and that postDelete sends as
                                    // "id".
                                    String id = jsonObject.getString("id");
                                    String itemId = jsonObject.getString("productid");
                                    String itemName = jsonObject.getString("title");
                                    String itemDesc = "";
                                    // Both prices come from sellprice, so a row shows the same
                                    // amount twice; for example, 100 appears as "￥100.0" in both
                                    // price fields.
                                    double newValue = jsonObject.getDouble("sellprice");
                                    double oldValue = jsonObject.getDouble("sellprice");
                                    String itemType = "";
                                    String userFlag = "";
                                    String picUri = jsonObject.getString("img");
                                    String date = jsonObject.getString("atime");
                                    String commentCount = "";
                                    FocusItem focusItem = new FocusItem(itemId, itemName, itemDesc, newValue,
                                            oldValue, itemType, userFlag, picUri, commentCount, date, id);
                                    focusList.add(focusItem);
                                }
                                initFocusListView();
                            } else {
                                WineUtil.showToast(response
                                        .getString("mess"));
                            }
                        }
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                        initFocusListView();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    doError(errorCode, errorMsg);
                    hideProgress();
                }
            }
        };

        // Cancelling the loading dialog asks WineHttpService to stop this activity's requests, as
        // onDestroy does.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(FocusActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    /**
     * A null code shows nothing, code 20119 shows nothing either, and any other code toasts the
     * generic I/O message. The code must be decimal text, because Integer.parseInt throws
     * NumberFormatException otherwise; errorMsg is not read.
     */
    public void doError(String errorCode, String errorMsg) {

        if (errorCode != null) {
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
     * 获取关注列表数据
     */
    private void getFocusData() {
        if (istest) {
            for (int i = 0; i < 5; i++) {
                String itemId = "itemId";
                String itemName = "itemName";
                String itemDesc = "itemDesc";
                double newValue = 100.00;
                double oldValue = 188.00;
                String itemType = "";
                String userFlag = "";
                String picUri = "http://img.shop.example/20140901-0845597432.jpg";
                String date = "";
                String id = "1";
                String commentCount = "0";
                FocusItem focusItem = new FocusItem(itemId, itemName, itemDesc, newValue, oldValue, itemType,
                        userFlag, picUri, commentCount, date, id);
                focusList.add(focusItem);
            }
            initFocusListView();
        } else {
            // Only page 1 is requested, with the signed-in user's id from LoginInformation as the
            // last path segment.
            RequestParams params = new RequestParams();
            params.add("page", "1");
            WineHttpService.get(
                    "/favorite/user/" + LoginInformation.getInstance().getId(),
                    params, jsonHttpResponseHandler);
        }
    }

    /**
     * Called from the adapter's long press; the item is final so that the dialog's click listener
     * can pass it on to postDelete once the user confirms.
     */
    @Override
    public void doDelete(final FocusItem wineListViewItem) {
        // 删除关注提示框
        WineUtil.showDialog(this, "您确定要删除该关注记录吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDelete(wineListViewItem);
            }
        });
    }

    // 执行删除操作
    private void postDelete(FocusItem wineListViewItem) {
        // The itemId, taken from productid in the list reply, is sent as "id" together with the
        // user id as "uid", and is captured for the reply handler.
        final String itemId = wineListViewItem.getItemId();
        RequestParams params = new RequestParams();
        params.add("id", itemId);
        params.add("uid", LoginInformation.getInstance().getId());
        WineHttpService.post("/favorite/cancel",
                params, new WineJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (isExist()) {
                            try {
                                // A res other than "1" only shows the server message and leaves
                                // the row in place.
                                if ("1".equals(response.getString("res"))) {
                                    WineUtil.showToast(response
                                            .getString("mess"));
                                    // The row is removed locally only after the server confirms
                                    // the cancel, and each cancel reply removes its own item.
                                    deleteFocus(itemId);
                                } else {
                                    WineUtil.showToast(response
                                            .getString("mess"));
                                }
                            } catch (Exception e) {
                                hideProgress();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, e, errorResponse);
                        if (isExist()) {
                            doError(errorCode, errorMsg);
                            hideProgress();
                        }
                    }
                });
    }

    /**
     * Removes only the first entry whose itemId matches; the break also stops the loop before the
     * shifted indices are visited. For example, with [A, B], deleting A leaves [B]; deleting B
     * then empties the list, and initFocusListView adds the placeholder row. An unknown itemId
     * removes nothing but still refreshes the list.
     */
    private void deleteFocus(String itemId) {
        for (int i = 0; i < focusList.size(); i++) {
            if (itemId.equals(focusList.get(i).getItemId())) {
                focusList.remove(i);
                break;
            }
        }
        initFocusListView();
    }
}
