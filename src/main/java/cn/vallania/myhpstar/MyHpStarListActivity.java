/*
 * Shows the signed-in user's list from "/hpstar/mylist" in a pull-to-refresh HistoryListView. Each
 * query type has its own MyHpStarListInfo holding rows, page counter and flags, and
 * curWineListInfo points at the one in use. getWineListData either reuses rows already held or
 * requests the page in the counter. The response handler clears the rows first when a refresh is
 * pending, appends the parsed rows and calls initWineListView. That method builds or refreshes the
 * adapter and, through onDataChange, advances the page counter and refresh time. Pull-down
 * restarts at page 1, and pull-up fetches the next page.
 */
package cn.vallania.myhpstar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyHpStarListActivity extends WineActivity implements
		MyHpStarListViewItemsAdapter.WineListViewInterface,
		HistoryListView.HistoryListListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private HistoryListView wineListView = null;
	private MyHpStarListViewItemsAdapter nWineListViewAdapter = null;
	private RadioGroup radioGroup;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	private QueryType curquerytype = QueryType.one_all;

	private MyHpStarListInfo wineListInfo_sales = new MyHpStarListInfo();
	private MyHpStarListInfo wineListInfo_popularity = new MyHpStarListInfo();
	private MyHpStarListInfo wineListInfo_news = new MyHpStarListInfo();

	/**
	 * Starts on the list for one_all, matching curquerytype; each tab switch changes both
	 * together.
	 */
	private MyHpStarListInfo curWineListInfo = wineListInfo_sales;

	private boolean isListViewShowChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.my_one_activity_layout);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder)
				.showImageOnFail(R.drawable.image_holder).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		mTextView.setText("我的欢乐购");
		mDownButton.setVisibility(View.GONE);
		wineListView = (HistoryListView) findViewById(R.id.recommend_listView);
		initTopButtons();
		initHttpHandler();
		getWineListData();
	}

	// 初始化列表排序条件按钮
	private void initTopButtons() {
		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		// The first button is checked before the listener is attached, so this does not trigger a
		// second fetch on top of the one in onCreate.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button's position picks the query type; positions other than
						// 0, 1 and 3 change nothing. Setting isfirst lets getWineListData show
						// rows that list already holds instead of fetching.
						int checkindex = group.indexOfChild(MyHpStarListActivity.this
								.findViewById(checkedId));
						if (checkindex == 0) {
							curquerytype = QueryType.one_all;
							curWineListInfo = wineListInfo_sales;
							curWineListInfo.setIsfirst(true);
							getWineListData();
						} else if (checkindex == 1) {
							curquerytype = QueryType.one_ing;
							curWineListInfo = wineListInfo_popularity;
							curWineListInfo.setIsfirst(true);
							getWineListData();
						} else if (checkindex == 3) {
							curquerytype = QueryType.one_end;
							curWineListInfo = wineListInfo_news;
							curWineListInfo.setIsfirst(true);
							getWineListData();
						}
					}
				});
		// The group is hidden, so the list cannot be switched by the user and stays on one_all.
		radioGroup.setVisibility(View.GONE);
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (isExist()) {
					// A pending refresh (isinit) empties the rows before the new page is added, so
					// a pull-down replaces the list instead of extending it.
					if (curWineListInfo.isIsinit()) {
						curWineListInfo.clearWineListItem();
						if (nWineListViewAdapter != null) {
							nWineListViewAdapter.notifyDataSetChanged();
						}
					}
					hideProgress();
					try {
						if ("1".equals(response.get("res"))) {
							JSONArray list = response.getJSONArray("list");
							// An empty page stops both indicators but keeps pull-up enabled. It
							// also skips initWineListView, so the page counter is not advanced.
							if (list.length() != 0) {
								for (int i = 0; i < list.length(); i++) {
									JSONObject object = list.getJSONObject(i);
									curWineListInfo.addWineListItem(object);
								}
								initWineListView();
							} else {
								wineListView.stopRefresh();
								wineListView.stopLoading();
							}
						} else {
							// A "res" other than "1" also disables pull-up, so no further pages
							// are requested until the adapter is rebuilt.
							wineListView.stopRefresh();
							wineListView.stopLoading();
							wineListView.enablePullUp(false);
							WineUtil.showToast(response.getString("mess"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// errorCode and errorMsg come from the handler, not from this method's
					// arguments.
					doError(errorCode, errorMsg);
					hideProgress();
					wineListView.stopRefresh();
					wineListView.stopLoading();
				}
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(MyHpStarListActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * A null code does nothing. Code 20119 clears the stored login, opens LoginActivity with
	 * "isLogin" set, closes this screen and shows a reload hint. Any other code shows a generic
	 * I/O message.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				WineUtil.clearLoginInformation();
				Intent intent = new Intent();
				intent.setClass(MyHpStarListActivity.this,
						LoginActivity.class);
				intent.putExtra("isLogin", true);
				MyHpStarListActivity.this.startActivity(intent);
				MyHpStarListActivity.this.finish();
				WineUtil.showToast(R.string.reload_hint);
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	private void getWineListData() {
		// A list that was just switched to and already holds rows is shown as it is, without a
		// request.
		if (curWineListInfo.isIsfirst() && curWineListInfo.wineList.size() > 0) {
			initWineListView();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("uid", LoginInformation.getInstance().getId());
			// Pages start at 1. onRefresh resets the counter to 1, so a refresh requests page 1,
			// and each applied load then increments it for the next pull-up.
			params.add("page", curWineListInfo.getHaspages() + "");
			// one_ing sends isend=0 and one_end sends isend=1; one_all sends no isend at all.
			switch (curquerytype) {
			case one_ing:
				params.add("isend", "0");
				break;
			case one_end:
				params.add("isend", "1");
				break;
			default:
				break;
			}
			WineHttpService.get("/hpstar/mylist", params, jsonHttpResponseHandler);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before teardown.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	private void initWineListView() {
		// Clearing isinit makes later responses append rather than replace.
		if (curWineListInfo.isIsinit()) {
			curWineListInfo.setIsinit(false);
		}
		// First display builds the adapter on the current list and attaches the listeners.
		// onDataChange(true) advances the counter, so after page 1 the next pull-up asks for page
		// 2.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new MyHpStarListViewItemsAdapter(
					MyHpStarListActivity.this, curWineListInfo.wineList,
					options, imageLoader);
			nWineListViewAdapter
					.setGridViewInterface(MyHpStarListActivity.this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(MyHpStarListActivity.this);
			wineListView.enablePullUp(true);
			onDataChange(true);
			curWineListInfo.setIsfirst(false);
		} else if (isListViewShowChanged) {
			isListViewShowChanged = false;
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;
			nWineListViewAdapter = new MyHpStarListViewItemsAdapter(
					MyHpStarListActivity.this, curWineListInfo.wineList,
					options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(MyHpStarListActivity.this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(MyHpStarListActivity.this);
			wineListView.enablePullUp(true);
		} else if (curWineListInfo.isIsfirst()) {
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;
			nWineListViewAdapter = new MyHpStarListViewItemsAdapter(
					MyHpStarListActivity.this, curWineListInfo.wineList,
					options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(MyHpStarListActivity.this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(MyHpStarListActivity.this);
			wineListView.enablePullUp(true);
			onDataChange(false);
			curWineListInfo.setIsfirst(false);
		} else {
			// Later loads append to the list the adapter already holds, so notifying it is enough;
			// the page counter then moves on by one.
			nWineListViewAdapter.notifyDataSetChanged();
			onDataChange(true);
		}
	}

	@Override
	public void showWineDetails(MyHpStarListViewItem wineListViewItem) {
	}

	/**
	 * Both indicators are stopped in every case. With dorefresh it stamps the current time and
	 * increments haspages; either way the label shows the stored time.
	 */
	private void onDataChange(boolean dorefresh) {
		wineListView.stopRefresh();
		wineListView.stopLoading();
		if (dorefresh) {
			curWineListInfo.setHaspagesdate();
			curWineListInfo.addHaspages();
		}
		wineListView.setRefreshTime(" " + curWineListInfo.getHaspagesdate());
	}

	@Override
	public void onRefresh() {
		// Marks the list for replacement and rewinds to page 1, so the handler clears the old rows
		// before adding the new page 1.
		curWineListInfo.setIsinit(true);
		curWineListInfo.setHaspages(1);
		getWineListData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page held in haspages, which onDataChange has already moved past the last
		// page applied.
		getWineListData();
	}

	/**
	 * Chooses the isend filter sent with each request.
	 */
	private static enum QueryType {
		one_all, one_ing, one_end
	}
}
