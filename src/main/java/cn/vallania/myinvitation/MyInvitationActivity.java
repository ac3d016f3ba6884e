/*
 * Lists the users invited by the signed-in user and routes edits of each one's intention. initView
 * requests /invitation/user/{uid}, and each entry of the response's list becomes a
 * MyInvitationItem. These are appended to invitationList, which the MyInvitationListAdapter wraps.
 * Tapping a row opens EditInvitationActivity with that user's id, name and intention, and a 0x1304
 * result updates the matching row in place. Partners get a right-hand button that opens
 * MyAwardActivity.
 */
package cn.vallania.myinvitation;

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
import cn.vallania.myinvitation.award.MyAwardActivity;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyInvitationActivity extends WineActivity implements
                                                       MyInvitationListAdapter.WineListViewInterface {
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	/**
	 * Shared with the adapter by reference, so changes made here show after notifyDataSetChanged.
	 */
	private List<MyInvitationItem> invitationList = new ArrayList<MyInvitationItem>();
	private DialogInterface.OnCancelListener cancelListener;
	private ListView invitationListView = null;
	private MyInvitationListAdapter nWineListViewAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_address_activity_layout);
		initHttpHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pending requests of this activity are stopped before the base teardown.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	private void initView() {
		mDownButton.setVisibility(View.GONE);
		// The button is made visible for every user, but it gets text and a click listener only
		// for partners.
		mRightTextButton.setVisibility(View.VISIBLE);
		mTextView.setText("我的邀请");
		invitationListView = (ListView) findViewById(R.id.address_listView);
		if(LoginInformation.getInstance().isPartners()) {
			mRightTextButton.setText("奖励");
			mRightTextButton.setOnClickListener(this);
		}
		// The load starts here, after the list view has been looked up, because the response
		// handler binds the adapter to it.
		getInvitationData();

	}

	// 初始化地址数据列表
	private void initInvitationListView() {
		// An empty result gets one placeholder flagged isnodata, so a message shows instead of a
		// blank list. The placeholder then stays in invitationList.
		if (invitationList.size() == 0) {
			String id = "您没有邀请的好友哦～";
			String emptyMessage = "您没有邀请的好友哦～";
			MyInvitationItem invitationItem = new MyInvitationItem(
					id,
					emptyMessage, "", "", "");
			invitationItem.setIsnodata(true);
			invitationList.add(invitationItem);
		}

		// The adapter is created once around invitationList. Later changes to that list only need
		// notifyDataSetChanged.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new MyInvitationListAdapter(this,
					invitationList);
			nWineListViewAdapter.setGridViewInterface(this);
			invitationListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void showWineDetails(MyInvitationItem listViewItem) {
		// 编辑
		Intent intent = new Intent(this, EditInvitationActivity.class);
		// These three extras are what EditInvitationActivity reads: uid to post, name to show, and
		// the intention value it uses as a spinner position.
		intent.putExtra("editinvitationuid", listViewItem.getUserid());
		intent.putExtra("editinvitationuname", listViewItem.getUsername());
		intent.putExtra("editinvitationvalue", listViewItem.getIntention());
		// onActivityResult matches on the result code, and 0x1304 is also the code
		// EditInvitationActivity sets on success.
		startActivityForResult(intent, 0x1304);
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
				if (isExist()) {
					hideProgress();
					try {
						String url = this.getRequestURI().toString();
						// One handler serves two endpoints; the request URI decides which branch
						// parses the body.
						if (url.contains("/invitation/user/")) {
							if ("1".equals(response.getString("res"))) {
								JSONArray jsonArray = response
										.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									String username = object
											.getString("username");
									String regtime = object
											.getString("regtime");
									String level;
									// Missing level and intention default to "0" and a missing id
									// to an empty string, so every item gets all five values.
									if (object.has("level")) {
										level = object
												.getString("level");
									} else {
										level = "0";
									}
									String intention;
									if (object.has("intention")) {
										intention = object
												.getString("intention");
									} else {
										intention = "0";
									}
									String s;
									if (object.has("id")) {
										s = object
												.getString("id");
									} else {
										s = "";
									}
									MyInvitationItem invitationItem = new MyInvitationItem(
												username, regtime,level, intention, s);
									// Items are appended, so each response adds to whatever
									// invitationList already holds.
									invitationList.add(invitationItem);
								}
							}
							// Runs whatever res was, so a reply that is not "1" still gets the
							// placeholder row.
							initInvitationListView();
						} else if (url.contains("/ispartner")) {
								if ("1".equals(response.getString("res"))) {
									if ("1".equals(response.getString("ispartner"))) {
										// 是合伙人
										mRightTextButton.setText("奖励");
										mRightTextButton.setOnClickListener(MyInvitationActivity.this);
									}
								}
						}
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
						// Entries parsed before the failure stay in the list and are still shown.
						if (this.getRequestURI().toString().contains("/invitation/user/")) {
							initInvitationListView();
						}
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

		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(MyInvitationActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * 处理错误信息
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			// A null code shows nothing, and a non-numeric one makes parseInt throw. Code 20119 is
			// ignored; every other code shows the generic I/O error toast.
			int iErrorCode = Integer.parseInt(errorCode);
			switch (iErrorCode) {
			case 20119:
				break;
			default:
				// 其他异常显示错误信息
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	// 获取网络数据
	private void getInvitationData() {
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		RequestParams params = new RequestParams();
		// Only the first page is requested.
		params.add("page", "1");
		WineHttpService.get("/invitation/user/" + uid, params,
				jsonHttpResponseHandler);
	}
	private void getIsPartner() {
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		WineHttpService.get("/user/" + uid + "/ispartner", null, jsonHttpResponseHandler);
	}
	@Override
	public void onClick(View v) {
		// Clicks on any other view fall through to the base class.
		if (v == mRightTextButton) {
			Intent intent = new Intent();
			intent.setClass(this, MyAwardActivity.class);
			startActivity(intent);
		}else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, and data is read only in the 0x1304 case.
		switch (resultCode) {
			case 0x1304:
				if(data.hasExtra("editinvitationuid")) {
					String uid = data.getStringExtra("editinvitationuid");
					String value = data.getStringExtra("editinvitationvalue");
					for (MyInvitationItem myInvitationItem : invitationList) {
						// Only the first item with the returned uid is updated, and then the loop
						// stops.
						if(uid.equals(myInvitationItem.getUserid())){
							myInvitationItem.setIntention(value);
							nWineListViewAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
		}
	}
}
