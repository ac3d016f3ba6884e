/*
 * Shows the detail screen of a single order. onCreate takes the order id and an optional member
 * UID from the intent, builds the image options and the shared HTTP handler, and then either fills
 * the screen from built-in sample data or requests "/order/" plus the id. That one handler routes
 * responses by request URL. Detail responses go to initDetialView, which fills the text fields,
 * the commit button and the product list, and cancel responses update the commit button. The
 * commit button posts a cancel request when its text is "取消订单", and the logistics button opens
 * LogisticsInfoActivity. The product rows come from ShoppingListAdapter, whose row taps come back
 * here through showWineDetails.
 */
package cn.vallania.myorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.shopping.ShoppingCarItem;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends WineActivity implements ShoppingListAdapter.WineListViewInterface {

    /**
     * Image loader singleton, shared with the product list adapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = null;
    Intent intent = new Intent();
    private MyOrderDetialItem myOrderDetialItem;
    /**
     * Backs the product list adapter; initDetialView appends one entry per product.
     */
    private List<ShoppingCarItem> wineList = new ArrayList<ShoppingCarItem>();
    private ListView wineListView = null;
    private ShoppingListAdapter nWineListViewAdapter = null;

    private TextView my_order_order_number = null;
    private TextView my_order_order_status = null;
    private TextView my_order_shopping_value = null;
    private TextView my_order_return_value = null;
    private TextView my_order_carriage = null;
    private TextView pay_reciever_address_name_phone = null;
    private TextView pay_reciever_address_text = null;
    private TextView my_order_pay_type = null;
    private TextView my_order_delivery_type = null;
    private TextView my_order_bill_info = null;
    private TextView my_order_bill_top = null;
    private TextView my_order_bill_content = null;
    private TextView my_order_remark_content = null;
    private Button my_order_logistics_button = null;
    private Button my_order_commit = null;

    /**
     * Stays empty when the intent has no "orderitem" extra, and the request path then becomes
     * plain "/order/".
     */
    private String orderId = "";
    /**
     * A non-empty value is sent as the uid of the detail request and hides the commit button, so
     * one member's order can be viewed from another account.
     */
    private String memberUID = "";
    /**
     * When true, onCreate uses the sample data branch of initDetialView and makes no request.
     */
    private boolean istest = false;

    private WineJsonHttpResponseHandler jsonHttpResponseHandler;
    private DialogInterface.OnCancelListener cancelListener;


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.my_order_detial_activity_layout);
        // The same holder drawable covers loading, an empty URI and a failed load; bitmaps are
        // cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
        if (getIntent().hasExtra("orderitem")) {
            orderId = getIntent().getStringExtra("orderitem");
        }
        if (getIntent().hasExtra("memberuid")) {
            memberUID = getIntent().getStringExtra("memberuid");
        }
        // The handler has to exist before getDetialData hands it to the request, and this step
        // also attaches the cancel listener to the loading dialog.
        initHttpHandler();
        // The views must be looked up before initDetialView writes into them.
        initView();
        if (istest) {
            try {
                initDetialView(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            getDetialData();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // mTextView and mDownButton come from WineActivity's shared header; the title is set and
        // the down button is hidden on this screen.
        mTextView.setText(R.string.my_order_detial_title);
        mDownButton.setVisibility(View.GONE);
        my_order_order_number = (TextView) findViewById(R.id.my_order_order_number);
        my_order_order_status = (TextView) findViewById(R.id.my_order_order_status);
        my_order_shopping_value = (TextView) findViewById(R.id.my_order_shopping_value);
        my_order_return_value = (TextView) findViewById(R.id.my_order_return_value);
        my_order_carriage = (TextView) findViewById(R.id.my_order_carriage);
        pay_reciever_address_name_phone = (TextView) findViewById(R.id.pay_reciever_address_name_phone);
        pay_reciever_address_text = (TextView) findViewById(R.id.pay_reciever_address_text);
        my_order_pay_type = (TextView) findViewById(R.id.my_order_pay_type);
        my_order_delivery_type = (TextView) findViewById(R.id.my_order_delivery_type);
        my_order_bill_info = (TextView) findViewById(R.id.my_order_bill_info);
        my_order_bill_top = (TextView) findViewById(R.id.my_order_bill_top);
        my_order_bill_content = (TextView) findViewById(R.id.my_order_bill_content);
        my_order_remark_content = (TextView) findViewById(R.id.my_order_remark_content);
        my_order_logistics_button = (Button) findViewById(R.id.my_order_logistics_button);
        // Both buttons report to this activity's onClick, which tells them apart by identity.
        my_order_logistics_button.setOnClickListener(this);
        my_order_commit = (Button) findViewById(R.id.my_order_commit);
        my_order_commit.setOnClickListener(this);
    }

    /**
     * Fills the detail view from the order response, or from sample data when the response is null.
     */
    private void initDetialView(JSONObject respose) throws JSONException {
        // A null response selects the sample order, whose products are read from the local
        // shopping car store instead of the network.
        if (respose == null) {
            String orderid = "1";
            int buycount = 2;
            double value = 288;
            String orderStatus = "1";
            String orderNumber = "1234567890";
            double orderTotal = 588;
            double returnValue = 100;
            double carriage = 20;
            String reciever = "李四";
            String recieverPhone = "13912345678";
            String address = "示例省-示例市-示例区-示例路1号";
            String payType = "货到付款";
            String deliveryType = "顺风快递";
            String billInfo = "需要";
            String billTop = "李四";
            String billContent = "酒水";
            String orderDate = "2013-12-12 12:12:12";
            String deliveryNum = "";
            myOrderDetialItem = new MyOrderDetialItem(orderid, buycount, value, orderStatus, orderNumber, orderTotal, returnValue, carriage,
                    reciever, recieverPhone, address, payType, deliveryType, billInfo, billTop, billContent, orderDate, deliveryNum, "");
            wineList = WineApplication.getInstance().getShoppingCarDAO().findAll(wineList);
        } else {
            JSONObject info = respose.getJSONObject("info");
            String orderid = info.getString("id");
            // The response carries no buy count or unit value for the order as a whole, so both
            // stay zero.
            int buycount = 0;
            double value = 0;
            String orderStatus = info.getString("orderstate");
            String orderNumber = info.getString("code");
            double orderTotal = info.getDouble("ordermoney");
            double returnValue = 0;
            // Only "redcosts", "billContent" and "orderDate" are optional; any other key that is
            // missing makes a get call throw JSONException before any view text has been set.
            if (info.has("redcosts")) {
                returnValue = info.getDouble("redcosts");
            }
            double carriage = info.getDouble("freight");
            String reciever = info.getString("receiver");
            String recieverPhone = info.getString("phone");
            String address = info.getString("address");
            String payType = info.getString("paytype");
            String deliveryType = info.getString("expressname");
            String billInfo = info.getString("needinvoice");
            String billTop = info.getString("invoicetitle");
            String billContent = "";
            if (info.has("billContent")) {
                billContent = info.getString("billContent");
            }
            String orderDate = "";
            if (info.has("orderDate")) {
                orderDate = info.getString("orderDate");
            }
            String deliveryNum = info.getString("expressnumber");
            String remark = info.getString("orderremark");
            myOrderDetialItem = new MyOrderDetialItem(orderid, buycount, value, orderStatus, orderNumber, orderTotal, returnValue, carriage,
                    reciever, recieverPhone, address, payType, deliveryType, billInfo, billTop, billContent, orderDate, deliveryNum, remark);
            // Each element of "list" becomes a ShoppingCarItem with the unit price from
            // "ounitprice" and the count from "quantity"; fields that the response lacks are left
            // empty or zero.
            JSONArray arr = respose.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                String itemId = item.getString("id");
                String itemName = item.getString("title");
                String itemDesc = "";
                double newValue = item.getDouble("ounitprice");
                double oldValue = 0;
                String focusCount = "";
                String payCount = "";
                String commentCount = "";
                String picUri = item.getString("img");
                String sdate = "";
                int buycount1 = item.getInt("quantity");
                ShoppingCarItem shoppingItem = new ShoppingCarItem(itemId, itemName, itemDesc, newValue, oldValue, focusCount, payCount, picUri, commentCount, sdate, buycount1);
                wineList.add(shoppingItem);
            }
        }
        my_order_order_number.setText(myOrderDetialItem.getOrderNumber());
        my_order_order_status.setText(myOrderDetialItem.getStatusLabel());
        // The logistics button is hidden here unless the order status is "4".
        if (!"4".equals(myOrderDetialItem.getOrderStatus())) {
            my_order_logistics_button.setVisibility(View.GONE);
        }
        // The shopping value field shows the order total.
        my_order_shopping_value.setText(myOrderDetialItem.getOrderTotal() + "");
        my_order_return_value.setText(myOrderDetialItem.getReturnValue() + "");
        my_order_carriage.setText(myOrderDetialItem.getCarriage() + "");
        pay_reciever_address_name_phone.setText(myOrderDetialItem.getReciever() + "  " + myOrderDetialItem.getRecieverPhone());
        pay_reciever_address_text.setText(myOrderDetialItem.getAddress());
        my_order_pay_type.setText(myOrderDetialItem.getPayType());
        my_order_delivery_type.setText(myOrderDetialItem.getDeliveryType());
        my_order_bill_info.setText(myOrderDetialItem.getBillInfo());
        my_order_bill_top.setText(myOrderDetialItem.getBillTop());
        my_order_bill_content.setText(myOrderDetialItem.getBillContent());
        my_order_remark_content.setText(myOrderDetialItem.getRemark());
        // An empty or "去付款" label turns the button into "取消订单", which onClick treats as a cancel
        // request; "已完成" and "已取消" grey it out and drop its listener so taps do nothing; any other
        // label leaves the button as laid out.
        String btLabel = myOrderDetialItem.getStatusButtonLabel();
        if ("".equals(btLabel) || "去付款".equals(btLabel)) {
            my_order_commit.setText("取消订单");
        } else if ("已完成".equals(btLabel)) {
            my_order_commit.setBackgroundColor(Color.parseColor("#7c7c7c"));
            my_order_commit.setText("已完成");
            my_order_commit.setOnClickListener(null);
        } else if ("已取消".equals(btLabel)) {
            my_order_commit.setBackgroundColor(Color.parseColor("#7c7c7c"));
            my_order_commit.setText("已取消");
            my_order_commit.setOnClickListener(null);
        }
        // When another member's order is shown the commit button is made INVISIBLE, so it keeps
        // its space in the layout but cannot be tapped.
        if (!"".equals(memberUID) && memberUID != null) {
            my_order_commit.setVisibility(View.INVISIBLE);
        }

        wineListView = (ListView) findViewById(R.id.shopping_listView);
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = wineListView.getLayoutParams();
        // Gives the list a fixed height of 136.5 dp per product, converted to pixels; for example
        // 3 products at density 2.0 give 136.5 * 2.0 * 3 = 819 px.
        params.height = (int) (136.5 * dm.density * wineList.size());
        wineListView.setLayoutParams(params);
        // A new adapter is attached on every call, so rows reflect the current contents of
        // wineList.
        nWineListViewAdapter = new ShoppingListAdapter(this, wineList, options, imageLoader);
        nWineListViewAdapter.setGridViewInterface(this);
        wineListView.setAdapter(nWineListViewAdapter);
    }

    /* (non-Javadoc)
     * @see cn.vallania.myorder.ShoppingListAdapter.WineListViewInterface#showWineDetails(cn.vallania.shopping.ShoppingCarItem)
     */
    @Override
    public void showWineDetails(ShoppingCarItem listViewItem) {
        Intent intent = new Intent(this, WineDetialActivity.class);
        // The tapped product travels to the detail screen as the "wineitem" extra.
        intent.putExtra("wineitem", listViewItem);
        startActivity(intent);
    }

    /* (non-Javadoc)
     * @see cn.vallania.myorder.ShoppingListAdapter.WineListViewInterface#doSubCount(cn.vallania.shopping.ShoppingCarItem)
     */
    @Override
    public void doSubCount(ShoppingCarItem wineListViewItem) {
    }

    /* (non-Javadoc)
     * @see cn.vallania.myorder.ShoppingListAdapter.WineListViewInterface#doAddCount(cn.vallania.shopping.ShoppingCarItem)
     */
    @Override
    public void doAddCount(ShoppingCarItem wineListViewItem) {
    }

    /* (non-Javadoc)
     * @see cn.vallania.myorder.ShoppingListAdapter.WineListViewInterface#doItemChecked(cn.vallania.shopping.ShoppingCarItem)
     */
    @Override
    public void doItemChecked(ShoppingCarItem wineListViewItem) {
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The base class handles its own header buttons before this screen checks its buttons.
        super.onClick(v);
        if (v == my_order_commit) {
            // The action depends on the button's current text: only "取消订单" sends a cancel request,
            // and any other text is just shown as a toast.
            if ("取消订单".equals(((Button) v).getText().toString())) {
                postCancelOrder();
            } else {
                WineUtil.showToast(((Button) v).getText().toString());
            }
        } else if (v == my_order_logistics_button) {
            Intent intent = new Intent(this, LogisticsInfoActivity.class);
            // The logistics screen receives the delivery company and the tracking number taken
            // from the loaded order.
            LogisticsInfoItem logisticsInfoItem = new LogisticsInfoItem(myOrderDetialItem.getDeliveryType(), myOrderDetialItem.getDeliveryNum(), "");
            intent.putExtra("wineitem", logisticsInfoItem);
            startActivity(intent);
        }
    }

    private void initHttpHandler() {
        // A single handler serves both the detail request and the cancel request, and the response
        // is matched to its request through getRequestURI.
        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    if (wineList != null) {
                        wineList.clear();
                    }
                    hideProgress();
                    final JSONArray list = response;
                    if (list.length() == 0) {

                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                if (isExist()) {
                    // A response is acted on only while the loading dialog is still showing, so
                    // one that arrives after the user dismissed the dialog is dropped.
                    if (getmLoadingDialog().isShowing()) {
                        hideProgress();
                        final JSONObject resultObject = response;
                        String url = getRequestURI().toString();
                        if (url.contains("/my/CommitOrder")) {

                        } else {
                            // The cancel path has to be tested before the broader "/order/" match,
                            // because "/order/cancel" also contains "/order/" and would otherwise
                            // be parsed as order details.
                            if (url.contains("/order/cancel")) {
                                try {
                                    WineUtil.showToast(resultObject.getString("mess"));
                                    // The server message is always toasted; only a "res" of "1"
                                    // greys the button out as "已取消" and removes its listener.
                                    if ("1".equals(resultObject.getString("res"))) {
                                        my_order_commit.setBackgroundColor(Color.parseColor("#7c7c7c"));
                                        my_order_commit.setText("已取消");
                                        my_order_commit.setOnClickListener(null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (url.contains("/order/")) {
                                try {
                                    initDetialView(resultObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                if (isExist()) {
                    // errorCode and errorMsg are fields of the handler, filled in by its base
                    // class.
                    doError(errorCode, errorMsg);
                    hideProgress();
                }
            }
        };

        // Cancelling the loading dialog stops the outstanding HTTP requests for this activity.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WineHttpService.stop(MyOrderDetailActivity.this, true);
            }
        };
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    /**
     * Code 20119 is ignored silently, every other numeric code shows a generic IO error toast, a
     * null code does nothing, and a non-numeric code makes parseInt throw NumberFormatException.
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

    private void getDetialData() {
        showProgress();
        RequestParams params = new RequestParams();
        // The member UID takes priority over the logged-in user's id as the uid parameter.
        if (!"".equals(memberUID) && memberUID != null) {
            params.add("uid", memberUID);
        } else {
            params.add("uid", LoginInformation.getInstance().getId());
        }
        // For example, an orderId of "42" requests "/order/42".
        WineHttpService.get("/order/" + orderId, params, jsonHttpResponseHandler);
    }

    private void postCancelOrder() {
        showProgress();
        RequestParams params = new RequestParams();
        // The cancel request always sends the logged-in user's id, never memberUID.
        params.add("uid", LoginInformation.getInstance().getId());
        params.add("id", orderId);
        WineHttpService.post("/order/cancel", params, jsonHttpResponseHandler);
    }
}
