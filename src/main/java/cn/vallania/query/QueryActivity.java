/*
 * Drives the keyword search screen: a radio group switches a single list between recently searched
 * keywords, kept in private shared preferences, and hot keywords fetched from
 * /query/v1/hotkeylist. Both views fill the same arrArrayList, which the one QueryAdapter wraps,
 * and each refill ends in refreshListView. Typing a keyword or tapping a row reaches doQuery,
 * which opens WineListActivity with a QueryCondition for that keyword and closes this screen. A
 * hot-list tap or a typed search first moves the keyword to the front of the recent list, while a
 * trailing clean row in the hot list erases the stored recent keywords instead.
 */
package cn.vallania.query;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.setting.SettingAbortActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询界面
 * 
 */
public class QueryActivity extends WineActivity implements QueryAdapter.QueryInterface {
	/**
	 * Preferences file holding the recent list; the list itself sits under the key "plate" as one
	 * string built by WineUtil.builderListString.
	 */
	private static final String SHAREDPREFERENCES_QUERY_KEYVALUES = "wine_preferences_query_keyvalues";
	private static final int SHOW_RECENTLY_COUNT = 20;
	/**
	 * Cached copy of the stored string; while it is empty, refreshRecentlyData reloads it from
	 * preferences.
	 */
	private String recentKeywords = ""; // 最近添加的关键字序列

	private QueryAdapter queryAdapter;
	private List<QueryItem> arrArrayList;
	private ListView query_listView = null;
	private ClearEditText mQueryInput = null;
	private Button queryButton = null;
	/**
	 * Number of hot keywords the server reported in its last reply.
	 */
	private int hotKeyCount;
	private DialogInterface.OnCancelListener cancelListener;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private RadioGroup radioGroup;
	/**
	 * True while the hot tab is selected; doQuery then saves a tapped keyword to the recent list.
	 */
	private boolean isHotView = false;

	@OnClick(R.id.home_list_item_text)
	@SuppressWarnings("unused")
	void logoClick() {
		Intent intent = new Intent(this, SettingAbortActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.query_layout);
		mTitleLayout.setVisibility(View.GONE);
		initHttpHandler();
		mQueryInput = (ClearEditText) findViewById(R.id.query_key_edittext);
		queryButton = (Button) findViewById(R.id.query_button);
		query_listView = (ListView) findViewById(R.id.query_listView);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = mQueryInput.getText().toString().trim();
				if (!"".equals(keyword))
					getData();
				else
					WineUtil.showToast(R.string.query_keyvalue_not_null);
			}
		});
		arrArrayList = new ArrayList<QueryItem>();
		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		// Selecting the first tab before the listener is attached fires no callback, so the recent
		// list is drawn by the explicit call at the end of onCreate.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						int checkindex = group.indexOfChild(findViewById(checkId));
						// Index 1 is the hot tab; any other index shows the recent list.
						if (checkindex == 1) {
							isHotView = true;
							showProgress();
							WineHttpService.get(
									"/query/v1/hotkeylist", null,
									jsonHttpResponseHandler);
						} else {
							isHotView = false;
					        refreshRecentlyData();
						}
					}
				});
		refreshRecentlyData();
	}

	private void initHttpHandler() {
		/**
		 * 发出查询请求的回调函数
		 */
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (isExist()) {
					// Fills the list only while the loading dialog is up; cancelling the dialog
					// stops the requests through cancelListener, and a reply that still arrives is
					// dropped here.
					if (getmLoadingDialog().isShowing()) {
						hideProgress();
						if (arrArrayList != null && arrArrayList.size() > 0)
							arrArrayList.clear();
						try {
							hotKeyCount = response.getInt("count");
							JSONArray list = response.getJSONArray("list");
							// Reads as many items as the server's "count" says. If count is larger
							// than the array, a JSONException goes to the catch, and the list is
							// redrawn with the items read so far.
							for (int i = 0; i < hotKeyCount; i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String key = jsonObject.getString("key");
								String value = jsonObject.getString("value");
								QueryItem qeuryItem = new QueryItem(key, value);
								arrArrayList.add(qeuryItem);
							}

							// Sentinel row after the hot keywords; doQuery recognizes this key and
							// clears the recent list instead of searching.
							String key = "#clean_button#";
							String value = getString(R.string.query_clean_keyvalue);
							QueryItem qeuryItem = new QueryItem(key, value);
							arrArrayList.add(qeuryItem);

							refreshListView();
						} catch (Exception e) {
							hideProgress();
							refreshListView();
							e.printStackTrace();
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
				WineHttpService.stop(QueryActivity.this, true);
			}
		};

		// Cancelling the shared loading dialog stops all pending requests of this activity.
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	private void refreshRecentlyData() {
		// Preferences are read only while the cached string is empty; after a load or a save the
		// in-memory copy is used.
		if ("".equals(recentKeywords))
			recentKeywords = WineApplication.getInstance()
					.getSharedPreferences(
							SHAREDPREFERENCES_QUERY_KEYVALUES,
							Activity.MODE_PRIVATE).getString("plate", "");
		
		arrArrayList.clear();
		String[] keywords = WineUtil.getArrayFromListString(recentKeywords);
		for (int i = 0; i < keywords.length; i++) {
			// Blank entries are skipped rather than shown as empty rows.
			if ("".equals(keywords[i]))
				continue;
			// Recent items carry an empty key, so doQuery never takes them for the clean row.
			QueryItem item = new QueryItem("", keywords[i]);
			arrArrayList.add(item);
		}
		refreshListView();
	}

	/**
	 * 保存输入的关键字并执行查询
	 */
	public void getData() {
		String value = mQueryInput.getText().toString().trim();
		saveRecentlyValues(value);
		QueryItem item = new QueryItem("", value);
		doQuery(item);
		finish();
	}

	/**
	 * Moves value to the front of the recent list and writes it back to preferences. If it is
	 * already present at index i, the entries before i shift down one slot and the length is kept:
	 * [a, b, c] with b gives [b, a, c].
	 */
	private void saveRecentlyValues(String value) {
		String[] keywords = WineUtil.getArrayFromListString(recentKeywords);
		int i = 0;
		for (; i < keywords.length; i++) {
			if (value.equals(keywords[i])) {
				String[] newKeywords = new String[keywords.length];
				newKeywords[0] = value;
				for (int j = 0; j < newKeywords.length - 1; j++)
					newKeywords[j + 1] = (j < i) ? keywords[j] : keywords[j + 1];
				recentKeywords = WineUtil.builderListString(newKeywords);
				SharedPreferences sp = WineApplication.getInstance()
						.getSharedPreferences(
								SHAREDPREFERENCES_QUERY_KEYVALUES,
								Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("plate", recentKeywords);
				editor.commit();
				return;
			}
		}
		// A new value goes first. The list grows by one until it reaches 20; at 20, the last entry
		// (keywords[19]) is dropped.
		int limit = ((keywords.length == SHOW_RECENTLY_COUNT) ? SHOW_RECENTLY_COUNT
				: keywords.length + 1);
		String[] newKeywords = new String[limit];
		newKeywords[0] = value;
		for (i = 0; i < limit - 1; i++)
			newKeywords[i + 1] = keywords[i];
		recentKeywords = WineUtil.builderListString(newKeywords);
		SharedPreferences sp = WineApplication.getInstance()
				.getSharedPreferences(SHAREDPREFERENCES_QUERY_KEYVALUES,
						Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("plate", recentKeywords);
		editor.commit();
	}

	/**
	 * 刷新列表
	 */
	private void refreshListView() {
		hideProgress();
		// The adapter is created once around arrArrayList, so the list must be changed in place,
		// never replaced, for notifyDataSetChanged to show new rows.
		if (queryAdapter == null && arrArrayList != null) {
			queryAdapter = new QueryAdapter(QueryActivity.this, arrArrayList);
			queryAdapter.setQueryInterface(this);
			query_listView.setAdapter(queryAdapter);
		}
		queryAdapter.notifyDataSetChanged();
	}

	/**
	 * 销毁时停止请求
	 */
	@Override
	protected void onDestroy() {
		// Stops pending requests for this activity with the same call the dialog's cancel uses.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			}
		}
	}

	@Override
	public void doQuery(QueryItem item) {
		// Clearing empties both the cached string and the stored key, so the next
		// refreshRecentlyData reads an empty value; no search is started and the screen stays
		// open.
		if ("#clean_button#".equals(item.getKey())) {
			recentKeywords = "";
			WineApplication.getInstance().getSharedPreferences(SHAREDPREFERENCES_QUERY_KEYVALUES, Activity.MODE_PRIVATE).edit().remove("plate").commit();
			return;
		}
		// Typed searches are saved in getData and recent rows are already stored, so only hot-list
		// taps are saved here.
		if(isHotView)
			saveRecentlyValues(item.getValue());
		// The keyword becomes both the last path segment and the page title: abc gives
		// /ProductService/search/abc titled abc.
		QueryCondition qc = new QueryCondition(String.format("/ProductService/search/%s",
				item.getValue()), item.getValue());
		Intent intent = new Intent(this, WineListActivity.class);
		intent.putExtra("querycondition", qc);
		intent.putExtra("show_filter_button", true);
		startActivityForResult(intent, 0);
		finish();
	}

}
