/*
 * Shows the first page of a list of purchasable items and lets the user open an item's details or
 * buy it after confirming. onCreate builds one shared JSON handler before sending the list GET.
 * The handler's onSuccess branches on the request path. List rows are appended to wineList, which
 * the adapter reads by reference. Buy results are shown as a toast. Failures go through doError,
 * and error code 20119 clears the login and moves to LoginActivity. Every startActivity,
 * startActivityForResult and finish call from here plays a horizontal slide animation.
 */
package cn.vallania.home.one;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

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

/**
 * The adapter calls back into showWineDetails and buyOneNow through the WineListViewInterface set
 * in initWineListView.
 */
public class OneActivity extends WineActivity implements OneGridViewAdapter.WineListViewInterface {
	private RadioGroup radioGroup;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	/**
	 * This same list object is handed to the adapter, so rows appended by the handler appear after
	 * notifyDataSetChanged without passing a new list.
	 */
	private List<OneListViewItem> wineList = new ArrayList<OneListViewItem>();
	private ListView wineListView = null;
	private OneGridViewAdapter nWineListViewAdapter = null;
	private Intent intent = new Intent();
	/**
	 * One handler serves both the list GET and the buy POST; onSuccess tells them apart by request
	 * path.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_activity_layout);
		// The same placeholder is used while loading, for an empty URI and on failure, and images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder)
				.showImageOnFail(R.drawable.image_holder).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		mTitleLayout.setVisibility(View.GONE);
		// This must run before the GET below, which passes jsonHttpResponseHandler, and it also
		// attaches the cancel listener to the loading dialog.
		initHttpHandler();
		initView();
		// Only page 1 is requested; its rows arrive in the "/yungou/list" branch of onSuccess.
		WineHttpService.get("/yungou/list?page=1", null, jsonHttpResponseHandler);

	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// All UI work is skipped when isExist() is false, so a late response does not
				// touch views of an activity that is gone.
				if (isExist()) {
					hideProgress();
					try {
						String url = this.getRequestURI().toString();
						if (url.contains("/yungou/list")) {
							JSONArray list = response.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String itemId = jsonObject.getString("id");
								String itemName = jsonObject
										.getString("name");
								int value = jsonObject.getInt("price");
								int allcount = jsonObject
										.getInt("totalperson");
								int buycount = jsonObject.getInt("hasperson");
								// The row's index as text; for example, the third row gets "2".
								String itemType = "" + i;
								String picUri = jsonObject.getString("img");
								wineList.add(new OneListViewItem(itemId,
										itemName, value, allcount, buycount,
										picUri, itemType));
							}
							// This is reached only after every row parses; a JSONException partway
							// through skips it and leaves the rows added so far unshown.
							initWineListView();
						} else if (url.contains("/yungou/buy")) {
							// 已购买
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
					// Uses the errorCode and errorMsg fields of the base handler, which this code
					// reads after super.onFailure has run.
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}
		};
		// Cancelling the loading dialog stops this activity's pending requests.
		cancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(OneActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	/**
	 * Does nothing for a null code. A code that is not numeric makes parseInt throw
	 * NumberFormatException. 20119 clears the login information and sends the user to
	 * LoginActivity with isLogin=true, then closes this screen. Any other code shows a generic I/O
	 * error toast.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				// token过期或未登录
				WineUtil.clearLoginInformation();
				Intent intent = new Intent();
				intent.setClass(OneActivity.this, LoginActivity.class);
				intent.putExtra("isLogin", true);
				// This goes through the overridden startActivity, so the slide animation plays,
				// and finish then closes this screen behind the login page.
				startActivity(intent);
				finish();
				WineUtil.showToast(R.string.reload_hint);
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

	private void initView() {
		wineListView = (ListView) findViewById(R.id.one_listView);
		radioGroup = (RadioGroup) findViewById(R.id.home_tabs);
		HomeActivity.homeMenusShowType(OneActivity.this);
		// Selecting the fourth tab before the listener is attached keeps this initial check from
		// calling homeMenusClick.
		radioGroup.check(radioGroup.getChildAt(3).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked view id into its position among the group's children.
				int checkindex = group.indexOfChild(OneActivity.this
						.findViewById(checkedId));
				HomeActivity.homeMenusClick(OneActivity.this, radioGroup, checkindex, 4);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initWineListView() {

		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		ViewGroup.LayoutParams params = wineListView.getLayoutParams();
		// Two items per row, rounded up. With 5 items, ceil(2.5) = 3 rows, and at density 2.0 the
		// height is (int)(376.5 × 2.0 × 3) = 2259 px.
		int icount = (int) Math.ceil(wineList.size() * 1.0 / 2);
		params.height = (int) (376.5 * dm.density * icount);
		wineListView.setLayoutParams(params);
		// The adapter is created once over wineList; later calls only refresh it.
		if (nWineListViewAdapter == null) {
			nWineListViewAdapter = new OneGridViewAdapter(OneActivity.this,
					wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
		} else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showWineDetails(OneListViewItem listViewItem) {
		// The item travels under the "oneinfo" key, the same key OneBuyListActivity reads; request
		// code 0 goes through the animated startActivityForResult below.
		Intent intent = new Intent(this, OneDetialActivity.class);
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
		// Because it overrides startActivity, every launch from this activity gets this animation,
		// including the login redirect in doError.
		overridePendingTransition(R.anim.new_dync_in_from_right1,
				R.anim.new_dync_out_to_left1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.new_dync_in_from_right1,
				R.anim.new_dync_out_to_left1);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.new_dync_in_from_left1,
				R.anim.new_dync_out_to_right1);
	}

	@Override
	public void buyOneNow(final OneListViewItem wineListViewItem1) {
		// Nothing is sent until the user confirms in the dialog.
		WineUtil.showDialog(this, "您确定要购买吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog shown here is hidden again by onSuccess or onFailure of the
				// shared handler.
				showProgress();
				RequestParams params = new RequestParams();
				params.add("id", wineListViewItem1.getItemId()); // 商品编号
				params.add("uid", LoginInformation.getInstance().getId());
				// The reply reaches the "/yungou/buy" branch of onSuccess, which toasts the
				// server's "mess" field.
				WineHttpService.post("/yungou/buy", params,
						jsonHttpResponseHandler);
			}
		});
	}
}
