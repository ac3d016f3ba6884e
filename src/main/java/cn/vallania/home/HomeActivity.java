/*
 * Builds the app's home screen and keeps it filled from several independent server calls. onCreate
 * starts an update check, then fires five loads: the hotline text, the top ad pages (whose success
 * then fetches the bottom product list), the news slider and the three-person famous strip. The
 * hotline, ad and product calls go through WineHttpService with callbacks. The news and famous
 * calls run a blocking HttpGet on a plain thread and post the result as a Message to a
 * weak-referencing Handler, which fills the views on the main thread. Taps on ads, tiles, tabs and
 * list rows open other screens, and every launch and finish here uses slide animations.
 */
package cn.vallania.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.ad.AdActivity;
import cn.vallania.ad.PromotionActivity;
import cn.vallania.adapter.TransformerAdapter;
import cn.vallania.category.CategoryActivity;
import cn.vallania.celebrity.CelebrityWineActivity;
import cn.vallania.celebrity.Famous;
import cn.vallania.celebrity.FamousResponse;
import cn.vallania.celebrity.FamousViewActivity;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.component.PageFlipperControl;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.entity.SubscribeResponse;
import cn.vallania.gift.GiftDetailActivity;
import cn.vallania.gift.GiftListActivity;
import cn.vallania.home.red.RedActivity;
import cn.vallania.location.StoreLocationActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.query.QueryActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.setting.SelfInfoActivity;
import cn.vallania.setting.SettingAbortActivity;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.subscription.SubscriptionsDetailViewActivity;
import cn.vallania.wnim.WineNimMainActivity;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目首页
 * 
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends WineActivity implements HomeGridViewAdapter.GridViewItemInterface,
		View.OnClickListener, PageFlipperControl.PageClickInterface, BaseSliderView.OnSliderClickListener,
		ViewPagerEx.OnPageChangeListener {

	/**
	 * Pages for the top ad flipper, rebuilt by initTopImages with one inflated view per entry of
	 * homeTopList.
	 */
	private List<View> views;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Path of the top ad request; the shared response handler also checks the request URI against
	 * this string to recognise the response.
	 */
	private String adtop = "/ad/1";
	/**
	 * Logged-in user id as a number, or 0 when the login id is empty; inserted into the news and
	 * famous query strings.
	 */
	int uid = 0;

	/**
	 * Top ad entries in server order; a page's index here equals its view tag and the position
	 * later passed to doPageClick.
	 */
	private List<HomeGridViewItem> homeTopList = new ArrayList<HomeGridViewItem>();
	private HomeGridViewAdapter nGridViewAdapter = null;
	/**
	 * Flat product list filled by parseProductData; the grid adapter holds this same list, so
	 * notifyDataSetChanged shows appended items.
	 */
	private List<HomeProductItem> homeGridViewItemList = new ArrayList<HomeProductItem>();
	/**
	 * Created once, on the first successful top ad load.
	 */
	private PageFlipperControl pageFlipperAdapter = null;
	private RadioGroup radioGroup;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long firstClick = 0;
	/**
	 * Activity-wide intent reused by several click handlers through setClass before each start.
	 */
	private Intent intent = new Intent();
	/**
	 * Both handlers are created in onCreate before their threads start, because each thread
	 * obtains its Message from them.
	 */
	SubscribeHandler subHandler;
	FamousHandler handler;
	/**
	 * News entries from the last successful subscription response, set by SubscribeHandler.
	 */
	private List<HomeNewsItem> mHomeNewsItems;
    private SliderLayout slider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(getApplicationContext());
		baseSetContentView(R.layout.home_activity_layout);

		options = WineApplication.getDefaultOptionsBuilder().build();
		// Example: login id "15" gives uid 15; an empty id gives 0.
		uid = !TextUtils.isEmpty(LoginInformation.getInstance().getId()) ? Integer.parseInt(LoginInformation.getInstance().getId()):0;
		// Must run before getTopImages, which passes jsonHttpResponseHandler to the request; it
		// also attaches the cancel listener to the loading dialog.
		initHttpHandler();
		handler = new FamousHandler(this);
		subHandler = new SubscribeHandler(this);
		getPhone();
		// Sets the slider field that SubscribeHandler fills when its message arrives.
		initViews();
		getTopImages();
		getSubscription();
		getFamous();
	}
	/**
	 * Asks the server for the hotline text and shows it on the call button when res is 1; failures
	 * only print a stack trace.
	 */
	private void getPhone(){
		WineHttpService.get2("/static/phone", null,new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(isExist()){
					try {
						// res is read as any JSON value and parsed from its string form, so both 1
						// and "1" count as success.
						int res = Integer.parseInt(response.get("res").toString());
						if(res == 1){
							TextView tx = (TextView) HomeActivity.this.findViewById(R.id.call_btn);
							// Only the label changes; tapping call_btn still dials the number from
							// the string resource.
							tx.setText(response.getString("key"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Fetches the top news for the slider on a background thread. Exactly one Message is sent from
	 * the finally block: arg1 1 with the response body on HTTP 200, otherwise arg1 0 with an error
	 * text.
	 */
	private void getSubscription()
	{
		Thread thread = new Thread(){
			public void run(){
				// The Message comes from subHandler, so it is handled on the thread that created
				// the handler, the main thread here.
				Message message = subHandler.obtainMessage();
				String apiUrl = cn.vallania.common.http.WineURL.kBaseURL;
				// Example: uid 0 gives "/news/top/?uid=0" appended to the base URL.
				String param = String.format("/news/top/?uid=%s", uid);
				HttpGet hg = new HttpGet(apiUrl + param);
				HttpClient httpClient = new DefaultHttpClient();
				try{
					HttpResponse httpresp = httpClient.execute(hg);
					String result = EntityUtils.toString(httpresp.getEntity(),
							"utf-8");
					Log.i("HomeActivity", "resCode = "
							+ httpresp.getStatusLine().getStatusCode()); // 获取响应码
					Log.i("HomeActivity", "result = " + result); // 打印响应内容
					// Only status 200 counts as success; any other status sends arg1 0, which
					// SubscribeHandler ignores.
					if (httpresp.getStatusLine().getStatusCode() == 200) {
						message.arg1 = 1;
						message.obj = result;
					} else {
						message.arg1 = 0;
						message.obj = "网络错误!"+httpresp.getStatusLine().getStatusCode();
					}
				} catch (ClientProtocolException e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
					e.printStackTrace();
				} catch (IOException e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
					e.printStackTrace();
				} catch (Exception e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
				}finally{
					// Sent in finally so the handler gets a reply even after an exception; the
					// client is then shut down to free its connections.
					subHandler.sendMessage(message);
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		thread.start();
	}
	/**
	 * Same thread-and-Message pattern as getSubscription, but asks for the first page of three
	 * people sorted by care descending and replies to the famous handler.
	 */
	private void getFamous()
	{
		Thread thread = new Thread(){
			public void run(){
				Message message = handler.obtainMessage();
				List<BasicNameValuePair> params=new LinkedList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("pagesize","3"));
				params.add(new BasicNameValuePair("pageindex",String.valueOf(1)));
				params.add(new BasicNameValuePair("sort","care"));
				params.add(new BasicNameValuePair("sc", "desc"));
				// Example: uid 7 gives
				// "/Famous/list/?uid=7&pagesize=3&pageindex=1&sort=care&sc=desc"; the encoded
				// pairs follow an ampersand because the path already carries uid.
				String param = URLEncodedUtils.format(params, "UTF-8");
				String baseUrl = cn.vallania.common.http.WineURL.kBaseURL;
				String url = String.format("/Famous/list/?uid=%s", uid);
				HttpGet hg = new HttpGet(baseUrl + url+ "&" + param);
				Log.d("HomeActivity", "famous Url:" + baseUrl + url+ "&" + param);
				HttpClient httpClient = new DefaultHttpClient();
				try{
					HttpResponse httpresp = httpClient.execute(hg);
					String result = EntityUtils.toString(httpresp.getEntity(),
							"utf-8");
					Log.i("HomeActivity", "resCode = "
							+ httpresp.getStatusLine().getStatusCode()); // 获取响应码
					Log.i("HomeActivity", "result = " + result); // 打印响应内容
					if (httpresp.getStatusLine().getStatusCode() == 200) {
						message.arg1 = 1;
						message.obj = result;
					} else {
						message.arg1 = 0;
						message.obj = "网络错误!"+httpresp.getStatusLine().getStatusCode();
					}
				} catch (ClientProtocolException e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
					e.printStackTrace();
				} catch (IOException e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
					e.printStackTrace();
				} catch (Exception e) {
					message.arg1 = 0;
					message.obj = "网络错误!"+e.toString();
				}finally{
					handler.sendMessage(message);
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		thread.start();
	}

	/**
	 * 获取顶部广告图片
	 */
	private void getTopImages() {
		// The reply reaches jsonHttpResponseHandler, which recognises it by the adtop path in its
		// request URI.
		WineHttpService.get2(adtop, null,jsonHttpResponseHandler);
	}
	
	/**
	 * 初始化顶部广告图片
	 */
	private void initTopImages() {
		// Builds one page per top ad and then chains the bottom product request, so the product
		// list loads only after the top ads parse.
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>(); 
		for (int i = 0; i < homeTopList.size(); i++) {
			View one = inflater.inflate(R.layout.home_top_item_layout, null);
			ImageView imageView = (ImageView) one.findViewById(R.id.home_top_item);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸至适合大小
			imageLoader.displayImage(homeTopList.get(i).getPictureUrl(),imageView, options);
			// The string index lets the flipper map a tapped page back to its homeTopList entry.
			one.setTag(i + "");// 设置广告index标识
			views.add(one);
		}
		// The flipper control is built only on the first call and receives the views list from
		// that call.
		if(pageFlipperAdapter == null) {
			pageFlipperAdapter = new PageFlipperControl(this, views, R.id.home_top_viewpager, R.id.home_top_control);
			pageFlipperAdapter.setPageClickInterface(this);
		}
		
		getBottomImages();
	}
	
	/**
	 * 获取底部广告图片
	 */
	private void getBottomImages() {
		// Requests the product sections for the current user, using "0" when nobody is logged in.
		WineHttpService.get2(String.format("/activity/user/%s?id=10",TextUtils.isEmpty(LoginInformation.getInstance().getId())?"0":LoginInformation.getInstance().getId()), null, new WineJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if(isExist()){
					Log.d("HomeActivity","商品列表:" + response.toString());
					HomeActivity.this.hideProgress();
					if (WineUtil.isSuccessResponse(response)) {
						JSONArray titlist = response.optJSONArray("titlist");
						// Every prodlist of every titlist entry is appended in order to one flat
						// list; two sections of 3 and 2 products give 5 rows.
						for(int i=0;i<titlist.length();i++){
							JSONArray tArray = titlist.optJSONObject(i).optJSONArray("prodlist");
							parseProductData(tArray);
						}
						initBottomImages();
					}
					else {
						WineUtil.toastMessResponse(response);
					}
				}
			}
			
			// On failure only the progress indicator is hidden, after the base handler's own
			// failure handling.
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				if(isExist()){
					super.onFailure(statusCode, e, errorResponse);
					HomeActivity.this.hideProgress();
				}
			}
		});
	}
	/**
	 * 解析商品信息
	 * @param array
	 */
	private void parseProductData(JSONArray array){
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				HomeProductItem item = new HomeProductItem();
				item.id = jsonObject.optString("id");
				item.title = jsonObject.optString("title");
				item.img = jsonObject.optString("img");
				item.cardprice = (float)jsonObject.optDouble("cardprice");
				item.sellprice = (float)jsonObject.optDouble("sellprice");
				item.visiteSum = jsonObject.optInt("visiteSum");
				item.commentsum = jsonObject.optInt("commentsum");
				item.salesum = jsonObject.optInt("salesum");
				item.favoritesum = jsonObject.optInt("favoritesum");
				homeGridViewItemList.add(item);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化底部广告数据
	 */
	private void initBottomImages() {
		// The product list is a ListView despite the grid names; the adapter is created and
		// attached once, and later calls only refresh it.
		ListView gridView = (ListView) findViewById(R.id.home_grid_view);
		if (nGridViewAdapter == null) {
			nGridViewAdapter = new HomeGridViewAdapter(this,homeGridViewItemList, options, imageLoader);
			nGridViewAdapter.setGridViewInterface(this);
			gridView.setAdapter(nGridViewAdapter);
			gridView.destroyDrawingCache();
			nGridViewAdapter.notifyDataSetChanged();
		} else {
			nGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the member tab on the given screen; the screen's layout must contain both tab ids or
	 * findViewById returns null.
	 */
	public static void homeMenusShowType(Activity context) {
        RadioButton home_bottom_bt_member = (RadioButton) context.findViewById(R.id.home_bottom_bt_member);
        RadioButton home_bottom_bt_brand = (RadioButton) context.findViewById(R.id.home_bottom_bt_brand);
        home_bottom_bt_member.setVisibility(View.GONE);
	}

	/**
	 * Tab navigation shared by screens with the same bottom bar. checkindex is the tapped tab,
	 * curindex is the calling screen's own tab. Index 0 opens home, 1 category, 2 chat, 3 red, 5
	 * self info; other indices start nothing. Example: on tab 1, tapping tab 3 re-checks tab 1,
	 * starts RedActivity and finishes the tab 1 screen.
	 */
	public static void homeMenusClick(Activity context, RadioGroup radioGroup, int checkindex, int curindex) {
		if (checkindex != curindex) {
			Intent intent = new Intent();
			if (checkindex == 0) {
				// Re-checking the current tab fires the change listener again with checkindex
				// equal to curindex, which the outer test turns into a no-op.
				radioGroup.check(radioGroup.getChildAt(curindex).getId());
				intent.setClass(context, HomeActivity.class);
				context.startActivity(intent);
			} else if (checkindex == 1) {
				radioGroup.check(radioGroup.getChildAt(curindex).getId());
				intent.setClass(context, HomeCategoryActivity.class);
				context.startActivity(intent);
			} else if (checkindex == 2) {
				radioGroup.check(radioGroup.getChildAt(curindex).getId());
				intent.setClass(context, WineNimMainActivity.class);
				context.startActivity(intent);
			} else if (checkindex == 3) {
				radioGroup.check(radioGroup.getChildAt(curindex).getId());
				intent.setClass(context, RedActivity.class);
				context.startActivity(intent);
			} else if (checkindex == 5) {
				radioGroup.check(radioGroup.getChildAt(curindex).getId());
				intent.setClass(context, SelfInfoActivity.class);
				context.startActivity(intent);
			}
			// Home uses curindex 0 and so stays open underneath; other tab screens finish so they
			// do not pile up.
			if (curindex > 0)
				context.finish();
		}
	}

	private void initViews() {
		// The base class's title bar is hidden because this layout has its own header.
		mTitleLayout.setVisibility(View.GONE);
		View home_middle_spirit_ll = findViewById(R.id.home_one_select);
		View home_middle_wine_ll = findViewById(R.id.home_one_ask);
		View home_middle_xo_ll = findViewById(R.id.home_store_location);
		View home_celebrity_wine = findViewById(R.id.home_celebrity_wine);
		View home_middle_my9huan_ll = findViewById(R.id.home_get_gift);
		View home_middle_my9huan_friend = findViewById(R.id.home_invite_friend);

		home_middle_spirit_ll.setOnClickListener(this);
		home_middle_wine_ll.setOnClickListener(this);
		home_middle_xo_ll.setOnClickListener(this);
		home_middle_my9huan_ll.setOnClickListener(this);
		home_middle_my9huan_friend.setOnClickListener(this);
		home_celebrity_wine.setOnClickListener(this);
        slider = (SliderLayout)findViewById(R.id.slider);
		findViewById(R.id.online_chat_btn).setOnClickListener(this);
		findViewById(R.id.call_btn).setOnClickListener(this);

		// 底部导航栏
		radioGroup = (RadioGroup) findViewById(R.id.home_tabs);
		// The first tab is checked before the listener is attached, so this initial check does not
		// navigate.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkindex = group.indexOfChild(findViewById(checkedId));
				// Passes 0 as the current tab, so picking another tab never finishes home.
				homeMenusClick(HomeActivity.this, radioGroup, checkindex, 0);
			}
		});

		// 搜索框
		final ClearEditText queryEditText = (ClearEditText) findViewById(R.id.home_query_plate_edittext);
		// The search box acts as a button that opens the query screen.
		queryEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent.setClass(HomeActivity.this, QueryActivity.class);
				startActivity(intent);
			}
		});
		queryEditText.setSearchVisible(true);
		// 购物车
		WineImageButton wineImageButton = (WineImageButton) findViewById(R.id.home_cart_button);
		wineImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Replaces the shared intent field with a fresh one for the cart screen.
				intent = new Intent(HomeActivity.this, ShopingCarActivity.class);
				startActivity(intent);
			}
		});
		// 设置页面
		View listItemView = findViewById(R.id.home_list_item_text);
		listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeActivity.this,SettingAbortActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 给home_grid_view子项的点击事件回调函数
	 */
	@Override
	public void showDetails(HomeProductItem homeProductItem) {
		Intent intent = new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", new WineListViewItem(homeProductItem.id, homeProductItem.title, homeProductItem.titledesc, 
				homeProductItem.sellprice, homeProductItem.cardprice, "1", "0", homeProductItem.img, String.valueOf(homeProductItem.commentsum)));
		startActivityForResult(intent, 0);		
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch routes home-specific ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_one_select:
			intent.setClass(this, HomeCategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.home_one_ask:
			intent.setClass(this, CategoryActivity.class);
			intent.putExtra("category", "RedWine");
			startActivity(intent);
			break;
		case R.id.home_store_location:
			intent.setClass(this, StoreLocationActivity.class);
			startActivity(intent);
			break;
		case R.id.home_celebrity_wine:
			intent.setClass(this, CelebrityWineActivity.class);
			startActivity(intent);
			break;
		case R.id.home_get_gift:
			// An empty login id means not logged in; the user gets a toast and the login screen
			// instead.
			if (!TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
				intent.setClass(this, GiftListActivity.class);
				startActivity(intent);
			} else {
				WineUtil.showToast(this, R.string.gift_login);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.home_invite_friend:
			if (!TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
				Intent intent = new Intent(this, HomeFreindsActivity.class);
				startActivity(intent);
			} else {
				WineUtil.showToast(this, R.string.gift_login);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.call_btn:
			WineUtil.callPhone(this,getString(R.string.home_phone));
			break;
		case R.id.online_chat_btn:
			// Behaves as if tab 2 were tapped from home, opening the chat screen without finishing
			// home.
			homeMenusClick(this, radioGroup, 2, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 双击退出
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			long secondClick = System.currentTimeMillis();
			if (secondClick - firstClick > 3000L) {
				WineUtil.showToast(R.string.double_click_to_exit);
				firstClick = secondClick;
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.new_dync_in_from_right1,R.anim.new_dync_out_to_left1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.new_dync_in_from_right1,R.anim.new_dync_out_to_left1);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.new_dync_in_from_left1,R.anim.new_dync_out_to_right1);
	}

	/**
	 * 初始化请求回调函数
	 */
	private void initHttpHandler() {
		// Builds the shared handler used for the top ad request and wires the loading dialog's
		// cancel action.
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(isExist()){
					HomeActivity.this.hideProgress();
					String url = getRequestURI().toString();
					if (url.contains(adtop)) {
						try {
							// getString throws if an entry lacks a field; entries already added
							// stay in homeTopList, but initTopImages is then skipped.
							JSONArray list = response.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String img = jsonObject.getString("img");
								String adtype = jsonObject.getString("adtype");
								// Message is left empty for every top ad built here.
								String message = "";
								String tableid = jsonObject.getString("tableid");
								String position = jsonObject.getString("position");
								homeTopList.add(new HomeGridViewItem(img,adtype,message, tableid, position));
							}
							initTopImages();
						} catch (Exception e) {
							HomeActivity.this.hideProgress();
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if(isExist()){
					// errorCode and errorMsg are fields set on the handler by its base class
					// before this runs.
					HomeActivity.this.doError(errorCode, errorMsg);
					HomeActivity.this.hideProgress();
				}
			}
		};
		// Cancelling the loading dialog stops this activity's pending WineHttpService requests.
		cancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(HomeActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	/**
	 * 错误的时候处理方法
	 */
	public void doError(String errorCode, String errorMsg) {
		// A null code shows nothing; code 20119 is silent on purpose and any other numeric code
		// shows a generic I/O error toast.
		if (errorCode != null){
			int error = Integer.parseInt(errorCode);
			switch (error) {
			case 20119:
				break;
			default:
				WineUtil.showToast(R.string.other_io_exception);
				break;
			}
		}
	}

	/**
	 * 页点击事件回调
	 */
	@Override
	public void doPageClick(int positon) {
		HomeGridViewItem productItem = homeTopList.get(positon);
		if ("1".equals(productItem.getAdtype())) {
			// Only the product id comes from the ad; name, prices, picture and counts are fixed
			// defaults for the detail screen.
			String itemId = productItem.getTableid();
			String itemName = "";
			String itemDesc = "";
			double newValue = 0.0;
			double oldValue = 0.0;
			String itemType = "0";
			String userFlag = "0";
			String picUri = "";
			String commentCount = "0";
			Intent intent = new Intent(this, WineDetialActivity.class);
			intent.putExtra("wineitem", new WineListViewItem(itemId, itemName,  itemDesc, newValue, oldValue, itemType, userFlag, picUri, commentCount));
			startActivityForResult(intent, 0);
			
		} else if ("2".equals(productItem.getAdtype())) {
			// Brand ads open a product list for the brand whose id is in tableid.
			String url = "/product/brand/"+productItem.getTableid();
			QueryCondition qc = new QueryCondition(url,"","");
			Intent intent = new Intent(this, WineListActivity.class);
			intent.putExtra("querycondition", qc);
			startActivityForResult(intent, 0);
			
		} else if ("3".equals(productItem.getAdtype())) {
			Intent intent = new Intent(this, PromotionActivity.class);
			intent.putExtra("activityitem", productItem.getTableid());
			startActivityForResult(intent, 0);
			
		} else if ("4".equals(productItem.getAdtype())) {
			Intent intent = new Intent(this, CelebrityWineActivity.class);
			startActivityForResult(intent, 0);
			
		} else if ("5".equals(productItem.getAdtype())) {
			Intent intent = new Intent(this, HomeFreindsActivity.class);
			// Friend-invite ads pass the ad picture URL under the activityitem key.
			intent.putExtra("activityitem", productItem.getPictureUrl());
			startActivityForResult(intent, 0);
		} else if ("6".equals(productItem.getAdtype())) {
			Intent intent = new Intent(this, SettingAbortActivity.class);
			startActivityForResult(intent, 0);
		}else if ("7".equals(productItem.getAdtype())) {
			// Activity ads open a list in the OneSelect category for the activity id in tableid.
			String url = String.format("/activity/%s", productItem.getTableid());
			QueryCondition qc = new QueryCondition(url, "", "", " ");
			Intent intent = new Intent(this, WineListActivity.class);
			intent.putExtra("querycondition", qc);
			intent.putExtra("querycategory", "OneSelect");
			startActivity(intent);
		}else if ("8".equals(productItem.getAdtype())) {
			Intent intent = new Intent(this, GiftDetailActivity.class);
			intent.putExtra("extra_gift_info_id", productItem.getTableid());
			startActivity(intent);
		} else if ("awards".equals(productItem.getMessage()))
		{
            // These message branches reuse the shared intent field and only change its target and
            // adtype extra.
            intent.setClass(this, AdActivity.class);
            intent.putExtra("adtype", "awards");
            startActivity(intent);
		} else if ("wedding".equals(productItem.getMessage()))
		{
            intent.setClass(this, AdActivity.class);
            intent.putExtra("adtype", "wedding");
            startActivity(intent);
		}
		else if ("car".equals(productItem.getMessage()))
		{
            intent.setClass(this, AdActivity.class);
            intent.putExtra("adtype", "car");
            startActivity(intent);
		}
		else if ("grit".equals(productItem.getMessage()))
		{
            intent.setClass(this, AdActivity.class);
            intent.putExtra("adtype", "grit");
            startActivity(intent);
		}
		
		else {
			// Unmatched ads show their message text as a toast.
			WineUtil.showToast(productItem.getMessage());
		}
	}
    /**
     *图片轮播
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The slider delivers page changes here through addOnPageChangeListener; no action is taken on
     * them.
     */
    @Override
    public void onPageSelected(int position) {

    }

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSliderClick(BaseSliderView baseSliderView) {

        // Reads back the news item SubscribeHandler stored under "item" in each slide's bundle.
        HomeNewsItem newsItem = (HomeNewsItem)baseSliderView.getBundle().getSerializable("item");
        Intent intent = new Intent(this, SubscriptionsDetailViewActivity.class);
        intent.putExtra("item", newsItem );
        startActivity(intent);

	}
	/**
	 * Fills the news slider from the body posted by getSubscription. The weak reference lets a
	 * destroyed activity be collected while a message is queued; the handler returns early if it
	 * has been.
	 */
	static class SubscribeHandler extends Handler {
		WeakReference<HomeActivity> mActivity;
		SubscribeHandler(HomeActivity activity){
			mActivity = new WeakReference<HomeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			HomeActivity aActivity = mActivity.get();
			if (aActivity == null) {
				return;
			}
			// obj is always set by the sending thread, either the body or an error text.
			String rs = msg.obj.toString();
			switch (msg.arg1) {
			case 1:
				try {
					Gson gson = new Gson();
					SubscribeResponse subscribeResponse = gson.fromJson(rs.toString(),SubscribeResponse.class);
					// res is a string in the response model and must parse as a number; a parse
					// failure falls into the catch and shows a toast.
					int res = Integer.parseInt(subscribeResponse.getRes());
					if (res == 1) {
						aActivity.mHomeNewsItems = subscribeResponse.getList();
                        int len = aActivity.mHomeNewsItems.size();
                        // Each news item becomes one slide showing its title over its image, with
                        // the activity as click listener.
                        for( int i = 0; i < len; i++) {
                            HomeNewsItem newsItem = aActivity.mHomeNewsItems.get(i);
                            TextSliderView textSliderView = new TextSliderView(aActivity);
                            // initialize a SliderLayout
                            textSliderView
                                    .description(newsItem.title)
                                        .image(newsItem.img)
                                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                                .setOnSliderClickListener(aActivity);
                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("title", newsItem.title);
                            // The item travels in the slide's bundle so onSliderClick can open its
                            // detail without an index lookup.
                            textSliderView.getBundle().putSerializable("item", newsItem);
                            aActivity.slider.addSlider(textSliderView);
                            aActivity.slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            aActivity.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            aActivity.slider.setCustomAnimation(new DescriptionAnimation());
                            // Slides change every 4000 ms.
                            aActivity.slider.setDuration(4000);
                            aActivity.slider.addOnPageChangeListener(aActivity);
                        }
                        // Tapping a row in the transformers list applies the transition named by
                        // the row text to the slider and toasts that name.
                        ListView l = (ListView) aActivity.findViewById(R.id.transformers);
                        l.setAdapter(new TransformerAdapter(aActivity));
                        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                aActivity.slider.setPresetTransformer(((TextView) view).getText().toString());
                                Toast.makeText(aActivity, ((TextView) view).getText().toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
					} else {
						String mess = subscribeResponse.getMess();
						WineUtil.showToast(mess);
					}
				} catch (Exception e) {
					e.printStackTrace();
					WineUtil.showToast("获取首页订阅失败!"+e.toString());
				}
				break;
			case 0:
				// Network failures (arg1 0) are ignored without any message.
				break;
			}
		}
	}	
	/**
	 * Fills the three famous-person image views from the body posted by getFamous, with the same
	 * weak-reference guard as SubscribeHandler.
	 */
	static class FamousHandler extends Handler {
		WeakReference<HomeActivity> mActivity;

		FamousHandler(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeActivity aActivity = mActivity.get();
			if (aActivity == null) {
				return;
			}
			String rs = msg.obj.toString();
			switch (msg.arg1) {
			case 1:
				try {

					Gson gson = new Gson();
					FamousResponse famousResponse=gson.fromJson(rs.toString(), FamousResponse.class);
					int res = Integer.parseInt(famousResponse.getRes());
					if (res == 1) {
						ImageView iv_famous1=(ImageView) aActivity.findViewById(R.id.iv_famous1);
						ImageView iv_famous2=(ImageView) aActivity.findViewById(R.id.iv_famous2);
						ImageView iv_famous3=(ImageView) aActivity.findViewById(R.id.iv_famous3);
						List<Famous> famouses = famousResponse.getUserlist();
						// Up to three people are shown in order; missing entries leave their image
						// views untouched, and entries past the third are ignored.
						if (famouses.size()>0) {
							Famous f1 = famouses.get(0);
							aActivity.imageLoader.displayImage(f1.getUserphoto(), iv_famous1);
							iv_famous1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(aActivity, FamousViewActivity.class);
									Bundle bundle = new Bundle();
									// The person is passed as a Parcelable under "famous" for the
									// profile screen.
									bundle.putParcelable("famous", f1);
									intent.putExtras(bundle);
									aActivity.startActivity(intent);
								}
							});
						}
						if (famouses.size()>1) {
							Famous f2 = famouses.get(1);
							aActivity.imageLoader.displayImage(f2.getUserphoto(), iv_famous2);
							iv_famous2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(aActivity, FamousViewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("famous", f2);
									intent.putExtras(bundle);
									aActivity.startActivity(intent);
								}
							});
						}
						if (famouses.size()>2) {
							Famous f3 = famouses.get(2);
							aActivity.imageLoader.displayImage(f3.getUserphoto(), iv_famous3);
							iv_famous3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(aActivity, FamousViewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("famous", f3);
									intent.putExtras(bundle);
									aActivity.startActivity(intent);
								}
							});
						}
					} 
				} catch (Exception e) {
					// Any parse or view error is logged and reported as one generic toast.
					Log.e("HomeActivity", "gson error:"+e.toString());
					WineUtil.showToast("获取名人信息失败!");
				}
				break;
			case 0:
				break;
			}
		}
	}
}
