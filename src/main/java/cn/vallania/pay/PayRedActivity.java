/*
 * Lets the user pick red packets to apply to a payment, with the total capped at a ratio of the
 * order's coupon value, and add new packets by code. Loading is chained: onCreate reads
 * couponvalue into mtotal and fetches /static/redratio; on success that stores mredratio and then
 * fetches /red/user/<uid>, whose list rebuilds redList and resets the selection. The adapter
 * reports taps through showWineDetails, which accepts a packet only while the running sum stays
 * within the cap. The add dialog posts a code to /red/add and reloads the list on success, and the
 * commit button returns the checked ids and itotal to the caller with result code PAY_RED.
 */
package cn.vallania.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.red.RedItem;
import cn.vallania.home.red.RedListAdapter;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayRedActivity extends WineActivity implements RedListAdapter.WineListViewInterface {

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private List<RedItem> redList = new ArrayList<RedItem>();
	private ListView redListView = null;
	private Dialog mDialog;
	private EditText dialog_code_textview;
	private Button dialog_close_Button, dialog_commit_Button;
	private RedListAdapter nWineListViewAdapter = null;
	/**
	 * Defaults to 1.0, so the cap equals mtotal if the ratio request does not succeed.
	 */
	private double mredratio = 1.0;
	/**
	 * Falls back to 0 without the extra, which makes any packet with a nonzero cost exceed the
	 * cap.
	 */
	private double mtotal = 0;
	private TextView red_total_textview;
	/**
	 * Sum of the costs of the items in selectRedItem.
	 */
	private int itotal = 0;
	/**
	 * Items accepted by showDetial, kept alongside their checked flag for the running sum.
	 */
	private List<RedItem> selectRedItem = new ArrayList<RedItem>();
	private Button commit_Button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_red_activity_layout);
		mtotal = getIntent().getDoubleExtra("couponvalue", 0);
		initHttpHandler();
		initView();
	}

	private void initView() {
		redListView = (ListView) findViewById(R.id.one_listView);
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText(getString(R.string.address_add_label));
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAddDialog();

			}
		});
		mTextView.setText("红包");

		red_total_textview = (TextView) findViewById(R.id.red_total_textview);
		red_total_textview.setText("");
		commit_Button = (Button) findViewById(R.id.commit_Button);
		commit_Button.setOnClickListener(this);
		getInitData();
	}

	@Override
	protected void onDestroy() {
		WineHttpService.stop(this, true);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * With mtotal 100 and mredratio 0.3 the cap is 30; with 20 already selected, a packet of 15
	 * gives 35 and is refused with "红包总额不能超过：30元", while a packet of 10 gives 30 and is accepted.
	 */
	private void showDetial(RedItem redItem) {
		int selectedTotal = 0;
		for (RedItem item : selectRedItem) {
			selectedTotal = selectedTotal + item.getCost();
		}
		selectedTotal = selectedTotal + redItem.getCost();
		if (mtotal * mredratio >= selectedTotal * 1.0) {
			itotal = selectedTotal;
			redItem.setIschecked(true);
			selectRedItem.add(redItem);
		} else {
			int maxTotal = (int) Math.floor(mtotal * mredratio);
			WineUtil.showToast("红包总额不能超过：" + maxTotal + "元");
		}
		nWineListViewAdapter.notifyDataSetChanged();
		red_total_textview.setText("已选择总金额:" + itotal);
	}

	private void initRedListView() {

		// An empty list gets one placeholder row with cost 0 and the isnodata flag so the adapter
		// can show the empty message.
		if (redList.size() == 0) {
			String id = "#@#@#%";
			String code = "您还没有获得红包哦～";
			int cost = 0;
			String state = "";
			boolean ischecked = false;

			RedItem redItem = new RedItem(id, code, cost, state, ischecked);
			redItem.setIsnodata(true);
			redList.add(redItem);
		}
		// The adapter is created once over redList; later reloads only notify it.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new RedListAdapter(this, redList);
			nWineListViewAdapter.setGridViewInterface(this);
			redListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
		// Every reload clears the selection, because the list now holds new RedItem objects.
		itotal = 0;
		selectRedItem.clear();
		red_total_textview.setText("已选择总金额:" + itotal + "元");

	}

	@Override
	public void showWineDetails(RedItem redItem) {
		showDetial(redItem);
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
					String url = getRequestURI().toString();
					if (url.contains("/red/user/")) {
						try {
							if ("1".equals(response.getString("res"))) {
								// The old list is cleared only when res is "1"; otherwise the
								// previous items stay.
								if (!redList.isEmpty()) {
									redList.clear();
								}
								JSONArray list = response.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject jsonObject = list.getJSONObject(i);
									String id = jsonObject.getString("id");
									String code = jsonObject.getString("code");
									int cost = jsonObject.getInt("cost");
									String state = jsonObject.getString("state");
									boolean ischecked = false;

									RedItem redItem = new RedItem(id, code, cost, state, ischecked);
									redList.add(redItem);
								}
							}
							// Runs whatever res was, so the list view and the selected total are
							// always reset.
							initRedListView();
						} catch (Exception e) {
							hideProgress();
							e.printStackTrace();
							// After a parse error, any items already added are still shown.
							initRedListView();
						}

					} else if (url.contains("/red/add")) {
						try {
							if ("1".equals(response.getString("res"))) {
								// hide keeps the dialog for reuse; onDestroy dismisses it.
								mDialog.hide();
								WineUtil.showToast(response.getString("mess"));
								getRedData();
							} else
								WineUtil.showToast(response.getString("mess"));
						} catch (Exception e) {
							hideProgress();
							e.printStackTrace();
						}
					} else if (url.contains("/static/redratio")) {
						try {

							if ("1".equals(response.getString("res"))) {
								// The packet list is requested only after the ratio has arrived,
								// so the cap is in place before any selection.
								mredratio = response.getDouble("redratio");
								getRedData();
							} else
								WineUtil.showToast(response.getString("mess"));
						} catch (Exception e) {
							hideProgress();
							e.printStackTrace();
						}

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
				WineHttpService.stop(PayRedActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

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

	private void getRedData() {
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		WineHttpService.get2("/red/user/" + uid, null, jsonHttpResponseHandler);
	}

	private void getInitData() {
		showProgress();

		WineHttpService.get2("/static/redratio", null, jsonHttpResponseHandler);
	}

	/**
	 * 
	 * 设置页面回调的结果,刷新界面
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode; each handled case reads the RedItem from the "addressinfo"
		// extra of data.
		switch (resultCode) {

		case 4867:// 添加
			RedItem redItem = (RedItem) data.getSerializableExtra("addressinfo");
			// 避免一个空item
			if (redList.size() == 1 && redList.get(0).isIsnodata()) {
				redList.clear();
			}
			redList.add(redItem);
			nWineListViewAdapter.notifyDataSetChanged();

			break;
		case 4868:// 刷新
			// 4868 only refreshes the list view.
			RedItem serializableExtra = (RedItem) data.getSerializableExtra("addressinfo");

			nWineListViewAdapter.notifyDataSetChanged();
			break;

		case 4869:// 移除该地址
			RedItem removedItem = (RedItem) data.getSerializableExtra("addressinfo");
			// Removes only the first item whose id matches.
			for (int i = 0; i < redList.size(); i++) {
				if (removedItem.getId().equals(redList.get(i).getId())) {
					redList.remove(i);
					break;
				}
			}
			nWineListViewAdapter.notifyDataSetChanged();
			break;
		}

	}

	private void showAddDialog() {
		// The dialog and its views are built on first use and reused on later opens.
		if (mDialog == null) {
			mDialog = new Dialog(this);
			// 设置无标题
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.home_red_add_dialog_layout);
			dialog_code_textview = (EditText) mDialog.findViewById(R.id.address_name_edittext);
			dialog_close_Button = (Button) mDialog.findViewById(R.id.dialog_close_Button);
			dialog_commit_Button = (Button) mDialog.findViewById(R.id.dialog_commit_Button);
			mDialog.setCanceledOnTouchOutside(true);
			dialog_close_Button.setOnClickListener(this);
			dialog_commit_Button.setOnClickListener(this);

		}
		mDialog.show();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == dialog_close_Button) {
			// hide keeps the dialog and the typed code for the next open.
			mDialog.hide();
		} else if (v == dialog_commit_Button) {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("uid", LoginInformation.getInstance().getId());
			// Sends the entered code together with the logged-in user's id.
			params.add("code", dialog_code_textview.getText().toString());
			WineHttpService.post("/red/add", params, jsonHttpResponseHandler);
		} else if (v == commit_Button) {
			Intent intent = new Intent(this, PayActivity.class);
			String sid = "";
			// Checked ids are joined with commas, for example "a,b"; with none checked the string
			// stays "".
			for (RedItem item : redList) {
				if (item.isIschecked()) {
					if (!"".equals(sid)) {
						sid = sid + ",";
					}
					sid = sid + item.getId();
				}
			}
			intent.putExtra("couponinfo", sid);
			// itotal is passed as an int, the whole-unit sum of the accepted packets.
			intent.putExtra("couponvalue", itotal);
			setResult(MessageCode.PAY_RED, intent);
			this.finish();
		}
	}
}
