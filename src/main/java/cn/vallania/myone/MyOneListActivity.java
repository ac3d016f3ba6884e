/*
 * Lists the signed-in user's entries, fetched page by page from /my/MyOneList, with radio tabs for
 * all, ongoing (isend=0) or ended (isend=1) entries. Each tab has its own MyOneListInfo holding
 * its rows, next page index and flags, and curWineListInfo points at the active one. Tab switches,
 * pull-to-refresh and load-more all go through getWineListData. Responses land in
 * jsonHttpResponseHandler, which replaces or appends rows in curWineListInfo and calls
 * initWineListView. That method builds or refreshes the adapter and advances the page through
 * onDataChange. initHttpHandler must run before the first getWineListData, because the request is
 * given the handler.
 */
package cn.vallania.myone;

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
import cn.vallania.home.one.OneDetialActivity;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的一元购Activity
 */
@SuppressLint("HandlerLeak")
public class MyOneListActivity extends WineActivity implements
		MyOneListViewItemsAdapter.WineListViewInterface,
		HistoryListView.HistoryListListener{
	
	//如果true 不发送请求，直接显示测试数据
	private boolean istest = false;

	// 图片加载工具类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate before any adapter exists. Every row image shows the stub while loading,
	 * when its URI is empty or when loading fails, and is cached in memory and on disk.
	 */
	private DisplayImageOptions options = null;
	
	/**
	 * one_all sends no isend parameter, one_ing sends isend=0 and one_end sends isend=1.
	 */
	private enum QueryType {
		one_all,one_ing, one_end
	}

	/**
	 * One handler serves every request, so each response is applied to whatever list
	 * curWineListInfo points at when it arrives.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	// 查询按钮父布局
	private RadioGroup radioGroup;

	// listview上的
	private HistoryListView wineListView = null;
	/**
	 * Null until rows are first shown; it is rebuilt when a tab is switched, so it always wraps
	 * the active tab's list.
	 */
	private MyOneListViewItemsAdapter nWineListViewAdapter = null;
	private QueryType curquerytype = QueryType.one_all;
	
	/**
	 * One paging state per tab: wineListInfo_sales serves one_all, wineListInfo_popularity one_ing
	 * and wineListInfo_news one_end. Each keeps its rows and page index while another tab is
	 * shown.
	 */
	private MyOneListInfo wineListInfo_sales = new MyOneListInfo();
	private MyOneListInfo wineListInfo_popularity = new MyOneListInfo();
	private MyOneListInfo wineListInfo_news = new MyOneListInfo();
	
	/**
	 * Starts on the all tab, matching the first radio button checked in initTopButtons.
	 */
	private MyOneListInfo curWineListInfo = wineListInfo_sales;
	
	private boolean isListViewShowChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseSetContentView(R.layout.my_one_activity_layout);

		// 图片显示选项
		options = new DisplayImageOptions.Builder()
		// 默认显示的图片
				.showStubImage(R.drawable.image_holder)
				// 地址为空的时候
				.showImageForEmptyUri(R.drawable.image_holder)
				// 加载失败的时候
				.showImageOnFail(R.drawable.image_holder)
				// 内存缓存
				.cacheInMemory()
				// SD卡缓存
				.cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer()).build();

		mTextView.setText(R.string.my_one_title);
		mDownButton.setVisibility(View.GONE);
		
		
		// 显示列表的listView
		wineListView = (HistoryListView) findViewById(R.id.recommend_listView);

		// Tabs are set up before the handler, and the handler before the first fetch, which passes
		// it to the request.
		initTopButtons();

		// 得到网络连接的结果
		initHttpHandler();
		// 初始化listview数据
		getWineListData();
		
	}

	/**
	 * 初始化顶部按钮
	 */
	private void initTopButtons() {

		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		// The first tab is checked before the listener is attached, so no change event fires and
		// onCreate's own getWineListData is the only initial fetch.
		radioGroup.check(radioGroup.getChildAt(0).getId());

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Setting isfirst makes getWineListData redraw the tab's cached rows if it has
				// any, and otherwise request the tab's current page.
				int checkindex = group.indexOfChild(findViewById(checkedId));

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

	}

	/**
	 * 初始化HttpHandler和Dialog
	 */
	private void initHttpHandler() {
		
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {				
				super.onSuccess(statusCode, response);
				if(isExist()){
					// isinit is true on a tab's first load and after onRefresh, so the old rows
					// are replaced instead of appended.
					if(curWineListInfo.isIsinit()){
						curWineListInfo.clearWineListItem();						
					}
					
					hideProgress();
					
					JSONArray list = response;				
					// An empty page skips initWineListView, so haspages is not advanced and the
					// next load-more asks for the same page again.
					if (list.length() != 0) {

						for (int i = 0; i < list.length(); i++) {
							try {
								// A row with a missing key or wrong type is logged and skipped;
								// the rest of the page is still added.
								curWineListInfo.addWineListItem(list.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}					
						}

						initWineListView();

					} else {
						if (nWineListViewAdapter != null) {
							nWineListViewAdapter.notifyDataSetChanged();
						}
						wineListView.stopRefresh();
						wineListView.stopLoading();
					}	
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				// doError handles the server code, and the progress dialog and list indicators are
				// stopped whether or not it closes the screen.
				if(isExist()){
					doError(errorCode, errorMsg);
					hideProgress();
					wineListView.stopRefresh();
					wineListView.stopLoading();
				}
			}
		};
		
		
		// Cancelling the loading dialog stops this activity's pending requests.
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(MyOneListActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);		
		
	}
	
	/**
	 * A null code does nothing. For 20119 it clears the stored login, opens LoginActivity with
	 * isLogin set, closes this screen and shows the reload hint. Any other code shows the generic
	 * I/O error toast.
	 */
	public void doError(String errorCode,String errorMsg){
		
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			
			switch (error) {
			case 20119:
				WineUtil.clearLoginInformation();
				Intent intent = new Intent();

				intent.setClass(MyOneListActivity.this, LoginActivity.class);
				intent.putExtra("isLogin", true);
				this.startActivity(intent);
				this.finish();
				WineUtil
						.showToast(R.string.reload_hint);
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
		
	}

	/**
	 * 读取列表数据
	 */
	private void getWineListData() {

		//判断当前数据情况
		if(curWineListInfo.isIsfirst() && curWineListInfo.wineList.size() > 0){

			// A tab was switched to one that already holds rows, so they are redrawn with no
			// request.
			initWineListView();		
	
		}else if(istest){
			
			//在测试模式中，每次加入5条测试数据
			if(curWineListInfo.isIsinit()){
				curWineListInfo.clearWineListItem();						
			}

			// Test mode adds five canned rows per call, replacing the list first when isinit is
			// set.
			for(int i=0;i<5;++i){
				curWineListInfo.addTestWineListItem(i);
			}
			
			initWineListView();
		
			
		}else{
			
			showProgress();
			
			RequestParams params = new RequestParams();
			params.add("userid", LoginInformation.getInstance().getId());
			params.add("pageSize", ""	+ curWineListInfo.getPageSize());
			// Sends haspages as it stands. It starts at 1, onRefresh resets it to 1, and
			// onDataChange(true) increments it after a page is shown.
			params.add("pageindex", "" + curWineListInfo.getHaspages());
			
			// The all tab sends no isend, so the server applies no end-state filter.
			switch(curquerytype){
			case one_ing:params.add("isend","0");break;
			case one_end:params.add("isend","1");break;
			default:
				break;
			}
			
			WineHttpService.get("/my/MyOneList",
					params,
					jsonHttpResponseHandler);
		
		}

	}



	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before teardown.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}


	/**
	 * Shows curWineListInfo. The first call creates the adapter and advances the page. When
	 * isfirst is set, a new adapter is built for the current list, advancing the page only when
	 * the rows were just fetched.
	 * Otherwise the existing adapter is refreshed and the page advances.
	 */
	private void initWineListView() {
		
		// Read before isinit is cleared: true means the rows came from a fetch, false means a
		// cached list is being redrawn.
		boolean isfetched = curWineListInfo.isIsinit();
		if(curWineListInfo.isIsinit()){
			curWineListInfo.setIsinit(false);
		}
		

		
		// First display: the adapter is created and haspages goes from 1 to 2 after the first
		// page.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new MyOneListViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);			
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);
			onDataChange(true);
			
			curWineListInfo.setIsfirst(false);
		}else if(isListViewShowChanged){
			isListViewShowChanged = false;
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;
			nWineListViewAdapter = new MyOneListViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);			
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);
			
		}else if(curWineListInfo.isIsfirst()){
			// A tab was just selected: a new adapter wraps this tab's list. For example, returning
			// to a tab that loaded one page keeps haspages at 2, so its next load-more requests
			// page 2.
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;				
			nWineListViewAdapter = new MyOneListViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);			
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);
			// A cached redraw of another tab's list leaves the page counter and timestamp as they
			// are; a freshly fetched first page advances them.
			onDataChange(isfetched);
			
			curWineListInfo.setIsfirst(false);
		}else{			
			// Load-more on the same tab: the adapter already wraps this list, so notifying shows
			// the appended rows. After page 2 is appended, haspages becomes 3.
			nWineListViewAdapter.notifyDataSetChanged();
			onDataChange(true);
		}


	}

	/**
	 * 显示商品的详细信息
	 */
	@Override
	public void showWineDetails(MyOneListViewItem wineListViewItem) {

		// Opens the detail screen with the tapped row under the extra key oneinfo.
		Intent intent = new Intent(MyOneListActivity.this,
				OneDetialActivity.class);
		intent.putExtra("oneinfo", wineListViewItem);
		startActivityForResult(intent, 0);
	}

	/**
	 * 更新数据变化
	 * @param  dorefresh true是滑到底部刷新 false是从别的类别过来，需要刷新
	 */
	private void onDataChange(boolean dorefresh) {
		// The indicators stop on every call. With dorefresh the time is restamped and haspages
		// incremented, so haspages is always the next page to request. The label shows the stored
		// time even when it is not restamped, so each tab keeps its own last-load time.
		wineListView.stopRefresh();
		wineListView.stopLoading();
		
		
		if (dorefresh){
			curWineListInfo.setHaspagesdate();
			curWineListInfo.addHaspages();
		}
	
		wineListView.setRefreshTime(" "+curWineListInfo.getHaspagesdate());
	}

	@Override
	public void onRefresh() {
		
		// The next response replaces the rows, and paging restarts from index 1.
		curWineListInfo.setIsinit(true);
		curWineListInfo.setHaspages(1);
		
		getWineListData();
	}

	@Override
	public void onLoadMore() {
		// Requests haspages as it stands; isinit stays false, so the response is appended.
		getWineListData();
	}

}
