/*
 * Shows a list of SelectValueItem choices passed in by ShowSelectValue and returns the tapped one
 * to the caller. ShowSelectValue puts the list and a title into the intent and starts this
 * activity for result, and onCreate reads them back. When a row is tapped, the adapter calls
 * doQuery, which returns the item under "selectedvalue" with result code MessageCode.SELECT_VALUE
 * and closes the screen.
 */
package cn.vallania.common.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectValueActivity extends WineActivity implements SelectValueAdapter.QueryInterface{
	private ListView query_listView = null;
	private SelectValueAdapter queryAdapter;
	private List<SelectValueItem> arrArrayList ;
	/**
	 * 初始化成员变量
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.select_value_activity_layout);
		Intent intent = getIntent();
		// The extra keys must match those written by ShowSelectValue; if the list extra is
		// missing, the list view is left without an adapter.
		arrArrayList = (List<SelectValueItem>) intent.getSerializableExtra("selectvaluelist");
		this.mDownButton.setVisibility(View.GONE);
		this.mTextView.setText(intent.getStringExtra("selectedvaluetitle"));
		query_listView =(ListView) this.findViewById(R.id.values_listView);
		
		refreshListView();
	}
	/**
	 * 更新列表视图
	 */
	private void refreshListView() {
		// The adapter is built only once; later calls just notify it that the data changed.
		if(queryAdapter == null){
			if(arrArrayList!=null){
				queryAdapter = new SelectValueAdapter(this, arrArrayList);
				queryAdapter.setQueryInterface(this);
				query_listView.setAdapter(queryAdapter);
			}
		}
		if(queryAdapter != null){
			queryAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void doQuery(SelectValueItem item) {
		Intent intent = new Intent();
		intent.putExtra("selectedvalue", item);
		this.setResult(MessageCode.SELECT_VALUE,intent);
		this.finish();
		
	}
	
	public static void ShowSelectValue(Activity activity,ArrayList<SelectValueItem> arrArrayList,String containertitle){
		Intent intent = new Intent(activity,SelectValueActivity.class);
		intent.putExtra("selectvaluelist", arrArrayList);
		intent.putExtra("selectedvaluetitle", containertitle);
		activity.startActivityForResult(intent, MessageCode.SELECT_VALUE);
	}
	
}
