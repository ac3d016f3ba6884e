/*
 * Lists the buyers of one item, which arrives as the "oneinfo" extra. onCreate builds the JSON
 * handler and then calls initView, which triggers getBuyListData. Each object in the response's
 * "list" array becomes a OneBuyListItem carrying the parent item's id. The list adapter is created
 * on the first batch and only refreshed after that. Pending requests are stopped when the dialog
 * is cancelled or the activity is destroyed.
 */
package cn.vallania.home.one;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OneBuyListActivity extends WineActivity {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	/**
	 * Shared by reference with OneBuyListAdapter, so rows appended here show up after
	 * notifyDataSetChanged.
	 */
	private List<OneBuyListItem> buyList = new ArrayList<OneBuyListItem>();
	private ListView buyListView = null;
	private OneBuyListAdapter nWineListViewAdapter = null;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private OneListViewItem oneItem;
	/**
	 * When false, getBuyListData fetches from the server instead of building sample rows.
	 */
	private boolean istest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder user avatar for loading, empty-URI and failed images.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.setting_1_user)
				.showImageForEmptyUri(R.drawable.setting_1_user)
				.showImageOnFail(R.drawable.setting_1_user).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		baseSetContentView(R.layout.home_one_buylist_activity_layout);
		// "oneinfo" must be present. Its item id builds the request path and fills every row, so a
		// missing extra throws in getBuyListData.
		oneItem=(OneListViewItem) this.getIntent().getSerializableExtra("oneinfo");
		// Must run before initView, because initView calls getBuyListData, which passes
		// jsonHttpResponseHandler to the GET.
		initHttpHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's requests before teardown, so no response arrives for a destroyed
		// screen.
		WineHttpService.stop(OneBuyListActivity.this, true);
		super.onDestroy();
	}

	private void initView() {
		// Hides the inherited down button and sets the inherited title text.
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.one_buy_list_title);
		buyListView = (ListView) findViewById(R.id.one_buy_listView);
		getBuyListData();
	}

	@SuppressWarnings("unchecked")
	private void initBuyListView() {
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new OneBuyListAdapter(
					OneBuyListActivity.this, buyList, options, imageLoader);
			buyListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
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
					try {
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							// Each row takes the id of the item passed in, not an id from the
							// JSON.
							String itemId = OneBuyListActivity.this.oneItem.getItemId();
							int buycount = jsonObject.getInt("persons");
							String buyDate = jsonObject
									.getString("creationtime");
							String userName = jsonObject.getString("username");
							// userUri and province are optional in the response and default to an
							// empty string. The adapter then shows "()" for an empty province.
							String userUri = "";
							if (jsonObject.has("userUri")) {
								userUri = jsonObject.getString("userUri");
							}
							String s="";
							if(jsonObject.has("province")){
								s=jsonObject.getString("province");
							}
							OneBuyListItem buyItem = new OneBuyListItem(
									itemId, buycount, buyDate, userName,
									userUri,s);
							buyList.add(buyItem);
						}
						initBuyListView();
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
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
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(OneBuyListActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			// Code 20119 is ignored here, with no toast and no redirect; any other numeric code
			// shows the generic I/O error toast.
			case 20119:
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	// Loads the buyer list; with istest set, fills in local sample entries instead
	private void getBuyListData() {

		if (istest) {
			// Builds five sample rows with ids "0" to "4" and buy counts 0 to 4.
			for (int i = 0; i < 5; i++) {
				String itemId = "" + i;
				int buycount = i;
				String buyDate = "2013-12-12 12:12:12";
				String userName = "测试用户";
				String userUri = "";

				String userProvince = "浙江省";

				OneBuyListItem buyItem = new OneBuyListItem(itemId,
						buycount, buyDate, userName, userUri, userProvince);
				buyList.add(buyItem);
			}
			initBuyListView();
		} else {
			RequestParams params = new RequestParams();
			params.add("itemId", oneItem.getItemId());
			// The item id is built into the path, and only page 1 is requested.
			WineHttpService.get("/yungou/buylist/"+oneItem.getItemId()+"?page=1", null, jsonHttpResponseHandler);
		}
	}
}
