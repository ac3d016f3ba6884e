/*
 * Shows the summary of a placed order and lets the user either open the order detail or pay it
 * online through Alipay or WeChat. onCreate fetches /order/complete/<orderid> with the user's uid,
 * and one shared JSON handler routes every response by its request URL: the order summary fills
 * the labels and sets payType, an Alipay sign response starts the Alipay SDK on a worker thread,
 * and a WeChat prepay response builds and sends a signed PayReq. Alipay results come back through
 * mHandler on the main thread, and WeChat results arrive as BaseResp events on an RxBus
 * subscription that onDestroy releases. A successful payment switches the button to the "查看订单"
 * label and payType to 2.
 */
package cn.vallania.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallania.R;
import cn.vallania.RxBus;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineConstant;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.myorder.MyOrderDetailActivity;
import cn.vallania.pay.alipay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PayComplteActivity extends WineActivity {

	private Button coupon_submit = null;
	/**
	 * Read from the "orderid" extra; used in the order-summary URL and sent as the orderid
	 * parameter to both payment endpoints.
	 */
	private String orderid = "";

	private TextView pay_comp_number = null;
	private TextView pay_comp_value = null;
	private TextView pay_comp_paytype = null;

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * showData and both payment-result paths choose the button text from this array by index.
	 */
	private String[] arr_commit_labels = { "立即支付", "查看订单" }; // 0 立即支付 1 查看订单
	/**
	 * Set from the server's paytype in showData and set to 2 after a successful payment; onClick
	 * switches on it.
	 */
	private int payType = 0;
	/**
	 * Created lazily on the first WeChat payment and reused afterwards.
	 */
	private IWXAPI api;
	/**
	 * Created once on the first WeChat payment.
	 */
	private Subscription subscription;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_complete_activity_layout);
		// 获取订单索引
		orderid = getIntent().getStringExtra("orderid");
		// 初始化
		initHttpHandler();
		// 初始化控件
		initView();
		// 请求数据
		showProgress();
		// The uid of the logged-in user is sent along with the order id embedded in the path.
		RequestParams params = new RequestParams();
		params.add("uid", LoginInformation.getInstance().getId());
		WineHttpService.get("/order/complete/" + orderid, params, jsonHttpResponseHandler);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the RxBus listener would keep updating this activity's views after it is
		// gone.
		if(subscription!=null) subscription.unsubscribe();
	}
	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.pay_title);
		pay_comp_number = (TextView) findViewById(R.id.pay_comp_number);
		pay_comp_value = (TextView) findViewById(R.id.pay_comp_value);
		pay_comp_paytype = (TextView) findViewById(R.id.pay_comp_paytype);
		coupon_submit = (Button) findViewById(R.id.coupon_submit);
		coupon_submit.setOnClickListener(this);
		// The label stays empty until showData picks one from the paytype.
		coupon_submit.setText("");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the submit button is handled here; every other click is left to super.onClick.
		if (v == coupon_submit) {
			switch (payType) {
			case WineConstant.PAY_TYPE_CASH:
				// A cash order has nothing to pay here, so it opens the order detail, passing the
				// id under "orderitem", and closes this screen.
				Intent intent = new Intent(this, MyOrderDetailActivity.class);
				intent.putExtra("orderitem", orderid);
				startActivity(intent);
				finish();
				break;
			case WineConstant.PAY_TYPE_ONLINE:
				// The first chooser callback asks the server for a signed Alipay payload and the
				// second for a WeChat prepay order; both responses return to the shared handler,
				// which tells them apart by URL.
				WineUtil.onlinePayChoice(this, new CustomAlertDialog.onSeparateItemClickListener() {

					@Override
					public void onClick() {
						showProgress();
						RequestParams params = new RequestParams();
						params.add("orderid", orderid);
						WineHttpService.get("/alipay/sign.aspx", params, jsonHttpResponseHandler);
					}
				}, new CustomAlertDialog.onSeparateItemClickListener() {

					@Override
					public void onClick() {
						showProgress();
						WineHttpService.get2("/weipay/weipay.aspx", new RequestParams("orderid", orderid), jsonHttpResponseHandler);
					}
				});
				break;
			default:
				break;
			}
		}
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Responses are only handled while isExist() reports true.
				if (isExist()) {
					hideProgress();
					try {
						// One handler serves three different requests, so the request URI decides
						// how the response is read.
						String url = getRequestURI().toString();
						if (url.contains("/order/complete/")) {
							// A missing info object or key throws JSONException, which the catch
							// below turns into the generic I/O-error toast.
							JSONObject jsonObject = response.getJSONObject("info");

							String code = jsonObject.getString("code");
							String price = jsonObject.getString("price");
							int paytype = jsonObject.getInt("paytype");
							showData(code, price, paytype);
						} else if (url.contains("/alipay/sign.aspx")) {
							// res "1" means the signed payinfo string is present; any other value
							// shows the server's mess text.
							if ("1".equals(response.getString("res"))) {
								String spayinfo = response.getString("payinfo");
								pay(spayinfo);
							} else
								WineUtil.showToast(response.getString("mess"));
						}else if(url.contains("/weipay/weipay.aspx")){
							// optString gives an empty string when prepayid is absent, so a
							// missing and an empty id both fall to the error toast.
							if (!TextUtils.isEmpty(response.optString("prepayid")))
								wechatPay(response);
							else
								WineUtil.showToast(response.getString("mess"));
						}
					} catch (Exception e) {
						hideProgress();
						WineUtil.showToast(R.string.other_io_exception);
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog stops this activity's pending requests.
				WineHttpService.stop(PayComplteActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing, 20119 is silently ignored, and every other code shows the
		// generic I/O-error toast.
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

	private void showData(String code, String value, int type) {
		pay_comp_number.setText(code);
		// A price of "58.00" is shown as "¥58.00".
		pay_comp_value.setText("¥" + value);
		payType = type;
		String stype = "";
		String sCommitLabel = "";
		// An unrecognised type leaves both the type label and the button text empty.
		switch (type) {
		case WineConstant.PAY_TYPE_CASH:// to sender
			stype = getString(R.string.pay_reciever_pay_type_cash);
			sCommitLabel = arr_commit_labels[1];
			break;
		case WineConstant.PAY_TYPE_ONLINE:
			stype = getString(R.string.pay_reciever_pay_type_online);
			sCommitLabel = arr_commit_labels[0];
			break;
		default:
			break;
		}
		pay_comp_paytype.setText(stype);
		coupon_submit.setText(sCommitLabel);
	}

	/**
	 * Message codes posted by the worker threads in pay and check.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					coupon_submit.setText(arr_commit_labels[1]);
					// After success the button shows "查看订单" and payType becomes 2.
					payType = 2;
					Toast.makeText(PayComplteActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayComplteActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayComplteActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean posted by check.
				Toast.makeText(PayComplteActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 支付宝支付业务
	 *
	 * @param payinfo
	 */
	public void pay(String payinfo) {
		// Final copy so the anonymous Runnable can capture it.
		final String payInfo = payinfo;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayComplteActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// PayTask.pay blocks until the Alipay flow ends, so its result is handed back to
				// the main thread through mHandler.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 * 
	 * @param result
	 * @throws JSONException
	 */
	public void wechatPay(JSONObject result)throws JSONException {
		// The WeChat API object is created only once and kept in the field.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		}
		// A single subscription serves every later WeChat payment from this screen.
		if(subscription==null){		
			subscription = RxBus.getDefault().toObservable() .subscribe(new Action1<Object>() {
				@Override public void call(Object o) {
					// Other bus events are ignored; errCode 0 is WeChat's success code, while any
					// other code only hides the progress dialog.
					if (o instanceof BaseResp) {
						hideProgress();
						BaseResp resp = (BaseResp) o;
						if(resp.errCode==0){
							coupon_submit.setText(arr_commit_labels[1]);
							payType = 2;
						}
					}
				}
			});
		}
		api.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		// optString leaves a missing field as an empty string instead of throwing.
		req.appId = result.optString("appid");
		req.partnerId = result.optString("partnerid");
		req.prepayId = result.optString("prepayid");
		req.nonceStr = result.optString("noncestr");
		req.timeStamp = result.optString("timestamp");
		req.packageValue = result.optString("package");
		
		// The fields are listed in ascending key order with key last, which is the order WeChat's
		// signature scheme uses before hashing.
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
		// The progress dialog stays up until a BaseResp event arrives on the bus subscription.
		showProgress();
	}

	/**
	 * 检查支付宝账户是否存在
	 *
	 * @param v
	 */
	public void check(View v) {
		// Runs PayTask.checkAccountIfExist off the main thread and posts the Boolean result as
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayComplteActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}
}
