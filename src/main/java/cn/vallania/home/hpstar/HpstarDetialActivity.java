/*
 * Shows the detail page of one item that arrives under the "oneinfo" extra. onCreate builds the
 * image options, reads that item, creates a single JSON handler, binds the views and sends a GET
 * to "/yungou/<itemId>". The handler's onSuccess tells replies apart by request URI: a detail
 * reply becomes a HpstarDetialItem that initData renders, and a "/yungou/buy" reply becomes a
 * toast. The buy button posts to "/yungou/buy" through that same handler after a confirm dialog,
 * and cancelling the loading dialog stops requests for this activity. Failures go to doError,
 * which sends error 20119 to the login screen.
 */
package cn.vallania.home.hpstar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class HpstarDetialActivity extends WineActivity {
	private ImageView one_item_image, one_item_value_image1;
	private TextView one_item_name, one_item_desc, one_item_buy_value, one_item_all_value, one_item_residue_value;
	private LinearLayout one_pic_content_layout, one_last_info_linear, one_all_record_layout, one_last_info_linear1;
	private LinearLayout one_last_info_linear2;
	private ImageView one_last_info_image;
	private TextView one_last_info_username, one_last_info_province, one_last_info_win_date, one_last_info_buy_date;
	private TextView one_last_info_win_number, one_last_info_last3dNumber, one_last_info_lastFormula, one_last_info_lastOneNumber;
	Button one_buy_now;
	private HpstarDetialItem oneDetialItem;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	/**
	 * One Intent is shared by both navigation clicks in onClick; each click resets its target
	 * class and overwrites the "oneinfo" extra before starting it.
	 */
	private Intent intent = new Intent();
	private HpstarListViewItem oneItem;
	private boolean isTest = false;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	
	/**
	 * Path of the detail request. onSuccess matches the request URI against it, so it must be set
	 * before the GET in onCreate is sent.
	 */
	private String itemurl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_one_detial_activity_layout);

		// Every image loaded here shows image_holder while loading, for an empty URI and on
		// failure, and is cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_holder).showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder)
				.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		
		// The starting intent must carry a HpstarListViewItem under "oneinfo". Its id builds
		// itemurl, and it is also sent with a purchase and forwarded to the web view and buy list
		// screens.
		oneItem = (HpstarListViewItem) getIntent().getSerializableExtra("oneinfo");
		
		// The handler must exist before the GET below is sent. initHttpHandler also attaches the
		// cancel listener to the loading dialog.
		initHttpHandler();
		
		initView();
		
		itemurl = "/yungou/" + oneItem.getItemId();
		// The reply arrives later on the shared handler, which rebuilds oneDetialItem and calls
		// initData.
		WineHttpService.get(itemurl, null, jsonHttpResponseHandler);
	}

	/**
	 * Renders oneDetialItem into the views bound by initView, so it may only run after initView
	 * and after oneDetialItem is set.
	 */
	private void initData() {
		if (isTest) {
			String itemId = "1";
			String itemName = "(第三期)拿破仑特技干邑白兰地";
			int value = 320000;
			int allcount = 320000;
			int buycount = 250000;
			String picUri = "http://img.wineshop.example/20140901-0845597432.jpg";
			String itemType = "1";
			String desc = "拿破仑特技干邑白兰地产于法国干邑区名酿其中文名称之所以称之为拿破仑，皆因其创始人与拿破仑很熟悉。";
			String lastWinner = "13900000000";
			String lastWinnerPicUri = "http://img.wineshop.example/20140901-0845597432.jpg";
			String lastWinnerProvince = "浙江省";
			String lastWinDate = "2014-09-09 12:12:12";
			String lastBuyDate = "2014-09-01 12:12:12";
			String lastWinNunber = "12345678";
			String last3dNumber = "234";
			String lastFormula = "(789+999999)%120+1=15";
			String lastOneNumber = "15";
			int lastOneIsEnd = 2; // 0:未开始 1:开始 2:结束
			
			oneDetialItem = new HpstarDetialItem(itemId, itemName, value, allcount, buycount, picUri, itemType, desc, lastWinner, lastWinnerPicUri, lastWinnerProvince,
					lastWinDate, lastBuyDate, lastWinNunber, last3dNumber, lastFormula, lastOneNumber, lastOneIsEnd);
		}

		imageLoader.displayImage(oneDetialItem.getPicUri(), one_item_image, options);
		one_item_name.setText(oneDetialItem.getItemName());
		one_item_desc.setText(oneDetialItem.getDesc());
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		
		ViewGroup.LayoutParams params = one_item_value_image1.getLayoutParams();
		// The bar's width is the bought share of the screen width. With 1080 px, 250000 bought and
		// 320000 needed, 1080 × 0.78125 = 843.75, which is truncated to 843 px. The ratio is
		// computed in double so integer division does not collapse it to 0.
		params.width = (int) (width * (oneDetialItem.getBuycount() * 1.0 / (oneDetialItem.getAllcount() * 1.0)));
		one_item_value_image1.setLayoutParams(params);

		one_item_buy_value.setText("" + oneDetialItem.getBuycount());
		one_item_all_value.setText("" + oneDetialItem.getAllcount());
		
		// The remaining count is needed minus bought: 320000 − 250000 shows 70000.
		one_item_residue_value.setText("" + (oneDetialItem.getAllcount() - oneDetialItem.getBuycount()));
		
		// The previous round's state picks the sections. 0 hides all three info layouts. 1 hides
		// the first two and leaves linear2 shown. 2 hides linear2 and fills in the winner details.
		// Any other value hides nothing and fills nothing.
		if (oneDetialItem.getLastOneIsEnd() == 0) {
			one_last_info_linear.setVisibility(View.GONE);
			one_last_info_linear1.setVisibility(View.GONE);
			one_last_info_linear2.setVisibility(View.GONE);
		}
		else if (oneDetialItem.getLastOneIsEnd() == 1) {
			one_last_info_linear.setVisibility(View.GONE);
			one_last_info_linear1.setVisibility(View.GONE);
		}
		else if (oneDetialItem.getLastOneIsEnd() == 2) {
			one_last_info_linear2.setVisibility(View.GONE);
			imageLoader.displayImage(oneDetialItem.getLastWinnerPicUri(), one_last_info_image, options);
			one_last_info_username.setText(oneDetialItem.getLastWinner());
			// The province is wrapped in parentheses, so an absent province, parsed as an empty
			// string, shows as "()".
			one_last_info_province.setText("(" + oneDetialItem.getLastWinnerProvince() + ")");
			one_last_info_win_date.setText(oneDetialItem.getLastWinDate());
			one_last_info_buy_date.setText(oneDetialItem.getLastBuyDate());
			one_last_info_win_number.setText(oneDetialItem.getLastWinNunber());
			one_last_info_last3dNumber.setText(oneDetialItem.getLast3dNumber());
			one_last_info_lastFormula.setText(oneDetialItem.getLastFormula());
			one_last_info_lastOneNumber.setText(oneDetialItem.getLastOneNumber());
		}
	}

	private void initView() {
		// These are inherited header views. This hides the down button and sets the title.
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.query_wine_detial_title);
		
		one_item_image = (ImageView)findViewById(R.id.one_item_image);
		one_item_name = (TextView)findViewById(R.id.one_item_name);
		one_item_desc = (TextView)findViewById(R.id.one_item_desc);
		one_item_value_image1 = (ImageView)findViewById(R.id.one_item_value_image1);
		one_item_buy_value = (TextView)findViewById(R.id.one_item_buy_value);
		one_item_all_value = (TextView)findViewById(R.id.one_item_all_value);
		one_item_residue_value = (TextView)findViewById(R.id.one_item_residue_value);
		one_pic_content_layout = (LinearLayout)findViewById(R.id.one_pic_content_layout);
		// Both layouts and the buy button send their clicks to this activity's onClick, which
		// tells them apart by identity.
		one_pic_content_layout.setOnClickListener(this);
		one_all_record_layout = (LinearLayout)findViewById(R.id.one_all_record_layout);
		one_all_record_layout.setOnClickListener(this);
		one_last_info_image = (ImageView)findViewById(R.id.one_last_info_image);
		one_last_info_username = (TextView)findViewById(R.id.one_last_info_username);
		one_last_info_province = (TextView)findViewById(R.id.one_last_info_province);
		one_last_info_win_date = (TextView)findViewById(R.id.one_last_info_win_date);
		one_last_info_buy_date = (TextView)findViewById(R.id.one_last_info_buy_date);
		one_last_info_win_number = (TextView)findViewById(R.id.one_last_info_win_number);
		one_last_info_last3dNumber = (TextView)findViewById(R.id.one_last_info_last3dNumber);
		one_last_info_lastFormula = (TextView)findViewById(R.id.one_last_info_lastFormula);
		one_last_info_lastOneNumber = (TextView)findViewById(R.id.one_last_info_lastOneNumber);
		one_last_info_linear = (LinearLayout)findViewById(R.id.one_last_info_linear);
		one_last_info_linear1 = (LinearLayout)findViewById(R.id.one_last_info_linear1);
		one_last_info_linear2 = (LinearLayout)findViewById(R.id.one_last_info_linear2);
		
		one_buy_now = (Button)findViewById(R.id.one_buy_now);
		one_buy_now.setOnClickListener(this);
	}
	
	private void initHttpHandler() {
		// One handler serves both the detail GET and the buy POST, so the branch below is chosen
		// by the request URI.
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// When isExist() reports false, the reply is dropped before any view or progress
				// change.
				if (!isExist()) {
					return;
				}
				HpstarDetialActivity.this.hideProgress();
				
				try {
					String url = getRequestURI().toString();
					// The detail path is tested first. A URI matching neither branch is ignored
					// apart from hiding progress.
					if (url.contains(itemurl)) {
						// "info" and its id, name, price, totalperson, hasperson and img are
						// required. Any missing key throws JSONException, which is caught below,
						// and the page stays unfilled. Only "desc" is optional; it defaults to an
						// empty string.
						JSONObject resultObject = response.getJSONObject("info");
						String itemId = resultObject.getString("id");
						String itemName = resultObject.getString("name");
						int value = resultObject.getInt("price");
						int allcount = resultObject.getInt("totalperson");
						int buycount = resultObject.getInt("hasperson");
						String picUri = resultObject.getString("img");
						String itemType = "1";
						String desc = "";
						if (resultObject.has("desc")) {
							desc = resultObject.getString("desc");
						}
						
						// "prev" itself and its "state" are required. Each other field falls back
						// to an empty string when absent.
						JSONObject resultObject1 = response.getJSONObject("prev");
						
						String lastWinner = "";
						if (resultObject1.has("username")) {
							lastWinner = resultObject1.getString("username");
						}						
						String lastWinnerPicUri = "";
						if (resultObject1.has("userpic")) {
							lastWinnerPicUri = resultObject1.getString("userpic");
						}
						String lastWinnerProvince = "";
						if (resultObject1.has("province")) {
							lastWinnerProvince = resultObject1.getString("province");
						}
						String lastWinDate = "";
						if (resultObject1.has("announcetime")) {
							lastWinDate = resultObject1.getString("announcetime");
						}
						String lastBuyDate = "";
						if (resultObject1.has("buydate")) {
							lastBuyDate = resultObject1.getString("buydate");
						}
						String lastWinNunber = "";
						if (resultObject1.has("winnunber")) {
							lastWinNunber = resultObject1.getString("winnunber");
						}
						String last3dNumber = "";
						if (resultObject1.has("3dnumber")) {
							last3dNumber = resultObject1.getString("3dnumber");
						}
						String lastFormula = "";
						if (resultObject1.has("formula")) {
							lastFormula = resultObject1.getString("formula");
						}
						String lastOneNumber = "";
						if (resultObject1.has("lucycode")) {
							lastOneNumber = resultObject1.getString("lucycode");
						}
						int lastOneIsEnd = resultObject1.getInt("state"); // 0:未开始 1:开始 2:结束
						
						oneDetialItem = new HpstarDetialItem(itemId, itemName, value, allcount, buycount, picUri, itemType, desc, lastWinner, lastWinnerPicUri, lastWinnerProvince, lastWinDate, lastBuyDate, lastWinNunber, last3dNumber, lastFormula, lastOneNumber, lastOneIsEnd);
						
						// Rendering happens only here, after the object is rebuilt, so each detail
						// reply refreshes the whole page.
						initData();						
					}
					else if (url.contains("/yungou/buy")) {
						// The buy reply's "mess" text is shown as it is. Without "mess", the
						// JSONException is caught and no toast appears.
						String mess = response.getString("mess");
						WineUtil.showToast(mess);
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
				// Error handling runs before progress is hidden. For 20119, doError has already
				// finished this activity by then.
				HpstarDetialActivity.this.doError(errorCode, errorMsg);
				HpstarDetialActivity.this.hideProgress();
			}
		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog stops requests tied to this activity.
				WineHttpService.stop(HpstarDetialActivity.this, true);
			}
		};
		// The listener is attached once, so it applies to later displays of this loading dialog,
		// including during buy requests.
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	/**
	 * A null errorCode shows nothing.
	 */
	public void doError(String errorCode, String errorMsg) {
		if (errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch (error) {
			// Clears the stored login, opens LoginActivity with "isLogin" true, finishes this
			// screen and shows the reload hint. Every other code only shows the generic IO error
			// toast.
			case 20119: // login session expired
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * super.onClick runs first for the inherited header buttons. The clicked view is then matched
	 * by identity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == one_pic_content_layout){
			intent.setClass(this, HpstarWebViewActivity.class);
			intent.putExtra("oneinfo", oneItem);
			startActivity(intent);
		}else if(v == one_all_record_layout){
			intent.setClass(this, HpstarBuyListActivity.class);
			intent.putExtra("oneinfo", oneItem);
			startActivity(intent);
		}else if(v == one_buy_now){
			// Nothing is sent until the user confirms. The POST carries the item id and the
			// logged-in user's id, and its reply is handled by the "/yungou/buy" branch of
			// onSuccess.
			WineUtil.showDialog(this, "您确定要购买吗？", new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					showProgress();
					RequestParams params = new RequestParams();
					params.add("id", oneItem.getItemId());
					params.add("uid", LoginInformation.getInstance().getId());
			        WineHttpService.post("/yungou/buy", params, jsonHttpResponseHandler);
				}
			});
		}
	}
}
