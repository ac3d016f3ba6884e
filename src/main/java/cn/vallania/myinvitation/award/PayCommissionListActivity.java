/*
 * Shows the logged-in user's withdrawal history. initView starts a GET for
 * /commissionreplay/list/{uid}. On success, each entry of the response's list becomes a
 * PayCommissionListItem appended to withdrawalList, and initWithdrawalListView then binds or
 * refreshes the adapter. When nothing was appended, a single placeholder item is added instead,
 * carrying the empty-history message in its paymoney slot, and the adapter draws it with its
 * no-data layout. Pending requests are stopped when the activity is destroyed.
 */
package cn.vallania.myinvitation.award;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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

public class PayCommissionListActivity extends WineActivity implements PayCommissionListAdapter.WineListViewInterface  {

	/**
	 * Shared with the adapter by reference; the shown code only ever appends to it.
	 */
	private List<PayCommissionListItem> withdrawalList = new ArrayList<PayCommissionListItem>();
	private ListView withdrawalListView = null;
	private PayCommissionListAdapter nWineListViewAdapter = null;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseSetContentView(R.layout.my_award_commission_list_activity_layout);
		// The handler is created before initView, because initView immediately issues the request
		// that needs it.
		initHttpHandler();
		initView();
		
	}

	@Override
	protected void onDestroy() {
		// Stops requests started for this activity before the screen is torn down.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}
	
	private void initView(){
		this.mDownButton.setVisibility(View.GONE);
		this.mTextView.setText("提现记录");
		withdrawalListView = (ListView)this.findViewById(R.id.query_listView);
		getWithdrawalData();
	}
	
	private void initWithdrawalListView(){
		// An empty list after loading gets one placeholder, e.g. when res is not "1" or the list
		// array is empty. The message goes in paymoney because the adapter's no-data row shows
		// getPaymoney.
		if(withdrawalList.size() == 0){
			String id = "#@#@#%";
			String emptyMessage = "您没有提现记录～";
			String status = "";
			PayCommissionListItem withdrawalItem = new PayCommissionListItem(id, emptyMessage, status);
			// This flag routes the item to the adapter's placeholder view type.
			withdrawalItem.setIsnodata(true);
			
			withdrawalList.add(withdrawalItem);
		
		}
		// The adapter keeps a reference to withdrawalList, so later appends only need
		// notifyDataSetChanged.
		if ( nWineListViewAdapter == null ){
			nWineListViewAdapter = new PayCommissionListAdapter(this,withdrawalList);
			nWineListViewAdapter.setGridViewInterface(this);
			
			withdrawalListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showWineDetails(PayCommissionListItem listViewItem) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	private void initHttpHandler(){
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				if (super.isExist()) {
					hideProgress();
					try {
						
						if("1".equals(response.getString("res"))){
							JSONArray array = response.getJSONArray("list");
							for(int i = 0;i < array.length();i++){
								JSONObject jsonObject = array.getJSONObject(i);
								String creationtime = jsonObject.getString("creationtime");
								String paymoney = jsonObject.getString("paymoney");				//提款金额
								String status = jsonObject.getString("status");					//处理状态  0未处理 1已处理
								
								// Fields are kept as raw strings; the item turns status "0" or "1"
								// into a label only when it is read.
								PayCommissionListItem withdrawalItem = new PayCommissionListItem(creationtime, paymoney, status);
								withdrawalList.add(withdrawalItem);								
							}
						}
						initWithdrawalListView();
							
					} catch (Exception e) {
						// A parse error partway through keeps the rows already appended but skips
						// initWithdrawalListView.
						hideProgress();
						e.printStackTrace();
					}
				}
			};
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse){
				super.onFailure(statusCode, e, errorResponse);
				if (super.isExist()) {
					doError(errorCode, errorMsg);
					hideProgress();
				}
			};
		};
		
		// 等待框，cancel触发callback的，然后停止http网络请求的调用
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(PayCommissionListActivity.this, true);
			}
		};
		// Cancelling the loading dialog calls WineHttpService.stop for this activity's requests.
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	public void doError(String errorCode, String errorMsg){
		
		if ( errorCode != null ){
			// A non-numeric errorCode throws NumberFormatException. Code 20119 shows no message,
			// and every other code shows the generic I/O error toast.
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
	
	private void getWithdrawalData(){
		String uid = LoginInformation.getInstance().getId();
		showProgress();
		WineHttpService.get("/commissionreplay/list/"+uid, null, jsonHttpResponseHandler);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
}
