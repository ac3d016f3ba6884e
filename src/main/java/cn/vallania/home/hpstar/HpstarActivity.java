/*
 * Shows the items that can be exchanged for stars, fetched from the server, and lets a logged-in
 * user exchange one. onCreate sets image options, builds one shared JSON handler, sets up the
 * bottom tabs, and then requests page 1 of the list. That one handler serves both the list GET and
 * the exchange POST, and picks its branch by the request URI: a list reply adds items and
 * refreshes the list, while an exchange reply shows the server's message. Tapping an item opens a
 * detail screen. Every forward and back navigation here replaces the default transition with slide
 * animations.
 */
package cn.vallania.home.hpstar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.HomeActivity;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HpstarActivity extends WineActivity implements HpstarGridViewAdapter.WineListViewInterface {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built in onCreate: the same placeholder image is used while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options = null;

	/**
	 * The adapter gets this list by reference. Each list reply appends to it and does not clear it
	 * first.
	 */
	private List<HpstarListViewItem> wineList = new ArrayList<HpstarListViewItem>();

	private ListView wineListView = null;

	private HpstarGridViewAdapter nWineListViewAdapter = null;

	private Intent intent = new Intent();

	/**
	 * Used for both endpoints, so onSuccess has to tell the replies apart by URI.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;

	private DialogInterface.OnCancelListener cancelListener;

	private RadioGroup radioGroup;

	/**
	 * 重写oncreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_activity_layout);
		// 定义图片显示参数
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder)
				.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		// Hides the base activity's title bar. This screen sets its own label in initView.
		mTitleLayout.setVisibility(View.GONE);
		// Must run before the GET below, because the handler is passed into that request. It also
		// attaches the cancel listener to the loading dialog.
		initHttpHandler();
		// initView must run first, because initWineListView uses wineListView when the reply
		// arrives.
		initView(); // 初始化View
		WineHttpService.get("/hpstar/list?page=1", null, jsonHttpResponseHandler);
	}

	private void initHttpHandler() {

		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Returns early when isExist() is false, before the progress dialog is hidden or
				// the list is touched.
				if (!isExist()) {
					return;
				}
				HpstarActivity.this.hideProgress();
				try {
					// The handler is shared, so the request URI decides whether this is a list
					// reply or an exchange reply.
					String url = this.getRequestURI().toString();
					if (url.contains("/hpstar/list")) {
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							String itemId = jsonObject.getString("id");
							String itemName = jsonObject.getString("name");
							int value = jsonObject.getInt("price");
							int allcount = jsonObject.getInt("hpstar");
							// The bought count always starts at 0. itemType is the item's position
							// within this reply, so the third entry gets "2".
							int buycount = 0;
							String itemType = i + "";
							String picUri = jsonObject.getString("img");
							HpstarListViewItem wineListViewItem = new HpstarListViewItem(itemId, itemName,
									value, allcount, buycount, picUri, itemType);
							wineList.add(wineListViewItem);
						}
						// A missing key throws JSONException, which skips the rest of the loop and
						// this refresh. Items added before it stay in wineList.
						initWineListView();
					} else if (url.contains("/hpstar/exchange")) {
						// An exchange reply only shows its "mess" text. The list is not reloaded.
						WineUtil.showToast(response.getString("mess"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (!isExist()) {
					return;
				}
				// errorCode and errorMsg are fields of the handler, read after super.onFailure has
				// run.
				HpstarActivity.this.doError(errorCode, errorMsg);
				HpstarActivity.this.hideProgress();
			}
		};
		// Cancelling the loading dialog stops this activity's requests through
		// WineHttpService.stop.
		cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(HpstarActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * A null code does nothing, and a non-numeric code makes parseInt throw. Code 20119 clears the
	 * stored login, opens LoginActivity with isLogin set to true, and closes this screen. Any
	 * other code shows the generic I/O toast.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
			{
				WineUtil.clearLoginInformation();
				Intent intent = new Intent();
				intent.setClass(HpstarActivity.this, LoginActivity.class);
				intent.putExtra("isLogin", true);
				startActivity(intent);
				HpstarActivity.this.finish();
				WineUtil.showToast(R.string.reload_hint);
			}
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化页面View
	 */
	private void initView() {

		wineListView = (ListView) findViewById(R.id.one_listView); // 初始化wineListView
		radioGroup = (RadioGroup) findViewById(R.id.home_tabs); // 初始化底部栏，为其设置状态改变事件监听
		HomeActivity.homeMenusShowType(this);
		// Checks the fourth tab (index 3) before the listener is attached, so this first check
		// does not trigger homeMenusClick.
		radioGroup.check(radioGroup.getChildAt(3).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked view id into its child index. The 3 passed below is this
				// screen's own tab index.
				int checkindex = group.indexOfChild(findViewById(checkedId));
				HomeActivity.homeMenusClick(HpstarActivity.this, radioGroup, checkindex, 3);

			}
		});
		((TextView) findViewById(R.id.login_partner_label_textview)).setText("欢乐星兑换");
	}

	/**
	 * 初始化WS ListView
	 */
	private void initWineListView() {

		// 设置ListView长度
		DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics(); // 获得屏幕信息
		ViewGroup.LayoutParams params = wineListView.getLayoutParams();
		// The height assumes two items per row. For example, 5 items give ceil(2.5) = 3 rows,
		// which at density 2 is 376.5 × 2 × 3 = 2259 px. The int cast truncates any fraction.
		int icount = (int) Math.ceil(wineList.size() * 1.0 / 2);
		params.height = (int) (376.5 * dm.density * icount);
		wineListView.setLayoutParams(params);

		// The first reply creates the adapter and registers this activity for item callbacks.
		// Later replies only notify it.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new HpstarGridViewAdapter(this, wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showWineDetails(HpstarListViewItem listViewItem) {
		// The item travels as the "oneinfo" extra, with request code 0.
		Intent intent = new Intent(HpstarActivity.this, HpstarDetialActivity.class);
		intent.putExtra("oneinfo", listViewItem);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Forward navigation slides the new screen in from the right.
		this.overridePendingTransition(R.anim.new_dync_in_from_right1, R.anim.new_dync_out_to_left1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.new_dync_in_from_right1, R.anim.new_dync_out_to_left1);
	}

	/**
	 * activity 跳入跳出动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Leaving reverses the animation, sliding in from the left.
		this.overridePendingTransition(R.anim.new_dync_in_from_left1, R.anim.new_dync_out_to_right1);
	}

	@Override
	public void buyOneNow(final HpstarListViewItem wineListViewItem) {
		// With no stored user id, the user is sent to login instead. The exchange is not retried
		// afterwards.
		if (LoginInformation.getInstance().getId() == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("isLogin", true);
			startActivity(intent);
		} else {
			WineUtil.showDialog(this, "您确定要兑换吗？", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The POST carries the item id and user id. Its reply reaches the shared
					// handler, which matches "/hpstar/exchange" in the URI.
					showProgress();
					RequestParams params = new RequestParams();
					params.add("id", wineListViewItem.getItemId());
					params.add("uid", LoginInformation.getInstance().getId());
					Log.e(wineListViewItem.getItemId(), LoginInformation.getInstance().getId());
					WineHttpService.post("/hpstar/exchange", params, jsonHttpResponseHandler);
				}
			});
		}
	}
}
