/*
 * Shows the wines returned by a query URL and lets the user change the sort order, page through
 * results and narrow them through a filter screen. Each sort order has its own WineListInfo
 * holding its loaded items and paging state, and curWineListInfo points at the one in use.
 * getWineListData either redraws the cached items of that sort or requests its current page. The
 * response handler appends the results to curWineListInfo and calls initWineListView or
 * initWineGridView, which bind or refresh an adapter and call onDataChange to advance the page
 * count. queryCondition must be set before any request, since the title, URL, keyword and page
 * size come from it.
 */
package cn.vallania.query;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeCategoryActivity;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WineListActivity extends WineActivity implements
		WineListViewItemsAdapter.WineListViewInterface,
		WineGridViewItemsAdapter.WineListViewInterface,
		HistoryListView.HistoryListListener {

	/**
	 * Read from the "querycategory" extra or the filter answer; "OneSelect" hides the sort tabs,
	 * turns off pull-up loading in list mode and changes where the response's items are read from.
	 */
	private String categoryType;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	/**
	 * Each value maps to a sort field and direction in getWineListData.
	 */
	private enum QueryType {
		sales, price_up, price_down, popularity, news
	}

	/**
	 * Empty when the extra is absent or "0"; sent as is with every request.
	 */
	String subType = "";
	String priceType = "";

	/**
	 * Request code for the filter screen; onActivityResult acts only on results with this code.
	 */
	public static final int FILTER_QUEST_CODE = 0xff01;
	public static final String SHOW_FILTER_BUTTON = "show_filter_button";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private HistoryListView wineListView = null;
	private WineListViewItemsAdapter nWineListViewAdapter = null;
	private WineGridViewItemsAdapter nWineGridViewAdapter = null;
	private QueryType curquerytype = QueryType.news;

	/**
	 * One cache per sort order, so switching tabs can show pages loaded earlier without a new
	 * request.
	 */
	private WineListInfo wineListInfo_sales = new WineListInfo();
	private WineListInfo wineListInfo_price_up = new WineListInfo();
	private WineListInfo wineListInfo_price_down = new WineListInfo();
	private WineListInfo wineListInfo_popularity = new WineListInfo();
	private WineListInfo wineListInfo_news = new WineListInfo();
	/**
	 * Always one of the five caches above; the response handler and paging work on whichever one
	 * it names when they run.
	 */
	private WineListInfo curWineListInfo = wineListInfo_news;

	private QueryCondition queryCondition = null;

	private RadioGroup radioGroup;
	private boolean showFilterBtn;

	/**
	 * Selects the list adapter when true and the grid adapter when false.
	 */
	private boolean isListViewShow = true;
	/**
	 * When set, the next initWineListView or initWineGridView call rebuilds its adapter once and
	 * clears the flag.
	 */
	private boolean isListViewShowChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseSetContentView(R.layout.query_wine_activity_layout);

		options = WineApplication.getDefaultOptionsBuilder().build();

		queryCondition = (QueryCondition) getIntent().getSerializableExtra(
				"querycondition");

		categoryType = getIntent().getStringExtra("querycategory");
		
		showFilterBtn = getIntent().getBooleanExtra(SHOW_FILTER_BUTTON, false);

		// The filters are read before the first request so that it already carries them.
		readSubAndPriceType(getIntent());

		initTopButtons();
		initHttpHandler();
		getWineListData();
	}

	/** Reads the sub-kind and price filters from the launch intent or from the filter screen's answer. */
	private void readSubAndPriceType(Intent intent) {
		subType = intent.hasExtra("subtype") ? intent.getStringExtra(
				"subtype") : "";
		priceType = intent.hasExtra("pricetype") ? intent
				.getStringExtra("pricetype") : "";
		// A value of "0" is treated as no filter, so the request sends an empty value.
		if (TextUtils.equals(subType, "0"))
			subType = "";
		if (TextUtils.equals(priceType, "0"))
			priceType = "";
	}
	
	private void initTopButtons(){
		// An empty title hides the whole title bar, so the filter button is not offered either;
		// getPageTitle is called on queryCondition, so the intent must carry it.
		if("".equals(queryCondition.getPageTitle())){
			mTitleLayout.setVisibility(View.GONE);
		}else{
			mTextView.setText(queryCondition.getPageTitle());

			mDownButton.setVisibility(View.GONE);
			if(showFilterBtn){
				mRightTextButton.setText(getString(R.string.query_filter));
				mRightTextButton.setVisibility(View.VISIBLE);
				mRightTextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WineListActivity.this,
								HomeCategoryActivity.class);
						intent.putExtra("result_for_filter", true);
						// The filter screen's answer comes back to onActivityResult under this
						// code.
						startActivityForResult(intent, FILTER_QUEST_CODE);
					}
				});
			}
		}

		// Looked up even for "OneSelect", since onActivityResult may hide it later.
		radioGroup = (RadioGroup) findViewById(R.id.qeury_radiogroup);
		if ("OneSelect".equals(categoryType)) {
			radioGroup.setVisibility(View.GONE);
		} else {
			// The first tab is checked before the listener is attached, so this starts no second
			// request; onCreate fetches the news order itself.
			radioGroup.check(radioGroup.getChildAt(0).getId());
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							int checkindex = group.indexOfChild(findViewById(checkedId));
							// Indexes 0, 2 and 3 pick news, popularity and sales, and any other
							// index is ignored here because price sorting is driven by the click
							// listener below. Setting isfirst lets getWineListData redraw that
							// sort's cached items if it has any.
							if (checkindex == 0) {
								curquerytype = QueryType.news;
								curWineListInfo = wineListInfo_news;
								curWineListInfo.setIsfirst(true);
								getWineListData();
							} else if (checkindex == 2) {
								curquerytype = QueryType.popularity;
								curWineListInfo = wineListInfo_popularity;
								curWineListInfo.setIsfirst(true);
								getWineListData();
							} else if (checkindex == 3) {
								curquerytype = QueryType.sales;
								curWineListInfo = wineListInfo_sales;
								curWineListInfo.setIsfirst(true);
								getWineListData();
							}
						}
					});
			RadioButton radioPrice = (RadioButton) findViewById(R.id.query_button_price);
			radioPrice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Tapping toggles the direction: from any other order it sorts ascending, a
					// second tap sorts descending, and a third goes back to ascending.
					if (curquerytype.equals(QueryType.price_up)) {
						curquerytype = QueryType.price_down;
						curWineListInfo = wineListInfo_price_down;
						curWineListInfo.setIsfirst(true);
						getWineListData();
					} else {// 其它两种，包括第一次进来的初始条件
						curquerytype = QueryType.price_up;
						curWineListInfo = wineListInfo_price_up;
						curWineListInfo.setIsfirst(true);
						getWineListData();
					}
				}
			});
		}
	}

	private void initHttpHandler() {

		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				Log.d("WineListActivity", "response:" + response.toString());
				super.onSuccess(statusCode, response);
				// Results are handled only while isExist() reports true.
				if(isExist()){
					// After a pull-to-refresh isinit is set, so the old items are cleared before
					// the new page is appended.
					if (curWineListInfo.isIsinit())
						curWineListInfo.clearWineListItem();
					hideProgress();

					// An empty page stops the indicators and redraws the adapters, which matters
					// when the clear above emptied the list; returning here skips onDataChange, so
					// the page count does not advance.
					if (response.length() == 0) {
						if (wineListView != null) {
							wineListView.stopRefresh();
							wineListView.stopLoading();
						}
						if (nWineListViewAdapter != null) nWineListViewAdapter.notifyDataSetChanged();
						if (nWineGridViewAdapter != null) nWineGridViewAdapter.notifyDataSetChanged();
						return;
					}

					for (int i = 0; i < response.length(); i++) {
						// A malformed element is logged and skipped, and the rest are still added.
						try {
							curWineListInfo.addWineListItem(response.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (isListViewShow) {
						initWineListView();
					} else {
						initWineGridView();
					}
				}
					
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);

				Log.d("WineListActivity", "response:" + response.toString());
				if(isExist()){
					hideProgress();
					try {
						
						// A "res" of "0" shows the server's "mess" text and leaves the current
						// items in place.
						if("0".equals(response.getString("res"))){
							if (wineListView != null) {
								wineListView.stopRefresh();
								wineListView.stopLoading();
							}
							WineUtil.showToast(response.getString("mess"));
							return;
						}

						JSONArray list;
						// For "OneSelect" the items sit in the first entry of "titlist" under
						// "prodlist", and an "info" object, when present, supplies the title.
						if("OneSelect".equals(categoryType)){
							list = response.getJSONArray("titlist").getJSONObject(0).getJSONArray("prodlist");
						}else {
							list = response.getJSONArray("list");
						}
						if("OneSelect".equals(categoryType) && response.optJSONObject("info") != null){
							mTextView.setText(response.optJSONObject("info").optString("title"));
						}
						// Here the empty check comes before the clear, so a refresh that returns
						// nothing keeps the old items on screen; with no list view yet, an empty
						// page still goes on to build the adapter.
						if (list.length() == 0 && wineListView != null) {
							wineListView.stopRefresh();
							wineListView.stopLoading();
							return;
						}
						if (curWineListInfo.isIsinit())
							curWineListInfo.clearWineListItem();
						for (int i = 0; i < list.length(); i++) {
							curWineListInfo
									.addWineListItem(list.getJSONObject(i));
						}
					} catch (JSONException e) {
						// A parse error is logged, and any items added before it are still shown
						// below.
						e.printStackTrace();
					}
					if (isListViewShow) {
						initWineListView();
					} else {
						initWineGridView();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if(isExist()){
				// 错误
					doError(errorCode, errorMsg);
					hideProgress();
					// Stopping the indicators keeps a failed refresh or load-more from spinning
					// on.
					if (wineListView != null) {
						wineListView.stopRefresh();
						wineListView.stopLoading();
					}
				}
				
			}
		};

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog stops this activity's requests.
				WineHttpService.stop(WineListActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/** 错误处理 **/
	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing; a non-numeric code makes parseInt throw
		// NumberFormatException.
		if (errorCode != null) {
			switch (Integer.parseInt(errorCode)) {
			// This code clears the stored login, opens the login screen and closes this one; any
			// other code shows a generic error toast.
			case 20119:
				WineUtil.clearLoginInformation();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("isLogin", true);
				startActivity(intent);
				finish();
				WineUtil.showToast(R.string.reload_hint);
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
			}
		}
	}

	// 数据已经存在时直接显示缓存数据，否则请求当前页数据
	private void getWineListData() {
		// For example, returning to the news tab after two pages were loaded redraws those items
		// without a request; with isfirst unset or an empty cache, a request is sent.
		if (curWineListInfo.isIsfirst() && curWineListInfo.wineList.size() > 0) {
			if (isListViewShow) {
				initWineListView();
			} else {
				initWineGridView();
			}
		} else {
			showProgress();

			RequestParams params = new RequestParams();
			// The keyword's parameter name comes from queryCondition, and the pair is left out
			// when that name is empty.
			if (!"".equals(queryCondition.getKeyWordName()))
				params.add(queryCondition.getKeyWordName(), queryCondition.getKeyWordValue());
			params.add("subtype", subType);
			params.add("pricetype", priceType);
			params.add("pageSize", String.valueOf(queryCondition.getPageSize()));
			// The page number is the cache's page count, which onDataChange advances after each
			// counted page, so load-more asks for the next page.
			params.add("pageindex", "" + curWineListInfo.getHaspages());

			Log.d("WinList", "url:" + queryCondition.getUrl() + ";param:"
					+ params.toString());

			// Only price_down sorts descending; every other order is ascending on its own field.
			switch (curquerytype) {
			case sales:
				params.add("sort", "volume");
				params.add("sc", "asc");
				break;
			case price_up:
				params.add("sort", "price");
				params.add("sc", "asc");
				break;
			case price_down:
				params.add("sort", "price");
				params.add("sc", "desc");
				break;
			case popularity:
				params.add("sort", "favorite");
				params.add("sc", "asc");
				break;
			case news:
				params.add("sort", "sortindex");
				params.add("sc", "asc");
				break;
			default:
				break;
			}

			WineHttpService.get2(queryCondition.getUrl(), params,
					jsonHttpResponseHandler);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending requests for this activity are stopped before teardown.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	private void initWineListView() {
		Log.e("initWineListView", "" + curWineListInfo.isIsinit());
		// Clearing isinit here means only the first response after a refresh clears the cache.
		if (curWineListInfo.isIsinit())
			curWineListInfo.setIsinit(false);
		// On first use, the list view is looked up, the adapter is bound and the loaded page is
		// counted.
		if (nWineListViewAdapter == null) {
			wineListView = (HistoryListView) findViewById(R.id.recommend_listView);
			nWineListViewAdapter = new WineListViewItemsAdapter(this, curWineListInfo.wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(!"OneSelect".equals(categoryType));

			onDataChange(true);
			curWineListInfo.setIsfirst(false);
		} else if (isListViewShowChanged == true) {
			isListViewShowChanged = false;
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;
			nWineListViewAdapter = new WineListViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(!"OneSelect".equals(categoryType));
		} else if (curWineListInfo.isIsfirst() == true) {
			// After a tab switch a new adapter is built on the current cache's list, since the old
			// one was built on another sort's list.
			wineListView.setAdapter(null);
			nWineListViewAdapter = null;
			nWineListViewAdapter = new WineListViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(!"OneSelect".equals(categoryType));
			// A first page just loaded is counted; cached pages were already counted when they
			// were loaded.
			onDataChange(curWineListInfo.getHaspages() == 1);
			curWineListInfo.setIsfirst(false);

		} else {
			// Same sort with a new page appended: the existing adapter is redrawn and the page is
			// counted.
			nWineListViewAdapter.notifyDataSetChanged();
			onDataChange(true);
		}
	}

	private void initWineGridView() {

		Log.e("initWineListView", "" + curWineListInfo.isIsinit());
		if (curWineListInfo.isIsinit())
			curWineListInfo.setIsinit(false);
		if (nWineGridViewAdapter == null) {
			// Same four cases as initWineListView, but pull-up loading stays on here even for
			// "OneSelect".
			wineListView = (HistoryListView) findViewById(R.id.recommend_listView);
			nWineGridViewAdapter = new WineGridViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);
			nWineGridViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineGridViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);

			onDataChange(true);
			curWineListInfo.setIsfirst(false);
		} else if (isListViewShowChanged == true) {
			isListViewShowChanged = false;
			wineListView.setAdapter(null);
			nWineGridViewAdapter = null;
			nWineGridViewAdapter = new WineGridViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);
			nWineGridViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineGridViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);
		} else if (curWineListInfo.isIsfirst() == true) {
			wineListView.setAdapter(null);
			nWineGridViewAdapter = null;
			nWineGridViewAdapter = new WineGridViewItemsAdapter(this,
					curWineListInfo.wineList, options, imageLoader);
			nWineGridViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineGridViewAdapter);
			wineListView.setHistoryListListener(this);
			wineListView.enablePullUp(true);
			// Passes false, so on a tab switch neither the page count nor the refresh date
			// changes.
			onDataChange(false);
			curWineListInfo.setIsfirst(false);
		} else {
			nWineGridViewAdapter.notifyDataSetChanged();
			onDataChange(true);
		}
	}

	@Override
	public void showWineDetails(WineListViewItem wineListViewItem) {
		// The detail screen's result comes back with request code 0, which onActivityResult does
		// not act on.
		Intent intent = new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", wineListViewItem);
		startActivityForResult(intent, 0);
	}

	private void onDataChange(boolean dorefresh) {
		// The indicators are stopped on every call; with dorefresh true the refresh date is
		// stamped and the page count advanced, otherwise the label shows the date already stored.
		this.wineListView.stopRefresh();
		this.wineListView.stopLoading();
		if (dorefresh) {
			curWineListInfo.setHaspagesdate();
			curWineListInfo.addHaspages();
		}
		wineListView.setRefreshTime(" " + curWineListInfo.getHaspagesdate());
	}

	@Override
	public void onRefresh() {
		// isinit makes the next response clear the cache, and page 1 is requested again.
		curWineListInfo.setIsinit(true);
		curWineListInfo.setHaspages(1);
		getWineListData();
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last counted one, appending to the current cache.
		getWineListData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a confirmed filter answer that carries data; a cancelled filter screen
		// changes nothing.
		if (requestCode == FILTER_QUEST_CODE && resultCode == RESULT_OK){
			if(data != null){
				// The filter answer replaces the query, category and filters; the sort tabs are
				// hidden for "OneSelect" but are not shown again here for other categories.
				queryCondition = (QueryCondition) data.getSerializableExtra("querycondition");	
				categoryType = data.getStringExtra("querycategory");
				readSubAndPriceType(data);
				if (wineListView != null)
					wineListView.enablePullUp(!"OneSelect".equals(categoryType));
				if ("OneSelect".equals(categoryType)) 
					radioGroup.setVisibility(View.GONE);
				mTextView.setText(queryCondition.getPageTitle());
				
				// Every sort's cache is emptied and reset to page 1 with isinit set, so later tab
				// switches fetch fresh filtered results; isfirst false makes the call below send a
				// request instead of showing a cache.
				wineListInfo_sales.clearWineListItem();
				wineListInfo_sales.setHaspages(1);
				wineListInfo_sales.setIsfirst(false);
				wineListInfo_sales.setIsinit(true);
				
				wineListInfo_price_up.clearWineListItem();
				wineListInfo_price_up.setHaspages(1);
				wineListInfo_price_up.setIsfirst(false);
				wineListInfo_price_up.setIsinit(true);
				
				wineListInfo_price_down.clearWineListItem();
				wineListInfo_price_down.setHaspages(1);
				wineListInfo_price_down.setIsfirst(false);
				wineListInfo_price_down.setIsinit(true);
				
				wineListInfo_popularity.clearWineListItem();
				wineListInfo_popularity.setHaspages(1);
				wineListInfo_popularity.setIsfirst(false);
				wineListInfo_popularity.setIsinit(true);
				
				wineListInfo_news.clearWineListItem();
				wineListInfo_news.setHaspages(1);
				wineListInfo_news.setIsfirst(false);
				wineListInfo_news.setIsinit(true);
				// the list is told its rows are gone, so the frames drawn before the answer show none
				if (nWineListViewAdapter != null) nWineListViewAdapter.notifyDataSetChanged();
				if (nWineGridViewAdapter != null) nWineGridViewAdapter.notifyDataSetChanged();
				
				// Fetches page 1 of the current sort with the new query.
				getWineListData();
			}
		}
	}

}
