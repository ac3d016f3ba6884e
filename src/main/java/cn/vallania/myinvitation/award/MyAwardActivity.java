/*
 * Shows the logged-in user's commission records and their total. Each load sends GET
 * "/order/partners/{uid}/commission/{loadtype}", with loadtype set to "0" or "1" by the radio
 * group. The shared handler clears awardList, refills it from the response and calls
 * initAwardListView, which adds a placeholder when the list is empty and then creates or refreshes
 * the adapter. One button opens the withdrawal history and the other opens the withdrawal screen
 * when the total is not zero. A result of 0x1304 with addressinfo "1" triggers a reload.
 */
package cn.vallania.myinvitation.award;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的奖励（使用邀请吗模块）
 */
public class MyAwardActivity extends WineActivity implements
		MyAwardListAdapter.WineListViewInterface {

	private ListView awardListView = null;
	private Button award_button_pay;
	private TextView award_button_pay_show;
	private List<MyAwardItem> awardList = new ArrayList<MyAwardItem>();

	private TextView commissions_textview;
	private RadioGroup radioGroup;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private MyAwardListAdapter nWineListViewAdapter = null;
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * Set from the "commissions" field on success and reset to 0 otherwise. The withdraw button
	 * refuses when this is exactly 0.
	 */
	private double commission_count = 0;
	private String loadtype = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.my_award_activity_layout);
		initHttpHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before teardown.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	/*
	 * 初始化视图控件
	 */
	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mTextView.setText("我的奖励");
		awardListView = (ListView) findViewById(R.id.query_listView);
		commissions_textview = (TextView) findViewById(R.id.commissions_textview);
		award_button_pay = (Button) findViewById(R.id.award_button_pay);
		award_button_pay.setOnClickListener(this);
		award_button_pay_show = (TextView) findViewById(R.id.award_button_pay_show);
		award_button_pay_show.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		// The first button is checked before the listener is attached, so this does not start a
		// load. The explicit getAwardData call at the end of initView does the first load instead.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Index 1 is the second radio button. Any other index, including -1 for a view not
				// in the group, loads type "0".
				int index = group.indexOfChild(findViewById(checkedId));
				if (index == 1) {
					loadtype = "1";
					getAwardData();
				} else {
					loadtype = "0";
					getAwardData();
				}
			}
		});
		getAwardData();
	}

	/*
	 * 初始化奖励列表
	 */
	private void initAwardListView() {
		// 没有数据时的占位 对象
		if (awardList.size() == 0) {
			// The placeholder stores its message in the commission slot of MyAwardItem and this id
			// string in the orderdate slot. The isnodata flag marks it as not a real record.
			String id = "#@#@#%";
			String emptyMessage = "您没有奖励记录～";
			MyAwardItem awardItem = new MyAwardItem(id, emptyMessage, "0", "");
			awardItem.setIsnodata(true);
			awardList.add(awardItem);
		}

		// The adapter keeps a reference to awardList, which is changed in place. After the first
		// call, a notify is enough.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new MyAwardListAdapter(this, awardList);
			nWineListViewAdapter.setGridViewInterface(this);
			awardListView.setAdapter(nWineListViewAdapter);

		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
		// The double is turned into a string by concatenation, so a total of 12.5 shows "12.5元"
		// and zero shows "0.0元".
		commissions_textview.setText((commission_count + "") + "元");
	}

	@Override
	public void showWineDetails(MyAwardItem listViewItem) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!isExist()) {
					return;
				}
				hideProgress();
				try {
					// Clearing first keeps records of the previous load type from mixing with the
					// new ones, and it also removes the old placeholder.
					if (awardList.size() > 0) {
						awardList.clear();
					}
					if ("1".equals(response.getString("res"))) {
						JSONArray list;
						list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							final JSONObject jsonObject = list
									.getJSONObject(i);
							// username receives the "orderdate" field and regtime receives the
							// "commission" field, in the constructor order of MyAwardItem.
							String username = jsonObject
									.getString("orderdate");
							String regtime = jsonObject.getString("commission");
							String ispaycommission = jsonObject
									.getString("ispaycommission");
							String code = jsonObject.getString("code");
							MyAwardItem awardItem = new MyAwardItem(username,
									regtime, ispaycommission, code);
							awardList.add(awardItem);
						}
						commission_count = response.getDouble("commissions");
						initAwardListView();
					} else {
						commission_count = 0;
						initAwardListView();
						WineUtil.showToast(response.getString("mess"));
					}
				} catch (Exception e) {
					// If parsing fails partway, the records added so far stay in the list and are
					// shown. An empty list gets the placeholder.
					hideProgress();
					e.printStackTrace();
					initAwardListView();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (!isExist()) {
					return;
				}
				// On failure the list is not rebuilt, so the previous rows stay on screen.
				doError(errorCode, errorMsg);
				hideProgress();
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(MyAwardActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * @param errorMsg
	 *            错误消息
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			switch (Integer.parseInt(errorCode)) {
			case 20119:
				break;

			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	/**
	 * 查询奖励数据
	 */
	private void getAwardData() {
		LoginInformation.getInstance().getId();
		showProgress();
		String uid = LoginInformation.getInstance().getId();
		// For uid "42" and loadtype "1", this requests "/order/partners/42/commission/1".
		WineHttpService.get(
				"/order/partners/" + uid + "/commission/" + loadtype, null,
				jsonHttpResponseHandler);

	}

	@Override
	public void onClick(View v) {
		if (v == award_button_pay_show) {
			Intent intent = new Intent(this, PayCommissionListActivity.class);
			startActivityForResult(intent, 0);
		} else if (v == award_button_pay) {
			if (commission_count == 0) {
				WineUtil.showToast("您没有奖励可以提现。");
			} else {
				Intent intent4 = new Intent(this, PayCommissionActivity.class);
				startActivityForResult(intent4, 0x1304);
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code rather than the request code. Only 0x1304 with addressinfo
		// "1" reloads the records.
		switch (resultCode) {
		case 0x1304:
			if (data.hasExtra("addressinfo")) {
				String s = data.getStringExtra("addressinfo");
				if ("1".equals(s)) {
					getAwardData();
				}
			}
			break;
		default:
			break;
		}
	}
}
