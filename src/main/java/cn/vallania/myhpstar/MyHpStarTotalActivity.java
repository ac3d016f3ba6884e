/*
 * Shows the signed-in user's hpstar totals. onCreate sets up the HTTP handler and views, shows the
 * loading dialog and requests /hpstar/tongji for the user's uid. A success response whose res is
 * "1" carries total, used and surplus, which showData writes into three text views. Cancelling the
 * loading dialog stops this activity's requests, and the button opens HpstarActivity.
 */
package cn.vallania.myhpstar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.hpstar.HpstarActivity;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * <p/>
 * <b>欢乐星记录</b>
 */
public class MyHpStarTotalActivity extends WineActivity {

	private Button coupon_submit = null;
	private TextView pay_comp_number = null;
	private TextView pay_comp_value = null;
	private TextView pay_comp_paytype = null;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.setting_myhpstar_activity_layout);
		// The handler must exist before the request below is sent; initHttpHandler also attaches
		// the cancel listener to the loading dialog, so it runs before showProgress.
		initHttpHandler();
		initView();
		showProgress();

		RequestParams requestParams = new RequestParams();
		// The uid comes from the LoginInformation singleton.
		requestParams.add("uid", LoginInformation.getInstance().getId());

		WineHttpService.get("/hpstar/tongji", requestParams,
				jsonHttpResponseHandler);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText("欢乐星");

		pay_comp_number = (TextView) findViewById(R.id.myhpstar_all);
		pay_comp_value = (TextView) findViewById(R.id.myhpstar_exchange);
		pay_comp_paytype = (TextView) findViewById(R.id.myhpstar_remain);

		coupon_submit = (Button) findViewById(R.id.myhpstar_go);
		// The activity itself is the listener, and onClick tells this button apart by reference.
		coupon_submit.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first for its own buttons.
		super.onClick(v);

		if (v == this.coupon_submit) {

			Intent intent = new Intent(this, HpstarActivity.class);
			// Request code 0 is not read back here, since this class has no onActivityResult.
			startActivityForResult(intent, 0);

		}
	}

	// 初始化网络访问句柄
	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Views are touched only when isExist() returns true.
				if (isExist()) {
					hideProgress();
					try {
						// A res other than "1" leaves the three fields blank without a message. A
						// missing key makes getString throw, which lands in the catch below.
						if ("1".equals(response.getString("res"))) {
							String total = response.getString("total");
							String used = response.getString("used");
							String surplus = response.getString("surplus");
							showData(total, used, surplus);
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
					// errorCode and errorMsg are fields of the handler, passed on for the code
					// check in doError.
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(MyHpStarTotalActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * 处理错误信息
	 */
	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing, and a non-numeric one makes parseInt throw
		// NumberFormatException. Code 20119 is passed over silently; every other code shows the
		// generic I/O error toast.
		if (errorCode != null) {
			int error_code = Integer.parseInt(errorCode);
			switch (error_code) {
			case 20119:
				break;
			default:
				// 其他异常显示错误信息
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	// ---------------------------------数据处理-----------------------------

	private void showData(String total, String used, String surplus) {

		// Each value is shown after a fixed label as sent by the server, with no number
		// formatting.
		pay_comp_number.setText("欢乐星累计: " + total);
		pay_comp_value.setText("已经兑换: " + used);
		pay_comp_paytype.setText("剩余: " + surplus);

	}
}
