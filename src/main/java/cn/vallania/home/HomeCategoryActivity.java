/*
 * Shows a left-hand list of nine fixed selection modes and a grid of results fetched from the
 * server for the chosen mode. Choosing a mode (showWineDetails) makes it the only checked row,
 * empties the grid, creates a fresh shared response handler and calls getData. getData toggles the
 * country/brand spinner panel or the category/price pager and sends the request. Every
 * grid-filling request reports to jsonHttpResponseHandler, whose callbacks ignore responses once
 * that handler has been replaced. Tapping a result or confirming a category/price choice builds a
 * QueryCondition intent; it is returned as the activity result when launched with
 * RESULT_FOR_FILTER, and otherwise started for a result.
 */
package cn.vallania.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.home.adapter.CategoryPriceAdapter;
import cn.vallania.query.QueryActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.setting.SettingAbortActivity;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *  WineListView 类型 
 *
 */
public class HomeCategoryActivity extends cn.vallania.common.WineActivity implements HomeCategoryListViewItemsAdapter.WineListViewInterface,AdapterView.OnItemClickListener {

	/**
	 * Intent extra key. When true, the screen acts as a picker: it hides its own navigation and
	 * hands the chosen QueryCondition back through setResult instead of opening a list itself.
	 */
	public static final String RESULT_FOR_FILTER = "result_for_filter";
	
	/**
	 * type filter
	 */
	private View mFilterSpinnerLayout;
	private View mFilterPriceLayout;
	private MySpinnerAdapter mBrandTypeSpinnerAdapter;
	private MySpinnerAdapter mCountrySpinnerAdapter;
	ViewPager price_viewPager;
	ScrollIndicatorView category_indicator;
	TextView tv_cateSelected;
	TextView tv_subCateSelected;
	TextView tv_priceSelected;
	LinearLayout ll_priceTip;
	private IndicatorViewPager indicatorViewPager;
	private RadioGroup radioGroup;

	/**
	 * Read once in onCreate from RESULT_FOR_FILTER and defaults to false.
	 */
	private boolean resultForFilter;

	private DisplayImageOptions options = null;
	
	
	/**
	 * Rows of the left-hand mode list, filled once in initWineListView; exactly one row has
	 * itemType true, and that row marks the selected mode.
	 */
	private List<HomeCategoryListViewItem> wineList = new ArrayList<HomeCategoryListViewItem>();
	private HomeCategoryListViewItemsAdapter mWineListViewAdapter = null;
	
	private Intent intent = new Intent();
	
	/**
	 * Current mode id, one of the nine ids in initWineListView; onItemClick and the response
	 * handler branch on it to choose URLs and title fields.
	 */
	private String mTypeId;
    private HomeCategoryQueryAdapter mQueryAdapter;
	/**
	 * Shared callback for all grid requests. initHttpHandler replaces it on every mode change, and
	 * its callbacks act only while they are still the current instance.
	 */
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	
	/**
	 * ButterKnife routes taps on home_list_item_text here through the binder.
	 */
	@OnClick(R.id.home_list_item_text)
	void logoClick() {
		Intent intent = new Intent(this, SettingAbortActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Created anew on each successful category response in getCategoryAndPrice; it stays null
	 * until then, which the page-change listener checks.
	 */
	CategoryPriceAdapter categoryPriceAdapter;
	/**
	 * Category tabs for the price pager, cleared and refilled from /cate/select.
	 */
	List<HomeCategoryFilterItem> categories = new ArrayList<HomeCategoryFilterItem>();
	HashMap<String, List<SubCatePricegory>> subCategories = new HashMap<>();
	HashMap<String, List<SubCatePricegory>> prices = new HashMap<>();
	boolean isSubCateLoaded = false;
	boolean isPriceLoaded = false;
	int nowCategoryIndex = 0;
	int nowPriceIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.home_category_activity_layout);
		options = WineApplication.getDefaultOptionsBuilder().build(); 
		//是否要根据返回结果
		resultForFilter = getIntent().getBooleanExtra(RESULT_FOR_FILTER, false);
		// The handler must exist before getData passes it to the first request, and
		// initWineListView must run before getData because getData touches ll_priceTip and both
		// filter layouts.
		initHttpHandler();
		initWineListView();
		//默认加载一键选酒
		mTypeId = "OneSelect";
		// Starts in OneSelect mode, matching the first list row, which is the only one
		// pre-checked.
		getData(mTypeId);
	}

	@SuppressWarnings("deprecation")
	private void initWineListView() 
	{
		//类型
		String[] ids = new String[] { "OneSelect", "CountrySelect", "PriceSelect", "Spirit", "Wine", "Foreignwine", "Champagne", "Beer", "Wineset" };
		// The three arrays are parallel: index i of ids, names and images describes one row, so
		// all three must keep the same order. An image value of 0 means no picture, which applies
		// to the first three modes.
		String[] sItemNames = new String[] {"一键选酒", "按国家选", "按价格选","白酒","葡萄酒","洋酒","香槟","啤酒","酒具" };
		int[] sItemImgs = new int[] {0,0,0,R.drawable.category_spirit,R.drawable.posters_wine, R.drawable.posters_foreign_wine,R.drawable.posters_sparkling_liquor,R.drawable.category_beer,R.drawable.category_wineset};
		boolean ischecked = true;

		
		
		// The bound uses sItemNames.length, so ids and sItemImgs need at least that many entries
		// or the loop throws.
		for(int i=0; i< sItemNames.length; i++ )
		{
			String itemId = ids[i];
			String itemName = sItemNames[i];
			// ischecked starts true and is cleared after the first pass, so only row 0 (OneSelect)
			// starts selected.
			boolean itemType = ischecked;
			// 只有第一个是默认选中的
			ischecked = false;
			int picUri = sItemImgs[i];
			wineList.add(new HomeCategoryListViewItem(itemId, itemName, itemType, picUri));
		}
		//国家品牌
		mFilterSpinnerLayout = findViewById(R.id.type_filter_layout);
		mFilterPriceLayout = findViewById(R.id.type_price_layout);
		final Spinner countrySpinner = (Spinner) mFilterSpinnerLayout.findViewById(R.id.type_spinner_country);
		final Spinner brandTypeSpinner = (Spinner) mFilterSpinnerLayout.findViewById(R.id.type_spinner_brand_type);
		//价格
		ll_priceTip = (LinearLayout) findViewById(R.id.ll_priceTip);
		tv_cateSelected = (TextView) findViewById(R.id.tv_cateSelected);
		tv_subCateSelected= (TextView)findViewById(R.id.tv_subCateSelected);
		tv_priceSelected= (TextView)findViewById(R.id.tv_priceSelected);
		category_indicator = (ScrollIndicatorView) mFilterPriceLayout.findViewById(R.id.category_indicator);
		price_viewPager = (ViewPager)mFilterPriceLayout.findViewById(R.id.price_viewPager);
		category_indicator.setScrollBar(new ColorBar(this, Color.RED, 5 ));
		int selectColorId = R.color.tab_top_text_2;
		int unSelectColorId = R.color.tab_top_text_1;
		category_indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));
		// Keeps two pages on each side of the current one alive.
		price_viewPager.setOffscreenPageLimit(2);

		// Links the tab strip to the pager so tab taps and swipes stay in step; its adapter is set
		// later, once categories arrive.
		indicatorViewPager = new IndicatorViewPager(category_indicator, price_viewPager);
		//价格重新选择
		ll_priceTip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the tip bar and shows the category/price panel again so a new choice can
				// be made.
				ll_priceTip.setVisibility(View.GONE);
				mFilterPriceLayout.setVisibility(View.VISIBLE);
			}
		});
		price_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				//清除选中项
				if(categoryPriceAdapter != null)
					categoryPriceAdapter.clearData();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Each spinner listener combines its newly chosen item with the other spinner's current
		// item, where id "-1" is the "all" placeholder. With country id "5" and the type
		// placeholder it calls filterCountryData("5"). With the country placeholder and a real
		// type it calls filterBrandData with that type's code. With both placeholders it sends no
		// request. Country is matched by id, type by code.
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				HomeCategoryFilterItem item = mCountrySpinnerAdapter.getItem(position);
				HomeCategoryFilterItem item2 = (HomeCategoryFilterItem) brandTypeSpinner.getSelectedItem();
				if(!"-1".equals(item.id) && !"-1".equals(item2.id)) {
					filterCountryData(item.id, item2.code);
				} else if(!"-1".equals(item.id) && "-1".equals(item2.id)) {
					filterCountryData(item.id);
				} else if("-1".equals(item.id) && !"-1".equals(item2.id)) {
					filterBrandData(item2.code);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Mirror of the country listener, reading the country from the other spinner instead.
		brandTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				HomeCategoryFilterItem item = (HomeCategoryFilterItem) countrySpinner.getSelectedItem();
				HomeCategoryFilterItem item2 = mBrandTypeSpinnerAdapter.getItem(position);
				if(!"-1".equals(item.id) && !"-1".equals(item2.id)) {
					filterCountryData(item.id, item2.code);
				} else if(!"-1".equals(item.id) && "-1".equals(item2.id)) {
					filterCountryData(item.id);
				} else if("-1".equals(item.id) && !"-1".equals(item2.id)) {
					filterBrandData(item2.code);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Each adapter starts with only its "-1" placeholder; real entries arrive from
		// getCountryAndBrandTypeList when CountrySelect is chosen.
		mCountrySpinnerAdapter = new MySpinnerAdapter(this);
		mBrandTypeSpinnerAdapter = new MySpinnerAdapter(this);
		mCountrySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBrandTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCountrySpinnerAdapter.add(new HomeCategoryFilterItem("-1", "-1", "全部国家"));
		mBrandTypeSpinnerAdapter.add(new HomeCategoryFilterItem("-1", "-1", "全部品类"));
		countrySpinner.setAdapter(mCountrySpinnerAdapter);;
		brandTypeSpinner.setAdapter(mBrandTypeSpinnerAdapter);;
		GridView wineGridView = (GridView)findViewById(R.id.type_gridview);
		// Grid taps go to this activity's onItemClick.
		wineGridView.setOnItemClickListener(this);
		mQueryAdapter = new HomeCategoryQueryAdapter(this, options);
		wineGridView.setAdapter(mQueryAdapter);

		ListView wineListView = (ListView)findViewById(R.id.type_listView);
		mWineListViewAdapter = new HomeCategoryListViewItemsAdapter(this, wineList);
		// Registers this activity as the list adapter's WineListViewInterface, the callback that
		// leads to showWineDetails.
		mWineListViewAdapter.setGridViewInterface(this);
		wineListView.setAdapter(mWineListViewAdapter);
		
		radioGroup = (RadioGroup) findViewById(R.id.home_tabs);
		// Pre-checks the second tab before the listener is attached, so this initial check does
		// not trigger navigation.
		radioGroup.check(radioGroup.getChildAt(1).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkindex = group.indexOfChild(findViewById(checkedId));
				// Passes this screen's own tab index, the same 1 checked at startup, to
				// HomeActivity.homeMenusClick along with the tapped index.
				HomeActivity.homeMenusClick(HomeCategoryActivity.this, radioGroup, checkindex, 1);
			}
		});
		
		// In picker mode the title bar shows query_filter and mDownButton, the bottom tabs and the
		// top search area are hidden. Otherwise the base title bar is hidden and the search field
		// opens QueryActivity.
		if (resultForFilter) {
			mTextView.setText(getString(R.string.query_filter));
			mDownButton.setVisibility(View.GONE);
			findViewById(R.id.home_categroy_bottom_buttons).setVisibility(View.GONE);
			findViewById(R.id.home_categroy_main_top).setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		
			TextView queryEdittext = (TextView) findViewById(R.id.home_categroy_query_edittext);
			queryEdittext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reuses the activity-wide intent field, retargeting it on each tap.
					intent.setClass(HomeCategoryActivity.this, QueryActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Makes the chosen row the only selected one by comparing item ids, then refreshes the list.
	 * It then empties the grid and reloads it for the new mode. A new handler is made before
	 * getData, so responses still in flight for the old mode fail the identity check and are
	 * dropped.
	 */
	@Override
	public void showWineDetails(HomeCategoryListViewItem wineListViewItem) {
		//先更新list view
		for (HomeCategoryListViewItem wine : wineList) {
			if (wine.getItemId().equals(wineListViewItem.getItemId())) {
				wine.setItemType(true);
			} else {
				wine.setItemType(false);
			}
		}
		
		mWineListViewAdapter.notifyDataSetChanged();
		
		//再进行查询
		mQueryAdapter.clearAllItems(true);
		mTypeId = wineListViewItem.getItemId();
		initHttpHandler();
		getData(mTypeId);
		
	}
	
	public void showDetails(HomeCategoryQueryItem viewItem) {
		
    }

	@Override
	public void startActivity(Intent intent) {
		// Every forward navigation from this screen, including startActivityForResult below,
		// slides the new screen in from the right.
		super.startActivity(intent);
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
		// Closing slides the opposite way from the forward transitions.
		super.finish();
		overridePendingTransition(R.anim.new_dync_in_from_left1,
				R.anim.new_dync_out_to_right1);
	}

	/**
	 * Builds the target for the tapped grid cell from the current mode. For itemId "42", OneSelect
	 * gives /activity/42. PriceSelect gives /ProductService/42 and opens WineDetialActivity with a
	 * WineListViewItem built from only the id and name. Any other mode gives
	 * /ProductService/brand/42 in WineListActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		HomeCategoryQueryItem item = mQueryAdapter.getItem(position);
		// A null item makes the tap do nothing.
		if (item != null) {
			Intent intent = new Intent(this, WineListActivity.class);
			String surl;
			if ("OneSelect".equals(mTypeId)) {
				surl = String.format("/activity/%s", item.itemId);
			} else if("PriceSelect".equals(mTypeId)) {
				surl = String.format("/ProductService/%s", item.itemId);
				intent.setClass(this, WineDetialActivity.class);
				// Zeros and empty strings fill the fields the grid item does not carry.
				WineListViewItem wineListViewItem = new WineListViewItem(item.itemId, item.itemName, "", 0.0, 0.0, "0", "0", "", "0");
				intent.putExtra("wineitem", wineListViewItem);
			} else {
				surl = String.format("/ProductService/brand/%s", item.itemId);
			}
			Log.d("HomeCategoryActivity", "surl:" + surl);
			QueryCondition qc = new QueryCondition(surl, "", "", item.itemName);
			intent.putExtra("querycondition", qc);
			intent.putExtra("querycategory", mTypeId);
			// In picker mode the intent is handed back and this screen closes; otherwise it is
			// started with request code 0.
			if (resultForFilter) {
				setResult(RESULT_OK, intent);
				finish();
			} else {
				startActivityForResult(intent, 0);
			}
		}
	}
	
	private void showFilterSpinner() 
	{
		// The four show/hide helpers check for null, so they do nothing if called before
		// initWineListView has looked up the layouts.
		if (mFilterSpinnerLayout != null) {
			mFilterSpinnerLayout.setVisibility(View.VISIBLE);
		}
	}
	private void showFilterPrice() 
	{
		if (mFilterPriceLayout != null) {
			mFilterPriceLayout.setVisibility(View.VISIBLE);
		}
		
	}
	private void hideFilterSpinner()
	{
		if (mFilterSpinnerLayout != null) {
			mFilterSpinnerLayout.setVisibility(View.GONE);
		}
	}
	private void hideFilterPrice()
	{
		if (mFilterPriceLayout != null) {
			mFilterPriceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches countries and product categories in two independent requests, each with its own
	 * handler, so neither touches the shared grid handler or the grid. Each response rebuilds its
	 * spinner from scratch. Notifications are paused, the list is cleared, the "-1" placeholder is
	 * re-added first, then one entry is added per element, and a single notifyDataSetChanged runs
	 * at the end.
	 */
	private void getCountryAndBrandTypeList() {
		
		WineHttpService.get2("/base/state/1", null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(isExist()) {
					try {
						JSONArray list = response.getJSONArray("list");
						mCountrySpinnerAdapter.setNotifyOnChange(false);
						mCountrySpinnerAdapter.clear();
						mCountrySpinnerAdapter.add(new HomeCategoryFilterItem("-1", "-1", "全部国家"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							// Country entries use capitalised keys ID, Code and Name and also keep
							// the dns field.
							HomeCategoryFilterItem item = new HomeCategoryFilterItem(object.optString("ID"), object.optString("Code"),
									object.optString("Name"), object.optString("dns"));
							mCountrySpinnerAdapter.add(item);
						}
						mCountrySpinnerAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		WineHttpService.get2("/cate/select", null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(isExist()) {
					try {
						JSONArray list = response.getJSONArray("list");
						mBrandTypeSpinnerAdapter.setNotifyOnChange(false);
						mBrandTypeSpinnerAdapter.clear();
						mBrandTypeSpinnerAdapter.add(new HomeCategoryFilterItem("-1", "-1", "全部品类"));
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							// Category entries use lowercase keys id, code and name.
							HomeCategoryFilterItem item = new HomeCategoryFilterItem(object.optString("id"), object.optString("code"), object.optString("name"));
							mBrandTypeSpinnerAdapter.add(item);
						}
						mBrandTypeSpinnerAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//获取品类和分类和价格数据
	private void getCategoryAndPrice() {
		
		// Loads categories for the price pager. Any successful response hides the progress shown
		// by getData, before the isExist check. Each response replaces categoryPriceAdapter, so
		// the confirm listener is attached again to the new adapter.
		WineHttpService.get2("/cate/select", null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				hideProgress();
				if(isExist()) {
					Log.d("HomeCate", "response cate:" + response.toString());
					try {
						JSONArray list = response.getJSONArray("list");
						categories.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject object = list.getJSONObject(i);
							HomeCategoryFilterItem item = new HomeCategoryFilterItem(object.optString("id"), object.optString("code"), object.optString("name"));
							categories.add(item);
						}
						// Resets the tab strip to the first category before the new adapter is
						// set.
						category_indicator.setCurrentItem(0, true);
						categoryPriceAdapter = new CategoryPriceAdapter(getApplicationContext(), categories);
						indicatorViewPager.setAdapter(categoryPriceAdapter);
						categoryPriceAdapter.setOnConfirmClickListener(new CategoryPriceAdapter.OnConfirmClickListener() {
							
							@Override
							public void onConfirm(String nowCateName,String code,String nowSubCateName, String nowPriceName, int subCateId, int priceId) {
								//子类和价格至少选一个
								if(subCateId == 0 && priceId == 0)
									WineUtil.showToast("子类和单价必选一个!");
								else
								{
									//显示选择结果
									tv_cateSelected.setText(nowCateName);
									tv_subCateSelected.setText(nowSubCateName);
									tv_priceSelected.setText(nowPriceName);
									RequestParams requestParams = new RequestParams();
									requestParams.add("typecode", code);
									if(subCateId != 0) {
										requestParams.add("subtype", String.valueOf(subCateId));
									}
									if(priceId != 0) {
										requestParams.add("pricetype", String.valueOf(priceId));
									}
									//跳转到列表展示选择结果
									Intent intent = new Intent(HomeCategoryActivity.this, WineListActivity.class);
									String surl = "/ProductService/typeprice/";
									// The list screen gets the category code as the typecode
									// condition, and the two ids as the subtype and pricetype
									// extras, passed as "0" when unchosen. The title joins the
									// three names with spaces, e.g. category, sub-category and
									// price name become "A B C".
									QueryCondition qc = new QueryCondition(surl, "typecode", code, nowCateName + " " +nowSubCateName +" " +nowPriceName);
									intent.putExtra("querycondition", qc);
									intent.putExtra("subtype", String.valueOf(subCateId));
									intent.putExtra("pricetype", String.valueOf(priceId));
									intent.putExtra("querycategory", mTypeId);//区分,规则应用
									if (resultForFilter) {
										setResult(RESULT_OK, intent);
										finish();
									} else {
										startActivityForResult(intent,0);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * A "-1" code means all categories, so the call falls back to the country-only query;
	 * otherwise both values go into the search path.
	 */
	private void filterCountryData(String id, String code) {
		
		if("-1".equals(code)) {
			filterCountryData(id);
		} else {
			WineHttpService.get2(String.format("/Brand/search/%s?typecode=%s", id, code), null, jsonHttpResponseHandler);
		}
	}
	
	/**
	 * Id "-1" queries brands by state without a country segment. Every branch reports to
	 * jsonHttpResponseHandler, so results land in the grid.
	 */
	private void filterCountryData(String id) {
		showProgress();
		if("-1".equals(id)) {
			WineHttpService.get2("/brand/state", null, jsonHttpResponseHandler);
		} else {
			WineHttpService.get2(String.format("/brand/state/%s", id), null, jsonHttpResponseHandler);
		}
	}
	
	/**
	 * Code "-1" falls back to the all-brands state query; any other code requests brands of that
	 * type.
	 */
	private void filterBrandData(String code) {
		showProgress();
		if("-1".equals(code)) {
			WineHttpService.get2("/brand/state", null, jsonHttpResponseHandler);
		} else {
			WineHttpService.get2(String.format("/brand/type/%s", code), null, jsonHttpResponseHandler);
		}
	}
	
	/**
	 * Each mode hides the price tip bar, shows the progress dialog, sets which filter panel is
	 * visible and starts its request. CountrySelect also reloads both spinner lists while filling
	 * the grid with all brands. PriceSelect sends no grid request and waits for a category choice.
	 * Any other id is used directly as a brand type code, so "Beer" requests /brand/type/Beer.
	 */
	private void getData(String type) {
		ll_priceTip.setVisibility(View.GONE);
		if(type.equals("OneSelect")) {
			showProgress();
			hideFilterSpinner();
			hideFilterPrice();
			WineHttpService.get2("/activity/keyselect", null, jsonHttpResponseHandler);
		} else if(type.equals("CountrySelect")) {
			showProgress();
			showFilterSpinner();
			hideFilterPrice();
			getCountryAndBrandTypeList();
			WineHttpService.get2("/brand/state", null, jsonHttpResponseHandler);
		} else if(type.equals("PriceSelect"))
		{
			showProgress();
			hideFilterSpinner();
			showFilterPrice();
			//获取数据
			getCategoryAndPrice();
		} else {
			showProgress();
			hideFilterSpinner();
			hideFilterPrice();
			WineHttpService.get2(String.format("/brand/type/%s", type), null, jsonHttpResponseHandler);
		}
	}

	/**
	 * Replaces jsonHttpResponseHandler with a new instance. Older instances still receive their
	 * own responses but skip them, because they no longer equal the field.
	 */
	private void initHttpHandler() {
		
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);      
				// The identity check ensures only the handler for the current mode updates the
				// grid.
				if(isExist() && this == jsonHttpResponseHandler) {
					hideProgress();
					Log.d("HomeCategoryActivity", "response:" + response.toString());
					// The grid is cleared before parsing, so a res of 0 or a parse error leaves it
					// empty instead of showing the previous mode's items.
					mQueryAdapter.clearAllItems(false);
					try {
						// res is read through toString, so numeric and string forms both parse. 0
						// means failure, and mess is then shown as a toast.
						int res = Integer.parseInt(response.get("res").toString());
						if(res == 0) {
							String mess = response.getString("mess");
							WineUtil.showToast(mess);
							mQueryAdapter.notifyDataSetChanged();
							return;
						} 
						JSONArray list = response.getJSONArray("list");
						for(int i=0; i<list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							String id = jsonObject.getString("id");
							// OneSelect items are read from title. Other modes prefer name, then
							// title, and keep a null title if neither exists. A missing id or img
							// throws and ends the loop, keeping the items added so far.
							String title = null;
							//一键选酒数据需要特别处理
							if("OneSelect".equals(mTypeId)) {
								title = jsonObject.getString("title");
							} else {
								if (jsonObject.has("name")) {
									title = jsonObject.getString("name");
								} else if (jsonObject.has("title")) {
									title = jsonObject.getString("title");
								}
							}
							String img = jsonObject.getString("img");
							HomeCategoryQueryItem queryItem = new HomeCategoryQueryItem(id, title, img);
							mQueryAdapter.addItem(queryItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Runs after both a full parse and a caught exception, so the grid shows
					// whatever was added.
					mQueryAdapter.notifyDataSetChanged();
				}
				
			}

			//获取数据失败
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				// Failures reaching a replaced handler are ignored, as its successes are.
				if (isExist() && this == jsonHttpResponseHandler) {
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}

		};
		
        // Cancelling the loading dialog stops this activity's pending requests through
        // WineHttpService.stop. The listener is set again on every handler swap.
        DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {   
            @Override
            public void onCancel(DialogInterface dialog) {   
                WineHttpService.stop(HomeCategoryActivity.this, true);
            }   
        }; 

        getmLoadingDialog().setOnCancelListener(cancelListener);
        
		
	}

	public void doError(String errorCode, String errorMsg) {
		// Only a non-null errorCode is parsed; a non-numeric code throws NumberFormatException.
		if(errorCode != null) {
			int error = Integer.parseInt(errorCode);
			switch(error) {
			}

		}
		
	}

	/**
	 * Shows each HomeCategoryFilterItem's name in both the closed spinner and its drop-down,
	 * instead of the toString text that ArrayAdapter would use.
	 */
	private static class MySpinnerAdapter extends ArrayAdapter<HomeCategoryFilterItem> {

		@SuppressWarnings("deprecation")
		public MySpinnerAdapter(Context context) {
			super(context, android.R.layout.simple_spinner_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast relies on simple_spinner_item inflating a TextView.
			TextView textView = (TextView) super.getView(position, convertView, parent);
			textView.setText(getItem(position).name);
			return textView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
			textView.setText(getItem(position).name);
			return textView;
		}
	}

}
