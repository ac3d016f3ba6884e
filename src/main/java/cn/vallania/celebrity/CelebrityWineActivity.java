/*
 * Shows a swipeable tab strip of celebrity lists, one page per sort key, plus a dropdown popup
 * that filters by profession and province/city and a search box that filters by keyword. The
 * fields cityId, keyword and positionName are shared state: the popup grids and the search box
 * write them, and every refresh of indicatorViewPager rebuilds each page fragment with their
 * current values, because MyAdapter reports POSITION_NONE. The position and province lists are
 * fetched over HTTP on the first popup build and cached in adapter fields, so a re-created popup
 * reuses them. Checking a province starts a city request through getCityList.
 */
package cn.vallania.celebrity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.google.gson.Gson;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.json.JSONObject;

public class CelebrityWineActivity extends WineActivity {
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;

	/**
	 * names and namesValue are parallel arrays: the tab at index i shows names[i] and its fragment
	 * sorts by namesValue[i], so tab 4 sorts by "distance". Both must keep the same length and
	 * order.
	 */
	private String[] names = { "人气", "等级", "积分", "最新", "附近" };
	private String[] namesValue = { "care", "userlevel", "jifen", "regtime", "distance" };

	/**
	 * Null again after OK or Cancel dismisses it; the filter button's listener rebuilds it on the
	 * next click.
	 */
	PopupWindow popupWindow;
	/**
	 * Set once the first successful response is parsed, then reused by every later popup build
	 * instead of requesting the list again.
	 */
	PositionGridAdapter positionGridAdapter;
	ProvinceCityGridAdapter provinceCityGridAdapter;

	/**
	 * Read by getFragmentForPage when pages are built; an empty string is passed through as the
	 * argument for an unset filter.
	 */
	private String cityId = "";
	private String keyword = "";
	private String positionName = "";
	ClearEditText home_query_plate_edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebrity_wine);
		// The popup is built before the views so its list requests start at launch rather than on
		// the first filter click.
		initPopupView();
		initViews();
	}

	private void initPopupView() {
		// Each rebuild starts with no profession or city chosen, because the new grids show
		// nothing checked.
		positionName = "";
		cityId = "";
		ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_famous_filter1, null);
		popupWindow = new PopupWindow(parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With a background set and focus enabled, an outside touch or the back key dismisses the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		MyGridView gdv_position = (MyGridView) parent.findViewById(R.id.gdv_position);
		MyGridView gdv_province = (MyGridView) parent.findViewById(R.id.gdv_province);
		MyGridView gdv_city = (MyGridView) parent.findViewById(R.id.gdv_city);
		final ProgressBar pg_position = (ProgressBar) parent.findViewById(R.id.pg_position);
		final ProgressBar pg_province = (ProgressBar) parent.findViewById(R.id.pg_province);
		final ProgressBar pg_city = (ProgressBar) parent.findViewById(R.id.pg_city);
		Button btn_cancel = (Button) parent.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) parent.findViewById(R.id.btn_ok);

		// Only the first build requests positions; once cached, the adapter is bound to the new
		// popup's grid, its spinner is hidden at once, and the listener is registered again.
		if (positionGridAdapter == null) {
			String famousPositionUrl = "/user/position";
			WineHttpService.get2(famousPositionUrl, null, new WineJsonHttpResponseHandler(CelebrityWineActivity.this) {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					// The spinner is hidden before the isExist() check, so it is gone even when
					// the rest of the handler is skipped.
					pg_position.setVisibility(View.GONE);
					if (!isExist())
						return;
					Log.d("famousPosition", "response cate:" + response.toString());
					try {
						Gson gson = new Gson();
						// A parse or binding failure is only printed; positionGridAdapter then
						// stays null, so the next popup build requests the list again.
						PositionResponse positionResponse = gson.fromJson(response.toString(), PositionResponse.class);
						positionGridAdapter = new PositionGridAdapter(CelebrityWineActivity.this,
								positionResponse.getList());
						gdv_position.setAdapter(positionGridAdapter);
						positionGridAdapter.setOnItemCheckedListener(new PositionGridAdapter.OnItemCheckedListener() {

							@Override
							public void onItemChecked(View v, int id, String name) {
								// Only the name is kept for filtering; the numeric id is logged
								// and dropped.
								positionName = name;
								Log.d("CelebrityWine", "positionId:" + id);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			pg_position.setVisibility(View.GONE);
			gdv_position.setAdapter(positionGridAdapter);
			positionGridAdapter.setOnItemCheckedListener(new PositionGridAdapter.OnItemCheckedListener() {

				@Override
				public void onItemChecked(View v, int id, String name) {
					positionName = name;
					Log.d("CelebrityWine", "positionId:" + id);
				}
			});
		}

		if (provinceCityGridAdapter == null) {
			// The province list is always requested with the fixed path argument "1", giving
			// "/Base/Province/1".
			String famousPlaceUrl = String.format("/Base/Province/%s", "1");
			WineHttpService.get2(famousPlaceUrl, null, new WineJsonHttpResponseHandler(CelebrityWineActivity.this) {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					pg_province.setVisibility(View.GONE);
					if (!isExist())
						return;
					Log.d("famousPosition", "response cate:" + response.toString());
					try {
						Gson gson = new Gson();
						ProvinceCityResponse provinceCityResponse = gson.fromJson(response.toString(),
								ProvinceCityResponse.class);
						provinceCityGridAdapter = new ProvinceCityGridAdapter(CelebrityWineActivity.this,
								provinceCityResponse.getList());
						gdv_province.setAdapter(provinceCityGridAdapter);
						provinceCityGridAdapter.setOnItemCheckedListener(new ProvinceCityGridAdapter.OnItemCheckedListener() {

							@Override
							public void onItemChecked(View v, int id, String name) {
								// The city grid is emptied and its spinner shown while the chosen
								// province's cities load. cityId is not changed here; only
								// checking a city sets it.
								gdv_city.setAdapter(null);
								pg_city.setVisibility(View.VISIBLE);
								Log.d("CelebrityWine", "provinceId:" + id);
								getCityList(id, gdv_city, pg_city);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			pg_province.setVisibility(View.GONE);
			gdv_province.setAdapter(provinceCityGridAdapter);
			provinceCityGridAdapter.setOnItemCheckedListener(new ProvinceCityGridAdapter.OnItemCheckedListener() {

				@Override
				public void onItemChecked(View v, int id, String name) {
					gdv_city.setAdapter(null);
					pg_city.setVisibility(View.VISIBLE);
					Log.d("CelebrityWine", "provinceId:" + id);
					getCityList(id, gdv_city, pg_city);
				}
			});
		}
		// Cancel clears all three filters and dismisses the popup but does not refresh the pager,
		// so the current pages keep their old results until the next OK or search.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cityId = "";
				positionName = "";
				keyword = "";
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		// OK needs a profession or a city; keyword is cleared, so popup filters and a typed search
		// never apply together. For example, a profession with no city builds pages with citycode
		// "" and that profession name.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = "";
				if(!TextUtils.isEmpty(positionName) || !TextUtils.isEmpty(cityId)){
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					// With getItemPosition returning POSITION_NONE, this drops and recreates every
					// page so the new filter arguments take effect.
					indicatorViewPager.notifyDataSetChanged();
				} else
					WineUtil.showToast("请选择职业或城市");
			}
		});

	}

	private void initViews() {
		final ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
		// Red underline bar for the selected tab, 5 pixels high.
		ColorBar scrollBar = new ColorBar(this, Color.RED, 5);
		indicator.setScrollBar(scrollBar);
		home_query_plate_edittext = (ClearEditText) findViewById(R.id.home_query_plate_edittext);
		TextView home_list_item_text = (TextView) findViewById(R.id.home_list_item_text);
		Button btn_filter = (Button) findViewById(R.id.btn_filter);
		int selectColorId = R.color.tab_top_text_2;
		int unSelectColorId = R.color.tab_top_text_1;
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));
		// Keeps up to two pages on each side of the current one alive instead of destroying them.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// Used by MyAdapter.getViewForTab to inflate tab labels, so it has to be assigned before
		// tab views are requested.
		inflate = LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		View.OnClickListener dropDownListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the popup after OK or Cancel set popupWindow to null.
				if (popupWindow == null)
					initPopupView();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Shown below the filter button, 24 pixels lower.
					popupWindow.showAsDropDown(btn_filter, 0, 24);
				}
			}
		};
		btn_filter.setOnClickListener(dropDownListener);
		home_query_plate_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search replaces the popup filters: city and profession are cleared and only
				// the typed keyword goes to the rebuilt pages. Returning false leaves the editor's
				// default action handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = home_query_plate_edittext.getText().toString();
					cityId = "";
					positionName = "";
					indicatorViewPager.notifyDataSetChanged();
				}
				return false;
			}
		});
		home_list_item_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fetches the cities of province id into gdv_city, so id 12 requests "/Base/City/12". Each
	 * response gets a new adapter that is not cached, and checking a city stores its id as a
	 * string in cityId.
	 */
	private void getCityList(int id, final MyGridView gdv_city, final ProgressBar pg_city) {
		String famousPlaceUrl = String.format("/Base/City/%s", String.valueOf(id));
		WineHttpService.get2(famousPlaceUrl, null, new WineJsonHttpResponseHandler(CelebrityWineActivity.this) {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				pg_city.setVisibility(View.GONE);
				if (!isExist())
					return;
				try {
					Gson gson = new Gson();
					ProvinceCityResponse provinceCityResponse = gson.fromJson(response.toString(),
							ProvinceCityResponse.class);
					final ProvinceCityGridAdapter adapter = new ProvinceCityGridAdapter(CelebrityWineActivity.this,
							provinceCityResponse.getList());
					gdv_city.setAdapter(adapter);
					adapter.setOnItemCheckedListener(new ProvinceCityGridAdapter.OnItemCheckedListener() {

						@Override
						public void onItemChecked(View v, int id, String name) {
							cityId = String.valueOf(id);
							Log.d("CelebrityWine", "cityId:" + cityId);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Page count comes from names, and namesValue is indexed by the same position in
			// getFragmentForPage.
			return names.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the index within names even for a position past its end.
			textView.setText(names[position % names.length]);
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each call builds a new fragment carrying the current sort key and filters under the
			// keys sort, citycode, profession and keyword.
			CelebrityFragment fragment = new CelebrityFragment();
			Bundle bundle = new Bundle();
			bundle.putString("sort", namesValue[position]);
			bundle.putString("citycode", cityId);
			bundle.putString("profession", positionName);
			bundle.putString("keyword", keyword);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page stale makes notifyDataSetChanged recreate all of them, not only
			// the ones whose position changed.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
