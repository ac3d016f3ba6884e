/*
 * Shows the purchase records of one item, which arrives in the intent as "oneinfo". onCreate reads
 * that item, builds the handler, and then initView requests the records, so the item must be read
 * before initView runs. On success, each record becomes a HpstarBuyListItem in buyList, which the
 * adapter displays. Because istest is false, records always come from the network; if it were
 * true, five fixed sample entries would be used. Pending requests stop when the screen is
 * destroyed or the loading dialog is cancelled.
 */
package cn.vallania.home.hpstar;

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

public class HpstarBuyListActivity extends WineActivity {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = null;

	private List<HpstarBuyListItem> buyList = new ArrayList<HpstarBuyListItem>();

	private ListView buyListView = null;

	private HpstarBuyListAdapter nWineListViewAdapter = null;

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;

	/**
	 * Its id is used both in the request path and as the itemId of every record.
	 */
	private HpstarListViewItem oneItem;

	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Always false here, so getBuyListData always takes the network branch.
	 */
	private boolean istest = false;

	/**
	 * 重写OnCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 初始化方法
		super.onCreate(savedInstanceState);// 调用父类方法
		// 定义图片显示参数
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.setting_1_user)
				.showImageForEmptyUri(R.drawable.setting_1_user).showImageOnFail(R.drawable.setting_1_user)
				.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		baseSetContentView(R.layout.home_one_buylist_activity_layout);

		// Must come before initView, which reads oneItem's id. If the extra is missing, oneItem is
		// null and that read fails.
		oneItem = (HpstarListViewItem) this.getIntent().getSerializableExtra("oneinfo");
		initHttpHandler();
		initView(); // 初始化View
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before the base teardown runs.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	/**
	 * 初始化页面View
	 */
	private void initView() {
		// Hides the base title bar's down button and sets the screen title.
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.one_buy_list_title);

		buyListView = (ListView) findViewById(R.id.one_buy_listView); // 初始化购买记录列表
		getBuyListData();
	}

	/**
	 * 初始化WS ListView
	 */
	private void initBuyListView() {
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new HpstarBuyListAdapter(this, buyList, options, imageLoader);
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
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Returns early when isExist() is false, leaving buyList unchanged.
				if (!isExist()) {
					return;
				}

				try {
					JSONArray list = response.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObject = list.getJSONObject(i);
						String itemId;
						int value;
						String buyDate;
						String userName;
						String userUri = "";
						String userProvince = "";

						// The id comes from the item in the intent, not from the reply.
						itemId = oneItem.getItemId();
						// The "persons" value becomes the count shown in each row.
						value = jsonObject.getInt("persons");
						buyDate = jsonObject.getString("creationtime");
						userName = jsonObject.getString("username");
						// userUri and province are optional keys and stay as empty strings when
						// absent.
						if (jsonObject.has("userUri")) {
							userUri = jsonObject.getString("userUri");
						}
						if (jsonObject.has("province")) {
							userProvince = jsonObject.getString("province");
						}

						HpstarBuyListItem buyItem = new HpstarBuyListItem(itemId, value, buyDate, userName,
								userUri, userProvince);
						buyList.add(buyItem);
					}
					initBuyListView();
				} catch (Exception e) {
					HpstarBuyListActivity.this.hideProgress();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (!isExist()) {
					return;
				}
				HpstarBuyListActivity.this.doError(errorCode, errorMsg);
				HpstarBuyListActivity.this.hideProgress();
			}
		};

		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(HpstarBuyListActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * A null code is ignored. Code 20119 does nothing on this screen, and any other code shows the
	 * generic I/O toast.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
			{

			}
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	private void getBuyListData() {// 初始化方法
		if (istest) {
			for (int i = 0; i < 5; ++i) {
				// 生成测试数据
				String itemId;
				int value;
				String buyDate;
				String userName;
				String userUri;
				String userProvince;

				itemId = "" + i;
				value = i;
				buyDate = "2013-12-12 12:12:12";
				userName = "张三";
				userUri = "";
				userProvince = "浙江省";

				HpstarBuyListItem buyItem = new HpstarBuyListItem(itemId, value, buyDate, userName, userUri,
						userProvince);
				buyList.add(buyItem);
			}
			initBuyListView();
		} else {
			RequestParams params = new RequestParams();
			params.add("itemId", oneItem.getItemId());
			// The item id goes into the path, and only page 1 is requested.
			WineHttpService.get("/yungou/buylist/" + oneItem.getItemId() + "?page=1", null, jsonHttpResponseHandler);
		}
	}
}
