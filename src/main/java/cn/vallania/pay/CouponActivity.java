/*
 * Lists the signed-in user's coupons and returns the one picked, if the purchase amount reaches
 * that coupon's minimum spend. onCreate builds the HTTP handler, reads the amount from the
 * "couponvalue" extra, then initView sends the request; the response handler fills couponList and
 * initCouponListView binds it. The adapter calls showWineDetails when a coupon's use control is
 * tapped. Pending requests stop when the loading dialog is cancelled or the activity is destroyed.
 */
package cn.vallania.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponActivity extends WineActivity implements CouponListAdapter.WineListViewInterface {

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Shared with the adapter by reference, so rows added here appear after notifyDataSetChanged.
	 */
	private List<CouponItem> couponList = new ArrayList<CouponItem>();

	private ListView couponListView = null;

	private CouponListAdapter nWineListViewAdapter = null;

	/**
	 * Purchase amount passed in by the caller; 0.0 when the extra is absent.
	 */
	private double buyvalue = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_address_activity_layout);
		// Must run before initView, because initView sends the request through
		// jsonHttpResponseHandler.
		initHttpHandler();
		buyvalue = this.getIntent().getDoubleExtra("couponvalue",0.0);
		initView();
	}

	@Override
	protected void onDestroy() {
		WineHttpService.stop(CouponActivity.this, true);
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);

		mRightTextButton.setText(this.getString(R.string.address_add_label));
		mRightTextButton.setVisibility(View.GONE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		mTextView.setText("优惠券");
		couponListView = (ListView) findViewById(R.id.address_listView);
		getCouponData();
	}

	private void initCouponListView() {

		// With no coupons, a single flagged row carrying a message is added so the list is not
		// blank; the adapter draws it with its own layout.
		if (couponList.size() == 0) {
			String id = "#@#@#%";
			String cardname = "您没有可以使用的优惠券哦～";
			String carddesc = "";
			String cardstart = "";
			String cardclose = "";
			String cardspec = "";
			String costprice = "";
			CouponItem couponItem = new CouponItem(id, cardname, carddesc, cardstart, cardclose, cardspec, costprice);
			couponItem.setIsnodata(true);
			couponList.add(couponItem);
		}

		// The adapter is created once; later calls only refresh it.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new CouponListAdapter(this, couponList);
			nWineListViewAdapter.setGridViewInterface(this);
			couponListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showWineDetails(CouponItem listViewItem) {
		// Example: with buyvalue 80 and costprice "100", 80 < 100 so only a toast is shown; with
		// buyvalue 120 the coupon is returned.
		if (buyvalue < Double.parseDouble(listViewItem.getCostprice())) {
			WineUtil.showToast("您的消费金额不足" + listViewItem.getCostprice() + "，不能使用该优惠券.");
		} else {
			Intent intent = new Intent(CouponActivity.this, PayActivity.class);
			// The ticket id, minimum spend and face value are returned under PAY_COUPON for the
			// caller to apply.
			intent.putExtra("couponinfo", listViewItem.getTicketid());
			intent.putExtra("couponmin", Double.parseDouble(listViewItem.getCostprice()));
			intent.putExtra("couponvalue", Double.parseDouble(listViewItem.getCardspec()));
			CouponActivity.this.setResult(MessageCode.PAY_COUPON, intent);
			finish();
		}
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
					hideProgress();
					try {
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);

							// Any missing required key throws; the items parsed before it are
							// shown.
							String id = jsonObject.getString("ticketid");
							String cardname = jsonObject.getString("cardname");
							String carddesc = jsonObject.getString("carddesc");
							String cardstart = "";
							// cardstart is optional and stays empty when absent, unlike the other
							// keys.
							if (jsonObject.has("cardstart")) {
								cardstart = jsonObject.getString("cardstart");
							}
							String cardclose = jsonObject.getString("cardclose");
							String cardspec = jsonObject.getString("cardspec");
							String costprice = jsonObject.getString("costprice");
							CouponItem couponItem = new CouponItem(id, cardname, carddesc, cardstart, cardclose, cardspec, costprice);
							couponList.add(couponItem);
						}
						initCouponListView();
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
						initCouponListView();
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

		// Cancelling the loading dialog stops the outstanding request for this activity.
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(CouponActivity.this, true);
			}
		};
		this.getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing; code 20119 is ignored silently and any other code shows a
		// generic network error toast.
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
			}
		}
	}

	private void getCouponData() {
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		RequestParams params = new RequestParams();
		params.add("page", "1");
		params.add("type", "1");
		WineHttpService.get("/ticket/user/" + uid, params, jsonHttpResponseHandler);
	}
}
