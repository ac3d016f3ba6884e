/*
 * Shows stores and their staff for a city, on a map and in an expandable list. On creation the map
 * is made the location source's consumer, so enabling its location layer calls activate and starts
 * LocationSourceManager. The first good fix draws the blue dot, sets the city label and builds the
 * province and city popup. It then stops location and requests the stores for the fix's city code.
 * Picking a city in the popup runs a district search, whose city code feeds the same store
 * request. Expanding a store loads its staff, and tapping a staff row or guide marker opens a chat
 * once logged in.
 */
package cn.vallania.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.address.AddressJson;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.SelectValueItem;
import cn.vallania.common.component.popbutton.PopupButton;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.nim.session.SessionHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店查询和导购员，专卖店列表等。
 */
public class StoreLocationActivity extends WineActivity implements
        AMapLocationListener, LocationSource, AMap.OnInfoWindowClickListener, View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
        DistrictSearch.OnDistrictSearchListener {

    /**
     * Filled by ButterKnife.bind in onCreate, and null before that call.
     */
    @Bind(R.id.store_location_map)
    MapView mMapView;
    @Bind(R.id.store_location_list)
    ExpandableListView mListView;
    private AMap mAMap;
    /**
     * Keeps every marker placed on the map so the next store load can remove them all.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    /**
     * 当前城市显示文本
     */
    private PopupButton mCurrentCity;

    private StoreLocationAdapter mAdapter;
    private CheckedTextView mMapCheckBtn;
    private CheckedTextView mCategoryCheckBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_store_location);
        // Runs after the content view is set, because the binder finds the map and list by id in
        // that view.
        ButterKnife.bind(this);

        // The default title bar is replaced with the store header, so the header's buttons are
        // looked up inside mTitleLayout.
        mTitleLayout.removeAllViews();
        getLayoutInflater().inflate(R.layout.activity_store_location_header, mTitleLayout);

        // 初始化popup按钮
        mCurrentCity = (PopupButton) findViewById(R.id.search_store_text);
        mTitleLayout.findViewById(R.id.menu).setOnClickListener(this);
        mMapCheckBtn = (CheckedTextView) mTitleLayout.findViewById(R.id.map_show_btn);
        mMapCheckBtn.setOnClickListener(this);
        mCategoryCheckBtn = (CheckedTextView) mTitleLayout.findViewById(R.id.catogory_show_btn);
        mCategoryCheckBtn.setOnClickListener(this);

        mAdapter = new StoreLocationAdapter(this);

        mListView.setAdapter((ExpandableListAdapter) mAdapter);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);

        // The MapView gets the activity's lifecycle calls from here, from onResume, onPause,
        // onDestroy and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        setUpMap(mAMap);

        // This progress indicator stays up until location fails or a store request finishes.
        showProgress(getString(R.string.searching_store));
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        // Alpha 100 out of 255 gives a translucent blue accuracy circle.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        // Registering this class as the source, then enabling the location layer, makes the map
        // call activate and start locating.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
        aMap.setOnInfoWindowClickListener(this); //当点击infowindow窗口时触发
    }

    /**
     * 通过城市代码，获得该市商家的详细信息
     *
     * @param cityCode
     */

    private void getStoreInfo(String cityCode) {
        // The city code is placed in the path, e.g. "010" gives "/Store/citycode=010".
        WineHttpService.get2(String.format("/Store/citycode=%s", cityCode), null, new WineJsonHttpResponseHandler(StoreLocationActivity.this) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Does no UI work when isExist() reports false.
                if (!isExist()) return;

                StoreLocationActivity.this.hideProgress();
                try {
                    if (WineUtil.isSuccessResponse(response)) {
                        // optJSONArray returns null for a missing "list" key; the toString call
                        // then throws, and the catch below clears the list and shows the failure
                        // toast.
                        JSONArray list = response.optJSONArray("list");
                        Gson gson = new Gson();
                        List<StoreInfo> storeList = gson.fromJson(list.toString(), new TypeToken<List<StoreInfo>>() {
                        }.getType());
                        addStoreLocation(storeList);
                    } else {
                        // A non-success reply empties the list and shows the server's message, but
                        // leaves the existing map markers in place.
                        if (mAdapter != null)
                            mAdapter.clear();
                        WineUtil.toastMessResponse(response);
                    }
                } catch (Exception e) {
                    // A parse failure empties the list and shows a message. The progress was already hidden above.
                    e.printStackTrace();
                    if (mAdapter != null)
                        mAdapter.clear();
                    Toast.makeText(StoreLocationActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                // On failure the list and markers keep the previous results.
                if (isExist()) {
                    StoreLocationActivity.this.hideProgress();
                    Toast.makeText(StoreLocationActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 添加所有的门店信息
     */
    private void addStoreLocation(List<StoreInfo> list) {
        // A null or empty result returns early, so the stores and markers already shown stay on
        // screen.
        if (list == null || list.isEmpty())
            return;

        // Notify-on-change is off while clear and addAll run, and one notifyDataSetChanged
        // follows.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();

        // Every old store and staff marker is removed from the map before the list is reset.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();

        for (StoreInfo storeInfo : list) {
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(storeInfo.lng, storeInfo.lat)); // lng 作纬度、lat 作经度
            option.title(storeInfo.name);
            option.snippet(storeInfo.address);
            // Type 1 gets the house icon, type 9 the bar icon, and any other type the map's
            // default marker.
            if (storeInfo.type == 1)
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_house));
            else if (storeInfo.type == 9)
                option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bar));
            mMarkers.add(mAMap.addMarker(option));

            if (storeInfo.userList != null) {
                // 店员标记在门店附近随机偏移
                Random r = new Random();
                int[] ints = {-1, 1};
                for (StoreUserInfo userInfo : storeInfo.userList) {
                    // Each offset is nextDouble() times 0.01 times a random sign, so it lies
                    // within 0.01 either way. For example 0.5 with sign -1 gives -0.005, and
                    // subtracting it moves the marker 0.005 up that coordinate.
                    double i = r.nextDouble() * 0.01 * ints[r.nextInt(2)];
                    double j = r.nextDouble() * 0.01 * ints[r.nextInt(2)];
                    MarkerOptions option2 = new MarkerOptions();
                    option2.position(new LatLng(storeInfo.lng - i, storeInfo.lat - j)); // lng 作纬度、lat 作经度
                    // Uses the nickname, or the user name when the nickname is empty.
                    option2.title(TextUtils.isEmpty(userInfo.nickName) ? userInfo.userName : userInfo.nickName);
                    // Type "12" is the same value onInfoWindowClick checks before opening a chat.
                    if ("12".equals(userInfo.userType)) {
                        option2.snippet("导购员，点击可直接对话");
                    } else {
                        option2.snippet(userInfo.getUseTypeString());
                    }
                    option2.icon(BitmapDescriptorFactory.fromResource(R.drawable.setting_1_user));
                    Marker marker = mAMap.addMarker(option2);
                    // Only staff markers carry an object, which is how onInfoWindowClick tells
                    // them apart from store markers.
                    marker.setObject(userInfo);
                    mMarkers.add(marker);
                }
            }

        }

        // This runs once after all stores are added, so the camera zooms in a single step.
        mAMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * 初始化PopupButton
     */
    private void initPopupButton(String province, String city) {
        // One popup view holds two lists: provinces on the left, cities of the selected province
        // on the right.
        View view = getLayoutInflater().inflate(R.layout.store_popup_layout, null);
        final ListView pLv = (ListView) view.findViewById(R.id.parent_lv);
        final ListView cLv = (ListView) view.findViewById(R.id.child_lv);

        final List<SelectValueItem> pList = AddressJson.getProvince();
        final PopupAdapter pAdapter = new PopupAdapter(this, R.layout.popup_item, pList, R.drawable.normal, R.drawable.press2);
        // The suffixes are stripped so the located names can match the popup entries, e.g. "X省"
        // becomes "X".
        province = province.replace("省", "");
        city = city.replace("市", "");
        int selectedProvince = 0;
        // If no province matches, cities are loaded for this fallback item's key "2" and position
        // 0 is highlighted.
        SelectValueItem selectedProvinceItem = new SelectValueItem("2", "北京");
        for (int i = 0; i < pList.size(); i++) {
            SelectValueItem item = pList.get(i);
            // The loop has no break, so when names repeat the last match wins.
            if (item.getValue().equals(province)) {
                selectedProvinceItem = item;
                selectedProvince = i;
            }
        }
        pAdapter.setSelectedPosition(selectedProvince);

        final List<SelectValueItem> cList = AddressJson.getCityListByProvinceID(selectedProvinceItem.getKey());
        final PopupAdapter cAdapter = new PopupAdapter(this, R.layout.popup_item, cList, R.drawable.normal, R.drawable.press);
        // -1 means no city matched, so no city is highlighted and the city list is not scrolled.
        int selectedCity = -1;
        for (int i = 0; i < cList.size(); i++) {
            if (cList.get(i).getValue().equals(city)) {
                cAdapter.setSelectedPosition(i);
                selectedCity = i;
            }
        }

        pLv.setAdapter(pAdapter);

        cLv.setAdapter(cAdapter);

        pLv.setSelection(selectedProvince);
        if (selectedCity != -1)
            cLv.setSelection(selectedCity);

        pLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected province does nothing. Any other province reloads
                // the city list, clears the city selection and scrolls to the top. No store query
                // runs until a city is picked.
                if (position != pAdapter.getSelectionPosition()) {
                    SelectValueItem item = (SelectValueItem) pAdapter.getItem(position);
                    pAdapter.setSelectedPosition(position);
                    pAdapter.notifyDataSetChanged();
                    cAdapter.setNotifyOnChange(false);
                    cAdapter.clear();
                    cAdapter.addAll(AddressJson.getCityListByProvinceID(item.getKey()));
                    cAdapter.notifyDataSetChanged();
                    cAdapter.setSelectedPosition(-1);
                    cLv.setSelection(0);
                }
            }

        });
        cLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a new city updates the label, closes the popup and starts the district
                // search that leads to the store query.
                if (position != cAdapter.getSelectionPosition()) {
                    SelectValueItem item = (SelectValueItem) cAdapter.getItem(position);
                    cAdapter.setSelectedPosition(position);
                    cAdapter.notifyDataSetChanged();

                    mCurrentCity.setText(((SelectValueItem) cAdapter.getItem(position)).getValue());
                    mCurrentCity.hidePopup();
                    querySubDistrict(item.getValue());

                }

            }

        });
        mCurrentCity.setPopupView(view);
    }

    /**
     * Created on the first querySubDistrict call and reused afterwards, with this activity as its
     * listener.
     */
    private DistrictSearch mDistrictSearch; //行政区划查询提供了查询行政区划边界和区划信息的功能。

    /**
     * 根据关键词（省份或者城市），查询其所有子城市（县区）
     * @param cityName
     */
    private void querySubDistrict(String cityName) {
        if (mDistrictSearch == null) {
            mDistrictSearch = new DistrictSearch(this);
            mDistrictSearch.setOnDistrictSearchListener(this);
        }
        // The progress shown here is hidden by onDistrictSearched on failure, or by the store
        // request it starts.
        showProgress();
        DistrictSearchQuery query = new DistrictSearchQuery(cityName, DistrictSearchQuery.KEYWORDS_CITY, 0);
        mDistrictSearch.setQuery(query);
        mDistrictSearch.searchDistrictAnsy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pausing stops location updates through deactivate.
        deactivate(); // 不在后台定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix. A null location is ignored, and the progress
        // indicator stays up.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Log.d("onLocationChanged", "onLocationChanged() returned: " + aMapLocation);

            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

            mCurrentCity.setText(aMapLocation.getCity());
            // The popup is rebuilt from the province and city of this fix.
            initPopupButton(aMapLocation.getProvince(), aMapLocation.getCity());

            // Location stops after the first good fix, so each activation produces at most one
            // store query.
            deactivate(); // 取消定位
            getStoreInfo(aMapLocation.getCityCode());

        } else if (aMapLocation != null) {
            String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            Log.e("AmapErr", errText);
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    private OnLocationChangedListener mListener;
    /**
     * 定位管理对象
     */
    private LocationSourceManager mLocationManager;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map supplies this listener, and fixes are forwarded to it to draw the blue dot.
        this.mListener = listener;

        // The manager is created once; each startLocation call applies the options again before
        // starting.
        if (mLocationManager == null) {
            mLocationManager = new LocationSourceManager(getApplicationContext(), this);
        }
        mLocationManager.startLocation();
    }

    /**
     * 停止定位
     */

    @Override
    public void deactivate() {
        // Requires activate to have run first, since mLocationManager is only created there.
        mListener = null;

        mLocationManager.stopLocation();
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first. The two header toggles then switch between the
        // map and the list, and each checked state follows the visible view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.map_show_btn: {
                mMapCheckBtn.setChecked(true);
                mCategoryCheckBtn.setChecked(false);
                mMapView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            break;
            case R.id.catogory_show_btn: {
                mMapCheckBtn.setChecked(false);
                mCategoryCheckBtn.setChecked(true);
                mMapView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * groupPos is captured so the reply can be attached to, and expand, the group that was tapped.
     */
    private void getStoreUserInfo(final int groupPos, int storeId) {
        showProgress();
        WineHttpService.get2(String.format("/Store/user/storeid=%s", storeId), null, new WineJsonHttpResponseHandler(StoreLocationActivity.this) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!isExist()) return;
                StoreLocationActivity.this.hideProgress();
                if (WineUtil.isSuccessResponse(response)) {
                    JSONArray array = response.optJSONArray("list");
                    // A missing "list" array adds nothing and leaves the group collapsed.
                    if (array != null) {
                        Gson gson = new Gson();
                        List<StoreUserInfo> list = gson.fromJson(array.toString(), new TypeToken<List<StoreUserInfo>>() {
                        }.getType());
                        mAdapter.addChildData(groupPos, list);
                        mListView.expandGroup(groupPos, true);
                    }
                } else {
                    WineUtil.toastMessResponse(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                if (!isExist()) return;
                StoreLocationActivity.this.hideProgress();
                // The base handler still runs its own failure handling after the progress is
                // hidden.
                super.onFailure(statusCode, e, errorResponse);
            }
        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean handled = false;
        // For a collapsed group, returning true stops the list from expanding it at once;
        // expandGroup runs only after the staff reply arrives.
        if (!mListView.isGroupExpanded(groupPosition)) {
            StoreInfo storeInfo = mAdapter.getGroup(groupPosition);
            getStoreUserInfo(groupPosition, storeInfo.id);
            handled = true;
        }
        // 如果不是新展开的，不处理fold的收起动作
        return handled;
    }

    /**
     * Always returns false. Without an auto-login for chat, it shows the login prompt and opens
     * LoginActivity.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (LoginHelper.canAutoLoginNim()) {
            final StoreUserInfo userInfo = mAdapter.getChild(groupPosition, childPosition);
            if (userInfo != null)
                SessionHelper.startP2PSession(this, userInfo.id);
        } else {
            WineUtil.showToast(this, R.string.gift_login);
            startActivity(new Intent(this, LoginActivity.class));
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Store markers carry no object and are skipped, and only type "12" staff open a chat.
        if (marker.getObject() instanceof StoreUserInfo) {
            StoreUserInfo userInfo = (StoreUserInfo) marker.getObject();

            if ("12".equals(userInfo.userType)) {
                // 只有导购员可以开始聊天
                if (LoginHelper.canAutoLoginNim()) {
                    SessionHelper.startP2PSession(this, userInfo.id);
                } else {
                    WineUtil.showToast(this, R.string.gift_login);
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        }

    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // Results that arrive while the activity is finishing are dropped.
        if (isFinishing())
            return;

        if (districtResult != null) {
            // Success needs error code 0 and at least one district; only the first district is
            // used.
            if (districtResult.getAMapException().getErrorCode() == 0
                    && districtResult.getDistrict() != null && !districtResult.getDistrict().isEmpty()) {
                DistrictItem item = districtResult.getDistrict().get(0);
                LatLonPoint point = item.getCenter();
                String cityCode = item.getCitycode();
                // Requesting the stores here means the progress shown by querySubDistrict is
                // hidden when the store reply arrives.
                getStoreInfo(cityCode);
                // Centres on the district at zoom 11 with zero tilt and bearing. Here LatLng takes
                // latitude first, unlike the store markers.
                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(point.getLatitude(), point.getLongitude()), 11, 0, 0)));
            } else {
                hideProgress();
                WineUtil.showToast("查询失败");
            }
        } else {
            hideProgress();
            WineUtil.showToast("查询失败");
        }

    }
}
