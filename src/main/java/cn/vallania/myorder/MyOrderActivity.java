/*
 * Lists the signed-in user's orders, filtered by the status passed in the intent, in a
 * pull-to-refresh list that pages through the server's /order/user/ results. One shared JSON
 * handler receives the list, Alipay signing and WeChat prepay responses and routes them by request
 * path. curWineListInfo holds the orders and the paging flags that getWineListData, the handler
 * and initWineListView pass between them. Tapping a pay button stores the order id in mOrderid,
 * lets the user pick Alipay or WeChat, and fetches server-signed payment data. Alipay results come
 * back through mHandler and WeChat results through an RxBus subscription; either one marks the
 * matching order as status "3" on success.
 */
package cn.vallania.myorder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.vallania.R;
import cn.vallania.RxBus;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.pay.alipay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 
 * 我的订单界面
 */
@SuppressLint("HandlerLeak")
public class MyOrderActivity extends WineActivity implements MyOrderAdapter.WineListViewInterface, HistoryListView.HistoryListListener
{
    /**
     * When true, getWineListData skips the server and fills the list with five local test items
     * instead.
     */
    private boolean istest = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();;
    private DisplayImageOptions options = null;
    private HistoryListView wineListView = null;
    private MyOrderAdapter nWineListViewAdapter = null;
    /**
     * Selects the typeid sent with every list request. It is set once from the intent in
     * initTopButtons.
     */
    private QueryType curquerytype = QueryType.order_all;
    /**
     * Holds the loaded orders plus the paging state: the page counter, the refresh date, and the
     * isinit and isfirst flags. The list request, the response handler and initWineListView all
     * read and change this state.
     */
    private MyOrderInfo curWineListInfo = new MyOrderInfo();

    /**
     * When true, the next initWineListView rebuilds the adapter rather than notifying it, and
     * clears this flag.
     */
    private boolean isListViewShowChanged = false;

    /**
     * Created on the first WeChat payment and reused afterward.
     */
    private IWXAPI api;
    /**
     * Made once and released in onDestroy.
     */
    private Subscription wechatPaySubcription;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.my_order_activity_layout);

        // Every image state (loading, empty URI and failure) shows the same placeholder. Loaded
        // bitmaps are cached in memory and on disk. These options and the shared ImageLoader are
        // handed to each MyOrderAdapter.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder).showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder).cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

        mTextView.setText(R.string.my_order_title);
        mDownButton.setVisibility(View.GONE);

        wineListView = (HistoryListView) findViewById(R.id.myorder_listView);
        // This has to run before initTopButtons, because initTopButtons immediately sends the
        // first request through jsonHttpResponseHandler.
        initHttpHandler();
        initTopButtons();
    }

    /**
     * Maps the intent extra "orderstatus" (0 to 4) onto a QueryType, then loads the first page. A
     * missing extra gives 0, and any other value leaves the default order_all.
     */
    @SuppressWarnings("incomplete-switch")
    private void initTopButtons()
    {
        int iType = getIntent().getIntExtra("orderstatus", 0);
        switch (iType)
        {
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
        }
        getWineListData();
    }

    /**
     * The single handler shared by the order list, Alipay signing and WeChat prepay requests.
     * onSuccess tells them apart by the request URI path.
     */
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;

    private void initHttpHandler()
    {

        jsonHttpResponseHandler = new WineJsonHttpResponseHandler(MyOrderActivity.this)
        {

            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {
                super.onSuccess(statusCode, response);
                if (isExist() == true)
                {
                    // After a pull-to-refresh, isinit is still true, so the old orders are dropped
                    // before this response is appended. initWineListView clears the flag, so later
                    // pages append. If the refreshed page is empty, the list stays cleared and a
                    // toast is shown.
                    if (curWineListInfo.isIsinit() == true)
                    {
                        curWineListInfo.clearWineListItem();
                        if (nWineListViewAdapter != null)
                        {
                            nWineListViewAdapter.notifyDataSetChanged();
                        }
                    }
                    MyOrderActivity.this.hideProgress();
                    try
                    {
                        String url = getRequestURI().toString();

                        // For a list response, both pull indicators stop first. If res is "1",
                        // each JSON object in list is appended to wineList and the view is
                        // redrawn. Any other res shows the server's mess text.
                        if (url.contains("/order/user/"))
                        {
                            wineListView.stopRefresh();
                            wineListView.stopLoading();

                            if ("1".equals(response.getString("res")))
                            {
                                JSONArray list = response.getJSONArray("list");
                                if (list.length() == 0)
                                {
                                    WineUtil.showToast("没有数据");
                                }
                                else
                                {
                                    for (int i = 0; i < list.length(); i++)
                                    {
                                        curWineListInfo.addWineListItem(list.getJSONObject(i));
                                    }
                                    initWineListView();
                                }
                            }
                            else
                            {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        }
                        else if (url.contains("/alipay/sign.aspx"))
                        {
                            // The signed payinfo string goes to pay(), which runs the payment SDK
                            // on a background thread.
                            if ("1".equals(response.getString("res")))
                            {
                                String spayinfo = response.getString("payinfo");
                                pay(spayinfo);
                            }
                            else
                            {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        }
                        else if (url.contains("/weipay/weipay.aspx"))
                        {
                            // A WeChat response is recognised by a non-empty prepayid rather than
                            // by res. Without a prepayid, the mess text is shown.
                            if (!TextUtils.isEmpty(response.optString("prepayid")))
                            {
                                wechatPay(response);
                            }
                            else
                            {
                                WineUtil.showToast(response.getString("mess"));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // Any missing key in these branches lands here and the response is
                        // otherwise dropped. Progress was already hidden before parsing began.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse)
            {
                super.onFailure(statusCode, e, errorResponse);
                if (isExist() == true)
                {
                    wineListView.stopRefresh();
                    wineListView.stopLoading();
                    // errorCode and errorMsg come from the base handler. doError turns them into a
                    // forced re-login or a generic toast.
                    MyOrderActivity.this.doError(errorCode, errorMsg);
                    MyOrderActivity.this.hideProgress();
                }
            }
        };
        
        // Cancelling the loading dialog stops this activity's pending requests.
        cancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                WineHttpService.stop(MyOrderActivity.this, true);
            }
        };
        
        getmLoadingDialog().setOnCancelListener(cancelListener);
    }

    private DialogInterface.OnCancelListener cancelListener;
    /**
     * A null errorCode does nothing; otherwise it is parsed with Integer.parseInt. Code 20119
     * clears the stored login data, opens LoginActivity with isLogin set to true and finishes this
     * screen. Every other code shows a generic I/O error toast.
     */
    public void doError(String errorCode, String errorMsg)
    {
        if (errorCode != null)
        {
            int error = Integer.parseInt(errorCode);
            switch (error)
            {
            case 20119:
                WineUtil.clearLoginInformation();
                Intent intent = new Intent();
                intent.setClass(MyOrderActivity.this, LoginActivity.class);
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

    @SuppressWarnings("incomplete-switch")
    private void getWineListData()
    {
        // While isfirst is still true and orders are already held, the view is built from them
        // without a request. Otherwise the method adds five test items or requests the current
        // page for the current typeid.
        if (curWineListInfo.isIsfirst() == true && curWineListInfo.wineList.size() > 0)
        {
            initWineListView();
        }
        else
        {
            if (istest == true)
            {
                if (curWineListInfo.isIsinit() == true)
                {
                    curWineListInfo.clearWineListItem();
                }
                for (int i = 0; i < 5; i++)
                {
                    curWineListInfo.addTestWineListItem(i);
                }
                initWineListView();
            }
            else
            {
                showProgress();
                RequestParams params = new RequestParams();
                // The page comes from the counter that onDataChange(true) advances after each
                // displayed page. onRefresh resets this counter to 1.
                params.add("page", curWineListInfo.getHaspages() + "");
                // typeid follows the QueryType order, 0 through 4, which is the same numbering as
                // the orderstatus extra.
                switch (curquerytype)
                {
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
                    break;
                }

                // The user id is part of the path. This path is also the marker onSuccess uses to
                // recognise list responses.
                WineHttpService.get("/order/user/" + LoginInformation.getInstance().getId(), params, jsonHttpResponseHandler);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unsubscribing stops RxBus events from reaching this activity after it is destroyed. The
        // pending HTTP requests are stopped as well.
        if (wechatPaySubcription != null)
        {
            wechatPaySubcription.unsubscribe();
        }
        WineHttpService.stop(this, true);
        super.onDestroy();
    }

    /**
     * On the first call this creates the adapter over the shared wineList, wires the listeners,
     * enables pull-up and advances the paging. On later calls it rebuilds the adapter when
     * isListViewShowChanged or isfirst is set. Otherwise it only notifies the adapter and advances
     * the page.
     */
    private void initWineListView()
    {
        // With isinit cleared, later responses append rather than replace.
        if (curWineListInfo.isIsinit() == true)
        {
            curWineListInfo.setIsinit(false);
        }
        if (nWineListViewAdapter == null)
        {
            nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
            nWineListViewAdapter.setGridViewInterface(this);
            wineListView.setAdapter(nWineListViewAdapter);
            wineListView.setHistoryListListener(this);
            wineListView.enablePullUp(true);
            onDataChange(true);
            curWineListInfo.setIsfirst(false);
        }
        else
        {
            if (isListViewShowChanged)
            {
                isListViewShowChanged = false;
                wineListView.setAdapter(null);
                nWineListViewAdapter = null;
                nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
                nWineListViewAdapter.setGridViewInterface(this);
                wineListView.setAdapter(nWineListViewAdapter);
                wineListView.setHistoryListListener(this);
                wineListView.enablePullUp(true);
            }
            else if (curWineListInfo.isIsfirst())
            {
                wineListView.setAdapter(null);
                nWineListViewAdapter = null;
                nWineListViewAdapter = new MyOrderAdapter(this, curWineListInfo.wineList, options, imageLoader);
                nWineListViewAdapter.setGridViewInterface(this);
                wineListView.setAdapter(nWineListViewAdapter);
                wineListView.setHistoryListListener(this);
                wineListView.enablePullUp(true);
                // Passing false leaves the page counter and refresh date unchanged.
                onDataChange(false);
                curWineListInfo.setIsfirst(false);
            }
            else
            {
                nWineListViewAdapter.notifyDataSetChanged();
                onDataChange(true);
            }
        }
    }

    @Override
    public void showWineDetails(MyOrderItem wineListViewItem)
    {
        Intent intent = new Intent(this, MyOrderDetailActivity.class);
        // Only the order id is passed; the detail screen loads the rest itself.
        intent.putExtra("orderitem", wineListViewItem.getOrderid());
        startActivityForResult(intent, 0);
    }

    /**
     * Stops both pull indicators. When dorefresh is true, it stamps a new refresh date and
     * advances the page counter so the next onLoadMore fetches the following page. In every case
     * it shows the stored date as the list's refresh time.
     */
    private void onDataChange(boolean dorefresh)
    {
        wineListView.stopRefresh();
        wineListView.stopLoading();
        if (dorefresh)
        {
            curWineListInfo.setHaspagesdate();
            curWineListInfo.addHaspages();
        }

        wineListView.setRefreshTime(" " + curWineListInfo.getHaspagesdate());
    }

    @Override
    public void onRefresh()
    {
        // With isinit set, the next successful response clears the old orders before appending the
        // fresh first page.
        curWineListInfo.setIsinit(true);
        curWineListInfo.setHaspages(1);
        getWineListData();
    }

    @Override
    public void onLoadMore()
    {
        // isinit is false here, so the response is appended below the orders already shown.
        getWineListData();
    }

    /**
     * The order being paid. Both the Alipay handler and the WeChat subscriber search wineList for
     * this id to mark the order paid.
     */
    private String mOrderid = "";

    @Override
    public void doOptions(MyOrderItem wineListViewItem)
    {
        // Only this label opens the payment choice; any other label is just shown as a toast. The
        // first listener requests an Alipay signature and the second a WeChat prepay order, and
        // both responses come back through the shared handler.
        if ("去付款".equals(wineListViewItem.getStatusButtonLabel()))
        {
            mOrderid = wineListViewItem.getOrderid();

            WineUtil.onlinePayChoice(this, new CustomAlertDialog.onSeparateItemClickListener()
            {

                @Override
                public void onClick()
                {
                    showProgress();
                    RequestParams params = new RequestParams();
                    params.add("orderid", mOrderid);
                    WineHttpService.get("/alipay/sign.aspx", params, jsonHttpResponseHandler);
                }
            }, new CustomAlertDialog.onSeparateItemClickListener()
            {

                @Override
                public void onClick()
                {
                    showProgress();

                    WineHttpService.get2("/weipay/weipay.aspx", new RequestParams("orderid", mOrderid), jsonHttpResponseHandler);
                }
            });
        }
        else
        {
            WineUtil.showToast(wineListViewItem.getStatusButtonLabel());
        }
    }

    /**
     * The constant order matches both the orderstatus extra and the typeid sent to the server.
     */
    private enum QueryType
    {
        // 查询全部订单
        order_all,
        // 查询待付款
        order_obligation,
        // 查询待发货
        order_to_deliver,
        // 查询待收货
        order_delivered,
        // 查询待评价
        order_complete
    }

    /**
     * These are message codes for mHandler. In this class only SDK_PAY_FLAG is ever posted.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * PayTask.pay waits for the user to finish paying, so it runs on a new thread. The raw result
     * string is posted back to mHandler with SDK_PAY_FLAG, and handled on the thread that created
     * the handler.
     */
    public void pay(String payinfo)
    {

        final String orderInfo = payinfo;
        Runnable payRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MyOrderActivity.this);
                // 调用支付接口
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case SDK_PAY_FLAG:
            {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    // Only the first order whose id equals mOrderid gets status "3". The change is
                    // local and the list is not reloaded from the server.
                    for (int i = 0; i < curWineListInfo.wineList.size(); i++)
                    {
                        if (mOrderid.equals(curWineListInfo.wineList.get(i).getOrderid()))
                        {
                            curWineListInfo.wineList.get(i).setOrderStatus("3");
                            break;
                        }
                    }
                    nWineListViewAdapter.notifyDataSetChanged();
                    Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000"))
                    {
                        Toast.makeText(MyOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        // 其他值判断为支付失败
                        Toast.makeText(MyOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            }
            case SDK_CHECK_FLAG:
            {
                Toast.makeText(MyOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
            }
        };
    };

    /**
     * Builds a PayReq from the server's prepay fields, signs it with WineUtil.genSign over those
     * fields plus the key entry, and sends it. Progress stays visible until a BaseResp arrives
     * over RxBus.
     */
    public void wechatPay(JSONObject result) throws JSONException
    {
        if (api == null)
        {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        // Subscribes once per activity, and later payments reuse the subscription. Each BaseResp
        // posted on RxBus hides progress. When errCode is 0, the order in mOrderid is marked with
        // status "3" in the same way as the Alipay path.
        if (wechatPaySubcription == null)
        {
            wechatPaySubcription = RxBus.getDefault().toObservable().subscribe(new Action1<Object>()
            {

                @Override
                public void call(Object t)
                {

                    if (t instanceof BaseResp)
                    {
                        hideProgress();
                        BaseResp resp = (BaseResp) t;
                        if (resp.errCode == 0)
                        {
                            for (int i = 0; i < curWineListInfo.wineList.size(); i++)
                            {
                                if (mOrderid.equals(curWineListInfo.wineList.get(i).getOrderid()))
                                {
                                    curWineListInfo.wineList.get(i).setOrderStatus("3");
                                    break;
                                }
                            }
                            nWineListViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = result.optString("appid");
        req.partnerId = result.optString("partnerid");
        req.prepayId = result.optString("prepayid");
        req.nonceStr = result.optString("noncestr");
        req.timeStamp = result.optString("timestamp");
        req.packageValue = result.optString("package");
        // The pairs are added in alphabetical key order with the key entry last, and genSign
        // receives them in that order.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("appid", req.appId));
        list.add(new BasicNameValuePair("noncestr", req.nonceStr));
        list.add(new BasicNameValuePair("package", req.packageValue));
        list.add(new BasicNameValuePair("partnerid", req.partnerId));
        list.add(new BasicNameValuePair("prepayid", req.prepayId));
        list.add(new BasicNameValuePair("timestamp", req.timeStamp));
        list.add(new BasicNameValuePair("key", "YOUR_WECHAT_API_KEY"));
        req.sign = WineUtil.genSign(list);
        api.sendReq(req);
        showProgress();
    }
}
