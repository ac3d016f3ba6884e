/*
 * Shows one wine category chosen by the "category" extra: initUrl turns that key into three
 * request paths, and onCreate fires three GET requests for the ad banner, the brand grid and the
 * first page of products. Each request gets its own MyWineJsonHttpResponseHandler. The handler
 * tells the responses apart by the request URI and fills homeTopList, brandlist or wineList before
 * building the matching view. The igetcount counter lets the three requests share one loading
 * dialog. Taps on an ad page, a brand, a wine or the trailing "more" row open detail, list or
 * promotion activities.
 */
package cn.vallania.category;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.vallania.R;
import cn.vallania.ad.PromotionActivity;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.PageFlipperControl;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.common.linegrid.LineGridView;
import cn.vallania.home.HomeGridViewItem;
import cn.vallania.login.LoginActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;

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
 * 类别界面显示和查找
 * 白酒\红酒\洋酒\气泡酒\啤酒
 */

public class CategoryActivity extends WineActivity implements BrandGridViewAdapter.BrandGridViewItemInterface,WineListViewItemsAdapter.WineListViewInterface,PageFlipperControl.PageClickInterface{

	/**
	 * Created only on the first initTopImages call and reused afterwards.
	 */
	private PageFlipperControl pageFlipperAdapter = null;
	private List<View> views;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private RelativeLayout recommend_listView_layout;
	
	/**
	 * The product response appends to this list and then adds one trailing "查看更多" row of type
	 * "last", so the list is always one longer than the number of products.
	 */
	private List<WineListViewItem> wineList = new ArrayList<WineListViewItem>();
	private ListView wineListView = null; // 显示酒类列表
	private WineListViewItemsAdapter nWineListViewAdapter = null;// 显示酒类列表适配器

	private List<BrandGridViewItem> brandlist = new ArrayList<BrandGridViewItem>();// 品牌
	/**
	 * When more than 11 brands arrive, this holds the first 11 plus the final "全部" entry, so it
	 * can hold 12 items.
	 */
	private List<BrandGridViewItem> shownBrandList = new ArrayList<BrandGridViewItem>();// 品牌显示list，最多展示11个品牌
	private LineGridView brandGridView = null; // 显示品牌
	private BrandGridViewAdapter nBrandGridViewAdapter = null;// 显示品牌适配器
	/**
	 * Read from the intent in onCreate. initUrl calls equals on it, so the extra must be present.
	 */
	private String brandKeyWord = "";// 品牌关键字
	private String brandName = "";//品牌名称
	
	private boolean initFlag = true;
	/**
	 * Stay empty or partial until initUrl runs. An unmatched key leaves the ad path empty and the
	 * product and brand paths without a type id.
	 */
	private String getWineListUrl = "";
	private String getBradListUrl = "";
	private String getTopImagesUrl = "";
	private String winetypeid = "";
	
	/**
	 * Each request has its own handler instance. All three share the URI-based dispatch in
	 * onSuccess.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private WineJsonHttpResponseHandler topImagesResponseHandler;
	private WineJsonHttpResponseHandler wineListResponseHandler;
	private DialogInterface.OnCancelListener cancelListener; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.category_activity_layout);
		//配置 options
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder)
				.showImageOnFail(R.drawable.image_holder).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer())
				.build();
		
		mTitleLayout.setVisibility(View.GONE);
		// Must run before any request is sent, because the requests use these handlers and the
		// loading dialog needs its cancel listener.
		initHttpHandler();
		//获取上个界面传过来的数据key
		brandKeyWord = getIntent().getStringExtra("category");
		//根据key的不同，初始化相应的url地址
		initUrl();
		//获取广告列表
		getTopImages();
		// Looked up before the product response can arrive, because initWineListView resizes this
		// layout.
		recommend_listView_layout = (RelativeLayout) findViewById(R.id.recommend_listView_layout);
		//初始化品牌gridView
		initBrandGridView();
		//获取酒类列表
		getWineListData();
	}
	
	/**
	 * 初始化相应的url地址
	 */
	private void initUrl(){
		getWineListUrl = "/product/type/";
		getBradListUrl = "/brand/list/";
		// For example, "RedWine" gives "/product/type/12", "/brand/list/12" and "/ad/4", with
		// winetypeid "12". Every branch keeps winetypeid equal to the number appended to the
		// paths.
		if (brandKeyWord.equals("Spirit")) {
			getWineListUrl += 1;
			getBradListUrl += 1;
			getTopImagesUrl = "/ad/3";
			brandName = "白酒";
			winetypeid = "1";
		}else if(brandKeyWord.equals("RedWine")){
			getWineListUrl += 12;
			getBradListUrl += 12;
			getTopImagesUrl = "/ad/4";
			brandName = "葡萄酒";
			winetypeid = "12";
		}else if(brandKeyWord.equals("yangjiu")){
			getWineListUrl += 16;
			getBradListUrl += 16;
			getTopImagesUrl = "/ad/5";
			brandName = "洋酒";
			winetypeid = "16";
		}else if(brandKeyWord.equals("Champagne")){
			getWineListUrl += 11;
			getBradListUrl += 11;
			getTopImagesUrl = "/ad/6";
			brandName = "气泡酒";
			winetypeid = "11";
		}else if(brandKeyWord.equals("Beer")){
			getWineListUrl += 17;
			getBradListUrl += 17;
			getTopImagesUrl = "/ad/7";
			brandName = "啤酒";
			winetypeid = "17";
		}
		
	}
	
	/**
	 * 获取酒类列表
	 */
	private void getWineListData(){
		showProgress(); // 显示等待界面
		
		RequestParams params = new RequestParams();
		// Only the first page is loaded here. Further pages are left to WineListActivity through
		// getWineListMore.
		params.add("page", "1");
		WineHttpService.get(getWineListUrl, params, wineListResponseHandler);
	}
	
	/**
	 * 获取链接图片
	 */
	private void getTopImages() {

		showProgress(); // 显示等待界面
		// The ad request sends no query parameters.
		WineHttpService.get(getTopImagesUrl, null,topImagesResponseHandler);
	}

	/**
	 * Number of requests still waiting that share the single loading dialog.
	 */
	private int igetcount = 0;

	/**
	 * 显示等待界面
	 * 由相同的界面发出的请求同时只有一个可以显示等待，其他的请求只加计数器
	 */
	@Override
	public void showProgress() {

		Log.e("showProgress", "" + igetcount);
		// With three requests the count goes 0→1, which shows the dialog, then 1→2 and 2→3. The
		// responses bring it back down 3→2→1→0.
		if (igetcount == 0) {
			super.showProgress();
		}
		igetcount++;
	}

	/**
	 * 隐藏等待界面
	 */
	@Override
	public void hideProgress() {

		Log.e("hideProgress", "" + igetcount);
		// Only the last outstanding request closes the dialog. Every success and failure path must
		// call this exactly once to keep the count balanced.
		if (igetcount == 1) {
			super.hideProgress();
		}
		igetcount--;
	}

	/**
	 * Filled by the ad response. Its indexes match the page tags and the position passed to
	 * doPageClick.
	 */
	private List<HomeGridViewItem> homeTopList = new ArrayList<HomeGridViewItem>();// ad列表


	/**
	 * 初始化广告
	 */
	private void initTopImages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// One page per ad, tagged with its index as a string.
		for (int i = 0; i < homeTopList.size(); i++) {
			View one = inflater.inflate(R.layout.home_top_item_layout, null);
			ImageView imageView = (ImageView) one
					.findViewById(R.id.home_top_item);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageLoader.displayImage(homeTopList.get(i).getPictureUrl(),
					imageView, options);

			one.setTag(i + "");
			views.add(one);
		}
		// A later call builds a new views list, but it is not passed to the existing control.
		if (pageFlipperAdapter == null) {
			pageFlipperAdapter = new PageFlipperControl(this, views,
					R.id.home_top_viewpager, R.id.home_top_control);
			pageFlipperAdapter.setPageClickInterface(this);
		}
	}

	/**
	 * 初始化http处理类
	 */
	private void initHttpHandler() {

		jsonHttpResponseHandler = new MyWineJsonHttpResponseHandler(this);
		topImagesResponseHandler = new MyWineJsonHttpResponseHandler(this);
		wineListResponseHandler = new MyWineJsonHttpResponseHandler(this);
		// When the user cancels the loading dialog, all requests started by this activity are
		// stopped.
		cancelListener = new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				
				WineHttpService.stop(CategoryActivity.this, true);
			}
			
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	/**
	 * 错误提示
	 */
	public void doError(String errorCode,String errorMsg){
		// A null code is ignored, so no toast is shown.
		if(errorCode == null)
			return;
		
		// A code that is not numeric makes parseInt throw NumberFormatException.
		int error = Integer.parseInt(errorCode);
		switch(error){
			// Code 20119 clears the stored login, opens LoginActivity with isLogin set, closes
			// this screen and then shows the reload hint. Any other code shows a generic I/O error
			// toast.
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
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's pending requests before the activity is torn down.
		WineHttpService.stop(this, true);
		super.onDestroy();
	}

	class MyWineJsonHttpResponseHandler extends WineJsonHttpResponseHandler{

		public MyWineJsonHttpResponseHandler(Context activity) {
			super(activity);
		}

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			// The response is used only while isExist reports true. In that case the shared
			// counter is decremented first.
			if(isExist()){
				CategoryActivity.this.hideProgress();
				// The branch is chosen by substring: brand paths are checked first, then product
				// paths, and anything else falls to the ad check.
				String url = this.getRequestURI().toString();
				if(url.contains("/brand/list/")){
					JSONObject brandJson = response;
					try {
						int count = brandJson.getInt("count");
						JSONArray list = brandJson.getJSONArray("list");
						// The arrays get one extra slot for the "全部" entry. If count exceeds the
						// array length, getJSONObject throws, the catch swallows it and the grid
						// is not built.
						String[] brandIds = new String[count + 1];// 初始化品牌ID数组
						String[] brands = new String[count + 1];// 初始化品牌名数组
						String[] brandTypes = new String[count + 1];// 初始化品牌类型数组
						for (int i = 0; i < count; i++) {
							JSONObject obj = list.getJSONObject(i);
							brandIds[i] = obj.getString("id");
							String s = obj.getString("name");
							// Names longer than four characters are cut to four plus "..", so a
							// six-character name becomes six characters shown.
							if (s.length() > 4) {
								s = s.substring(0, 4) + "..";
							}
							brands[i] = s;
							brandTypes[i] = "brandname";// 将类型设置为品牌，查询时调用GetProductByBrand
						}
						// The "全部" entry carries the category name as its id and the keyword type
						// instead of a brand id.
						brandIds[count] = brandName;
						brands[count] = "全部";
						brandTypes[count] = "keyword";// 将类型设置为关键字，查询时调用GetProductByKeyWord
						initBrandlist(brandIds, brands, brandTypes);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if(url.contains("/product/type/")){
					try {
						// Only "id" and "img" are required. The other fields fall back to an empty
						// string, 0 or "0". A missing required field aborts the loop, leaving
						// earlier items in wineList without the trailing "more" row.
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							String itemId = jsonObject.getString("id");
							
							String itemName = "";
							if (jsonObject.has("title"))
								itemName = jsonObject.getString("title");
							String itemDesc = "";
							if (jsonObject.has("desc"))
								itemDesc = jsonObject.getString("desc");
							double newValue = 0;
							if (jsonObject.has("sellprice"))
								newValue = jsonObject.getDouble("sellprice");
							double oldValue = 0;
							if (jsonObject.has("cardprice"))
								oldValue = jsonObject.getDouble("cardprice");
							String itemType = "";
							if (jsonObject.has("visitesum"))
								itemType = jsonObject.getString("visitesum");
							String userFlag = "";
							if (jsonObject.has("salesum"))
								userFlag = jsonObject.getString("salesum");
							String picUri = jsonObject.getString("img");
							String commentCount = "0";
							if(jsonObject.has("commentsum"))
								commentCount = jsonObject.getString("commentsum");
								
							wineList.add(new WineListViewItem(itemId,
									itemName, itemDesc, newValue, oldValue,
									itemType, userFlag, picUri,commentCount));
						}
						// Sentinel row that the adapter shows as the "查看更多" entry; its type is
						// "last".
						wineList.add(new WineListViewItem("", "查看更多", "", 0,
								0, "last", "", "","")); // 添加一个“查看更多”的项目
						if(initFlag){
							initWineListView(MessageCode.ANN_INIT);
						}else{
							initWineListView(MessageCode.ANN_REFRESH);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains(getTopImagesUrl)){
					try {
						JSONArray list = response.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							String img = jsonObject.getString("img");
							String adtype = jsonObject.getString("adtype");
							String message = "";
							String tableid = jsonObject.getString("tableid");
							String position = jsonObject.getString("position");

							homeTopList.add(new HomeGridViewItem(img,
									adtype, message, tableid, position));
						}
						// The pages are built only after the whole ad list has been parsed.
						initTopImages();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
		@Override
        public void onFailure(int statusCode, Throwable e, JSONObject errorResponse){   
			// doError runs before hideProgress. For code 20119 the activity is already finishing
			// when the counter is decremented.
			super.onFailure(statusCode, e, errorResponse);
			if(isExist()){  
				CategoryActivity.this.doError(this.errorCode,this.errorMsg);
				CategoryActivity.this.hideProgress();
	
			}          
        }
	
	}	

	/**
	 * 初始化酒类列表
	 */
	private void initWineListView(int code) {
		
		// The height fits every product row plus the "more" row. At density 2 with 10 products,
		// 106.5×2×10 + 50×2 = 2230 px, truncated by the int cast.
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics(); 
		ViewGroup.LayoutParams params=recommend_listView_layout.getLayoutParams();
		params.height=(int)(106.5*dm.density*(wineList.size() - 1)+50*dm.density);
		recommend_listView_layout.setLayoutParams(params);

		// The adapter is created once around the wineList reference. Later calls only notify it
		// that the data changed.
		if (nWineListViewAdapter == null && wineList != null) {
			wineListView = (ListView) findViewById(R.id.recommend_listView);
			nWineListViewAdapter = new WineListViewItemsAdapter(this,
					wineList, options, imageLoader);
			nWineListViewAdapter.setGridViewInterface(this);
			wineListView.setAdapter(nWineListViewAdapter);
		}
		if (nWineListViewAdapter != null) {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化品牌GridView
	 */
	private void initBrandGridView() {

		showProgress(); // 显示等待界面
		WineHttpService.get(getBradListUrl, null,jsonHttpResponseHandler);
	}

	/**
	 * 根据获取的品牌信息生成品牌列表，并填充品牌GridView<br>
	 * 
	 * @param brandIds
	 *            品牌ID数组
	 * @param brands
	 *            品牌名数组
	 * @param brandTypes
	 *            品牌数组的类型数组，类型为品牌时设置为brandname，用于查询，其他为keyword，如“全部”
	 */
	private void initBrandlist(String[] brandIds, String[] brands,
			String[] brandTypes) {

		// Rebuilt from scratch on each brand response, so repeated responses do not duplicate
		// entries.
		if (brandlist.size() > 0)
			brandlist.clear();
		for (int i = 0; i < brands.length; i++) {
			// Brand entries get the GetProductByBrand path; the "全部" keyword entry gets
			// GetProductByKeyWord.
			if ("brandname".equals(brandTypes[i]))
				brandlist.add(new BrandGridViewItem(brandIds[i], brands[i],
						"/Productlist/GetProductByBrand", brandTypes[i]));
			else
				brandlist.add(new BrandGridViewItem(brandIds[i], brands[i],
						"/Productlist/GetProductByKeyWord", brandTypes[i]));
		}

		if (shownBrandList.size() > 0)
			shownBrandList.clear();
		// For example, 15 brands plus "全部" make 16 entries. The grid then shows entries 1 to 11
		// and entry 16, so "全部" stays the last cell.
		if (brandlist.size() > 11) {
			for (int i = 0; i < 11; i++) {
				shownBrandList.add(brandlist.get(i));
			}
			shownBrandList.add(brandlist.get(brandlist.size() - 1));
		} else {
			for (int i = 0; i < brandlist.size(); i++) {
				shownBrandList.add(brandlist.get(i));
			}
		}

		// A new adapter is attached on every call, built over the reused shownBrandList.
		brandGridView = (LineGridView) findViewById(R.id.home_grid_view);
		brandGridView.setHaveScrollbar(false);
		nBrandGridViewAdapter = new BrandGridViewAdapter(this, shownBrandList);
		nBrandGridViewAdapter.setGridViewInterface(this);
		brandGridView.setAdapter(nBrandGridViewAdapter);
	}

	/**
	 * 初始化轮播图片
	 */
	private void initTopImages1() {

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Builds six fixed pages from local drawables instead of server ads.
		for (int i = 0; i < 6; i++) {
			View one = inflater.inflate(R.layout.home_top_item_layout, null);
			ImageView imageView = (ImageView) one
					.findViewById(R.id.home_top_item);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i % 2 == 0)
				imageView.setImageResource(WineUtil.getResID(this, "drawable",
						"miantop1", "cn.vallania")); // 添加6张图片，miantop1与miantop2交替
			else
				imageView
						.setImageResource(WineUtil.getResID(this, "drawable",
								"miantop2", "cn.vallania"));

			one.setTag(i + "");
			views.add(one);
		}
		// Unlike initTopImages, no page click interface is registered here.
		if (pageFlipperAdapter == null) {
			pageFlipperAdapter = new PageFlipperControl(this, views,
					R.id.home_top_viewpager, R.id.home_top_control);
		}
	}	
	
	/**
	 * 显示酒详情
	 */
	@Override
	public void showWineDetails(WineListViewItem wineListViewItem) {

		// The tapped item itself is sent as the "wineitem" extra. Every launch in this class uses
		// request code 0.
		Intent intent = new Intent(this, WineDetialActivity.class);
		intent.putExtra("wineitem", wineListViewItem);
		startActivityForResult(intent, 0);
	}

	/**
	 * 获取更多酒的信息
	 */
	@Override
	public void getWineListMore(WineListViewItem wineListViewItem) {

		// The tapped item is ignored. The list screen is opened with the category's product path
		// and empty extra conditions.
		QueryCondition qc = new QueryCondition(getWineListUrl, "", "");

		Intent intent = new Intent(this, WineListActivity.class);
		intent.putExtra("querycondition", qc);
		startActivityForResult(intent, 0);
	}
	

	/**
	 * 根据点击的品牌信息，跳转到全部品牌界面或该品牌的酒类列表
	 */
	@Override
	public void showBrandDetails(
			BrandGridViewItem brandGridViewItem) {

		// The "全部" cell is recognised by its display text. It opens MoreActivity with the bare
		// type id string under the "querycondition" key, not a QueryCondition.
		if("全部".equals(brandGridViewItem.getbrandName())){
			Intent intent = new Intent(this, MoreActivity.class);
			intent.putExtra("querycondition", winetypeid);
			startActivityForResult(intent, 0);
			return;
		}
		// Other brands open a list built from the brand id, titled with the possibly shortened
		// display name.
		String url = "/product/brand/" + brandGridViewItem.getbrandId();
		QueryCondition qc = new QueryCondition(url, "", "", brandGridViewItem.getbrandName());

		Intent intent = new Intent(this, WineListActivity.class);
		intent.putExtra("querycondition", qc);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void doPageClick(int positon) {
				
		// The position indexes homeTopList and matches the tag given to each page.
		HomeGridViewItem homeGridViewItem = homeTopList.get(positon);

		// Adtype "1" builds a stub item that holds only the tableid as the product id, with every
		// other field defaulted.
		if ("1".equals(homeGridViewItem.getAdtype())) { //跳转商品详情
			String itemId = homeGridViewItem.getTableid();// type--id
			String itemName = "";
			String itemDesc = "";
			double newValue = 0;
			double oldValue = 0;
			String itemType = "0";
			String userFlag = "0";
			String picUri = "";
			String commentCount = "0";

			Intent intent = new Intent(this, WineDetialActivity.class);

			intent.putExtra("wineitem",
					new WineListViewItem(itemId, itemName, itemDesc, newValue,
							oldValue, itemType, userFlag, picUri,commentCount));
			startActivityForResult(intent, 0);
		} else if ("2".equals(homeGridViewItem.getAdtype())) { // 跳转到品牌列表
			String url = "/product/brand/" + homeGridViewItem.getTableid();
			QueryCondition qc = new QueryCondition(url, "", "");
 
			Intent intent = new Intent(this, WineListActivity.class);
			intent.putExtra("querycondition", qc);
			startActivityForResult(intent, 0);
		} else if ("3".equals(homeGridViewItem.getAdtype())) { //跳转活动详情
			Intent intent = new Intent(this, PromotionActivity.class);
			intent.putExtra("activityitem", homeGridViewItem.getTableid());
			startActivityForResult(intent, 0);
		}
	}
	
}
