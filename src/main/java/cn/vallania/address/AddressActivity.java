/*
 * Lists the logged-in user's delivery addresses and lets the user either pick one or manage them.
 * onCreate builds the HTTP handler before initView, because initView ends by calling
 * getAddressData, which sends the list request through that handler. The success callback fills
 * addressList and hands it to initAddressListView. Adding an address or tapping a row opens
 * AddressDetialActivity, and the result code it returns (add, edit or delete) tells
 * onActivityResult how to patch addressList in place instead of reloading it. When the screen is
 * opened for selection, doItemChecked returns the checked AddressItem to the caller with the
 * PAY_ADDRESS result code.
 */
package cn.vallania.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址选择、管理 
 */
public class AddressActivity extends WineActivity implements AddressListAdapter.WineListViewInterface{
	/**
	 * The adapter, the HTTP callback and onActivityResult all share this list; initAddressListView
	 * gives it a single placeholder row whenever it is empty.
	 */
	private List<AddressItem> addressList = new ArrayList<AddressItem>();;
	private ListView addressListView = null;
	private AddressListAdapter nWineListViewAdapter = null;
	
	private boolean istest = false;
	/**
	 * Starts true; onCreate clears it when the launching intent carries addressinfo equal to "1",
	 * and after that checking a row no longer returns it to the caller.
	 */
	private boolean isToSelect = true;
	
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	private TextView pay_reciever_title;

	/**
	 * 初始化页面内容
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_address_activity_layout);
		String s = getIntent().getStringExtra("addressinfo");
		if("1".equals(s)){
			isToSelect = false;
		}
		// Must run before initView: initView calls getAddressData, which sends the request through
		// the handler built here.
		initHttpHandler();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Stops this activity's HTTP work before teardown, as the loading dialog's cancel listener
		// also does.
		WineHttpService.stop(AddressActivity.this, true);
		super.onDestroy();
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText(getString(R.string.address_add_label));
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A blank id marks the item as new, so AddressDetialActivity saves it through
				// /address/add rather than /address/update.
				String id = "", recieverName = "", phone = "", postcode = "", province = "", city = "", area = "", address = "", provinceid = "", cityid = "", areaid = "";
				int isdefault = 0;
				AddressItem newAddress = new AddressItem(id, recieverName, phone, postcode, province, city, area, address, isdefault, provinceid, cityid, areaid);
				showDetial(newAddress);
			}
		});
		mTextView.setText(R.string.address_title);
		addressListView = (ListView) findViewById(R.id.address_listView);
		getAddressData();
	}
	
	private void showDetial(AddressItem addressItem) {
		Intent intent = new Intent(AddressActivity.this, AddressDetialActivity.class);
		intent.putExtra("addressinfo", addressItem);
		// The request code is never checked on return; onActivityResult switches only on the
		// result code set by the detail screen.
		startActivityForResult(intent, 4868);
	}
	
	private void initAddressListView() {
		// Placeholder row: its isnodata flag lets onActivityResult recognise it and drop it when a
		// real address is added.
		if(addressList.size()==0) {
			String id = "#@#@#%", recieverName = "您未添加收货地址哦～", phone = "", postcode = "", province = "", city = "", area = "", address = "", provinceid = "", cityid = "", areaid = "";
			int isdefault = 0;
			AddressItem emptyItem = new AddressItem(id, recieverName, phone, postcode, province, city, area, address, isdefault, provinceid, cityid, areaid);
			emptyItem.setIsnodata(true);
			addressList.add(emptyItem);
		}
		// The adapter is created once around addressList itself; later calls only notify it,
		// because the list object is changed in place and never replaced.
		if(nWineListViewAdapter == null) {
			nWineListViewAdapter = new AddressListAdapter(AddressActivity.this, addressList);
			nWineListViewAdapter.setGridViewInterface(this);
			addressListView.setAdapter(nWineListViewAdapter);
		}
		else {
			nWineListViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void showWineDetails(AddressItem listViewItem) {
		showDetial(listViewItem);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * With isToSelect false, checking a row does nothing here; otherwise the item goes back to the
	 * calling screen and this one closes.
	 */
	public void doItemChecked(AddressItem addressListViewItem) {
		if(isToSelect) {
			Intent intent = new Intent(AddressActivity.this, PayActivity.class);
			intent.putExtra("address", addressListViewItem);
			setResult(MessageCode.PAY_ADDRESS, intent);
			finish();
		}
	}
	
	private void initHttpHandler() {
		jsonHttpResponseHandler =  new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (isExist()) {
					hideProgress();
					try {
						// A res other than "1" adds no rows, but initAddressListView still runs,
						// so the placeholder row appears.
						if("1".equals(response.getString("res"))) {
							JSONArray list = response.getJSONArray("list");
							for(int i=0; i<list.length(); i++) {
								JSONObject jsonObject = list.getJSONObject(i);
								String id = jsonObject.getString("id");
								String recieverName = jsonObject.getString("fullname");
								String phone = jsonObject.getString("phone");
								String postcode = "";
								// Only postcode and isdefault may be absent. A missing required
								// field throws, and the rows parsed so far are shown.
								if(jsonObject.has("postcode")) {
									postcode = jsonObject.getString("postcode");
								}
								String province = jsonObject.getString("province");
								String city = jsonObject.getString("city");
								String area = jsonObject.getString("town");
								String address = jsonObject.getString("address");
								int isDefault = 0;
								if(jsonObject.has("isdefault")) {
									isDefault = jsonObject.getInt("isdefault");
								}
								String provinceid = jsonObject.getString("provinceid");
								String cityid = jsonObject.getString("cityid");
								String areaid = jsonObject.getString("townid");
								AddressItem item = new AddressItem(id, recieverName, phone, postcode, province, city, area, address, isDefault, provinceid, cityid, areaid);
								addressList.add(item);
							}
						}
						initAddressListView();
					} catch (Exception e) {
						hideProgress();
						e.printStackTrace();
						initAddressListView();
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
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog abandons the pending list request.
				WineHttpService.stop(AddressActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}
	
	/**
	 * 错误处理
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public void doError(String errorCode, String errorMsg) {

		// A null code shows nothing; any other code must parse as an int. 20119 is passed over
		// silently, and every other code shows the generic I/O toast.
		if (errorCode != null) {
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
	 * 获取地址数据（测试模式下使用本地数据）
	 */
	private void getAddressData() {
		if(istest) {
			for(int i=0; i<0; i++) {
				String id = "" + i, recieverName = "王小明", phone = "13800000000", postcode = "310000", province = "浙江省", city = "杭州市", area = "西湖区", address = "示例路1号";
				int isdefault = 0;
				if(1 == i) {
					isdefault = 1;
				}
				String provinceid = "1";
				String cityid = "2";
				String areaid = "3";
				AddressItem item = new AddressItem(id, recieverName, phone, postcode, province, city, area, address, isdefault, provinceid, cityid, areaid);
				addressList.add(item);
			}
			initAddressListView();
		}
		else {
			// The list is fetched for the logged-in user's id; the showProgress here is matched by
			// hideProgress in both callbacks.
			String uid = LoginInformation.getInstance().getId();
			showProgress();
			WineHttpService.get("/address/list/" + uid, null, jsonHttpResponseHandler);
		}
	}

	/*
	 * 新增、修改、删除地址返回
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		switch (resultCode) {
		// 新增地址
		case MessageCode.ADDRESS_ADD:
			AddressItem addressItem = (AddressItem)data.getSerializableExtra("addressinfo");
			// The placeholder is dropped only when it is the sole row, so it does not sit beside a
			// real address.
			if(addressList.size() == 1 && addressList.get(0).isIsnodata()) {
				addressList.clear();
			}
			addressList.add(addressItem);
			// A new default clears the flag on every other row. Example: rows A (default) and B,
			// then C is added as default: A becomes 0 and C is left as the only default.
			for(int i=0; i<addressList.size(); i++) {
				if(!(addressItem.getId().equals(addressList.get(i).getId()))) {
					if(addressItem.getIsdefault() == 1) {
						addressList.get(i).setIsdefault(0);
					}
				}
			}
			initAddressListView();
			break;
		// 修改地址
		case MessageCode.ADDRESS_EDIT:
			AddressItem updateaddressItem = (AddressItem)data.getSerializableExtra("addressinfo");
			// Rows are matched by id. The matching row takes the edited display fields and the
			// default flag; if the edit made it the default, every other row loses the flag.
			for(int i=0; i<addressList.size(); i++) {
				if(updateaddressItem.getId().equals(addressList.get(i).getId())) {
					addressList.get(i).setRecieverName(updateaddressItem.getRecieverName());
					addressList.get(i).setPhone(updateaddressItem.getPhone());
					addressList.get(i).setPostcode(updateaddressItem.getPostcode());
					addressList.get(i).setProvince(updateaddressItem.getProvince());
					addressList.get(i).setCity(updateaddressItem.getCity());
					addressList.get(i).setArea(updateaddressItem.getArea());
					addressList.get(i).setAddress(updateaddressItem.getAddress());
					addressList.get(i).setIsdefault(updateaddressItem.getIsdefault());
				}
				else {
					if(updateaddressItem.getIsdefault() == 1) {
						addressList.get(i).setIsdefault(0);
					}
				}
			}
			// No rows are added or removed on this path, so a notify is enough.
			nWineListViewAdapter.notifyDataSetChanged();
			break;
		// 删除地址
		case MessageCode.ADDRESS_DELETE:
			AddressItem deleteaddressItem = (AddressItem)data.getSerializableExtra("addressinfo");
			// Removes only the first row with the deleted id; initAddressListView then restores
			// the placeholder if that was the last address.
			for(int i=0; i<addressList.size(); i++) {
				if(deleteaddressItem.getId().equals(addressList.get(i).getId())) {
					addressList.remove(i);
					break;
				}
			}
			initAddressListView();
			break;
		}
	}

}
