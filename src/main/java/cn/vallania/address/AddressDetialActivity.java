/*
 * Edits one AddressItem passed in under the addressinfo extra, which is either new (blank id) or
 * already saved, and reports the outcome back to AddressActivity. Province, city and district are
 * chosen through SelectValueActivity. onActivityResult writes the picked key and name into
 * addressItem, and addressEditFlag records which of the three pickers is open. saveAddress copies
 * the form into addressItem and posts it to /address/add or /address/update; delete asks for
 * confirmation first and then posts to /address/delete. One response handler tells the three
 * requests apart by URI and, on res "1", finishes with the ADDRESS_ADD, ADDRESS_EDIT or
 * ADDRESS_DELETE result carrying addressItem.
 */
package cn.vallania.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.SelectValueActivity;
import cn.vallania.common.component.SelectValueItem;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 地址明细页面 
 */
public class AddressDetialActivity extends WineActivity {

	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;
	
	/**
	 * The item being edited. The pickers and saveAddress change it in place, and this same object
	 * is returned to the list screen, so its id decides between add and update.
	 */
	private AddressItem addressItem = null;
	
	private EditText address_name_edittext = null;
	private EditText address_phone1_edittext = null;
	private EditText address_postcode_edittext = null;
	private TextView address_province_edittext = null;
	private TextView address_city_edittext = null;
	private TextView address_area_edittext = null;
	private EditText address_address_edittext = null;
	private CheckBox address_default_checkbox = null;
	private Button address_submit = null;
	
	// 0: 选择省, 1: 选择市, 2: 选择区/县/市
	private int addressEditFlag = 0;
	
	/**
	 * 初始化页面内容
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.pay_address_detial_activity_layout);
		// initView reads addressItem, so the extra must be read before initView runs.
		initHttpHandler();
		addressItem = (AddressItem)getIntent().getSerializableExtra("addressinfo");
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Stops this screen's pending requests before teardown, as the dialog cancel listener also
		// does.
		WineHttpService.stop(AddressDetialActivity.this, true);
		super.onDestroy();
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		mDownButton.setVisibility(View.GONE);
		mRightTextButton.setText(getString(R.string.address_delete_label));
		// The delete button is made visible only for a saved address, that is, one with a
		// non-blank id.
		if(!"".equals(addressItem.getId())) {
			mRightTextButton.setVisibility(View.VISIBLE);
		}
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteAddress();
			}
		});
		mTextView.setText(R.string.address_title);
		
		address_name_edittext = (EditText) findViewById(R.id.address_name_edittext);
		address_phone1_edittext = (EditText) findViewById(R.id.address_phone1_edittext);
		address_postcode_edittext = (EditText) findViewById(R.id.address_postcode_edittext);
		address_province_edittext = (TextView) findViewById(R.id.address_province_edittext);
		address_city_edittext = (TextView) findViewById(R.id.address_city_edittext);
		address_area_edittext = (TextView) findViewById(R.id.address_area_edittext);
		address_address_edittext = (EditText) findViewById(R.id.address_address_edittext);
		address_default_checkbox = (CheckBox) findViewById(R.id.address_default_checkbox);
		
		// The form starts from addressItem; the empty item sent by the add button gives a blank
		// form and an unticked default box.
		address_name_edittext.setText(addressItem.getRecieverName());
		address_phone1_edittext.setText(addressItem.getPhone());
		address_postcode_edittext.setText(addressItem.getPostcode());
		address_province_edittext.setText(addressItem.getProvince());
		// These region views and the submit button send their clicks to this activity's onClick.
		address_province_edittext.setOnClickListener(this);
		address_city_edittext.setText(addressItem.getCity());
		address_city_edittext.setOnClickListener(this);
		address_area_edittext.setText(addressItem.getArea());
		address_area_edittext.setOnClickListener(this);
		address_address_edittext.setText(addressItem.getAddress());
		address_default_checkbox.setChecked(addressItem.getIsdefault() ==1);
		
		address_submit = (Button) findViewById(R.id.address_submit);
		address_submit.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	private void initHttpHandler() {
		jsonHttpResponseHandler =  new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (isExist()) {
					try {
						// One handler serves add, update and delete, so the branch is chosen by
						// the request path; a response for any other path is ignored.
						String url = getRequestURI().toString();
						if(url.contains("/address/add")) {
							if("1".equals(response.getString("res"))) {
								// The server-assigned id is stored before returning, so the list
								// screen can later match this row for edit or delete.
								addressItem.setId(response.getString("id"));
								WineUtil.showToast(response.getString("mess"));
								addreturntolist();
							}
							else {
								WineUtil.showToast(response.getString("mess"));
							}
						}
						else if(url.contains("/address/update")) {
							if("1".equals(response.getString("res"))) {
								WineUtil.showToast(response.getString("mess"));
								updatereturntolist();
							}
							else {
								WineUtil.showToast(response.getString("mess"));
							}
						}
						else if(url.contains("/address/delete")) {
							if("1".equals(response.getString("res"))) {
								WineUtil.showToast(response.getString("mess"));
								deletereturntolist();
							}
							else {
								WineUtil.showToast(response.getString("mess"));
							}
						}
					} catch (Exception e) {
						// A response that lacks res, id or mess lands here: the error is only
						// logged and the screen stays open.
						hideProgress();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if (isExist()) {
					// Code 20119 stays silent; every other code shows the generic I/O toast
					// through doError.
					doError(errorCode, errorMsg);
					hideProgress();
				}
			}

		};
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WineHttpService.stop(AddressDetialActivity.this, true);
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

		// A null code shows nothing; a non-null code is parsed as an int.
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
	
	private void saveAddress() {
		// The checks run in the order name, phone, detail address, and only the first empty field
		// is reported; postcode and the region fields are not required here.
		if("".equals(address_name_edittext.getText().toString())) {
			WineUtil.showToast("收货人姓名不能为空。");
		}
		else if("".equals(address_phone1_edittext.getText().toString())) {
			WineUtil.showToast("手机号码不能为空。");
		}
		else if("".equals(address_address_edittext.getText().toString())) {
			WineUtil.showToast("详细地址不能为空。");
		}
		else {
			// The form is copied into addressItem before the request, so the item handed back on
			// success already holds the edits.
			addressItem.setRecieverName(address_name_edittext.getText().toString());
			addressItem.setPhone(address_phone1_edittext.getText().toString());
			addressItem.setPostcode(address_postcode_edittext.getText().toString());
			addressItem.setProvince(address_province_edittext.getText().toString());
			addressItem.setCity(address_city_edittext.getText().toString());
			addressItem.setArea(address_area_edittext.getText().toString());
			addressItem.setAddress(address_address_edittext.getText().toString());
			addressItem.setIsdefault(address_default_checkbox.isChecked() ? 1 : 0);
			
			RequestParams params = new RequestParams();
			// The id is sent only when editing, and the same test picks /address/update over
			// /address/add.
			if(!"".equals(addressItem.getId())) {
				params.add("id", addressItem.getId());
			}
			params.add("uid", LoginInformation.getInstance().getId());
			params.add("name", addressItem.getRecieverName());
			params.add("tel", addressItem.getPhone());
			// Of the region fields, only townid, the district id, is sent.
			params.add("townid", addressItem.getAreaid());
			params.add("address", addressItem.getAddress());
			params.add("isdefault", "" + addressItem.getIsdefault());
			if(!"".equals(addressItem.getId())) {
				WineHttpService.post("/address/update", params, jsonHttpResponseHandler);
			}
			else {
				WineHttpService.post("/address/add", params, jsonHttpResponseHandler);
			}
		}
	}
	
	/**
	 * Each of the three return helpers ends this screen with a result code that
	 * AddressActivity.onActivityResult switches on, and each carries the current addressItem.
	 */
	private void updatereturntolist() {
		Intent intent = new Intent(AddressDetialActivity.this, AddressActivity.class);
		intent.putExtra("addressinfo", addressItem);
		setResult(MessageCode.ADDRESS_EDIT, intent);
		finish();
	}
	
	private void addreturntolist() {
		Intent intent = new Intent(AddressDetialActivity.this, AddressActivity.class);
		intent.putExtra("addressinfo", addressItem);
		setResult(MessageCode.ADDRESS_ADD, intent);
		finish();
	}
	
	private void deleteAddress() {
		WineUtil.showDialog(this, "您确定要删除该地址吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An item that was never saved (blank id) has nothing on the server, so it is
				// reported as deleted at once; otherwise the success path of the delete request
				// calls deletereturntolist.
				if("".equals(addressItem.getId())) {
					deletereturntolist();
				}
				else {
					RequestParams params = new RequestParams();
					params.add("id", addressItem.getId());
					params.add("uid", LoginInformation.getInstance().getId());
					WineHttpService.post("/address/delete", params, jsonHttpResponseHandler);
				}
			}
		});
	}
	
	private void deletereturntolist() {
		Intent intent = new Intent(AddressDetialActivity.this, AddressActivity.class);
		intent.putExtra("addressinfo", addressItem);
		setResult(MessageCode.ADDRESS_DELETE, intent);
		finish();
	}
	
	/**
	 * 点击跳转事件
	 */
	@Override
	public void onClick(View v) {
		
		// The base WineActivity click handling runs first; the checks below then match this form's
		// own views.
		super.onClick(v);
		if(v == address_submit) {
			saveAddress();
		}
		else if(v == address_province_edittext) {
			// addressEditFlag records which picker was opened, because the picker's result arrives
			// only as SELECT_VALUE and does not say which level it belongs to.
			addressEditFlag = 0;
			SelectValueActivity.ShowSelectValue(this, AddressJson.getProvince(), "选择省/直辖市");
		}
		else if(v == address_city_edittext) {
			addressEditFlag = 1;
			String provinceid = addressItem.getProvinceid();
			// City and district each need the parent id first; if the parent is unset, a toast is
			// shown and no picker opens.
			if(provinceid == null || "".equals(provinceid)) {
				WineUtil.showToast("请先选择省/直辖市。");
			}
			else {
				SelectValueActivity.ShowSelectValue(this, AddressJson.getCityListByProvinceID(provinceid), "选择所在市");
			}
		}
		else if(v == address_area_edittext) {
			addressEditFlag = 2;
			String cityid = addressItem.getCityid();
			if(cityid == null || "".equals(cityid)) {
				WineUtil.showToast("请先选择市。");
			}
			else {
				// The district list comes from the same getCityListByProvinceID call, keyed by the
				// chosen city id.
				SelectValueActivity.ShowSelectValue(this, AddressJson.getCityListByProvinceID(cityid), "选择所在区/市/县");
			}
		}
    }
	
	/*
	 * 选择省/市/区返回
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		switch (resultCode) {
			case MessageCode.SELECT_VALUE:
				SelectValueItem selectValueItem = (SelectValueItem)data.getSerializableExtra("selectedvalue");
				switch(addressEditFlag) {
					case 0:	// 选择省
						// Picking a different province clears the city and district ids, names and
						// text; picking the same province again keeps them. Example: after a
						// province change cityid is "", so tapping the district field then asks
						// for a city first.
						if(!selectValueItem.getKey().equals(addressItem.getProvinceid())) {
							addressItem.setProvinceid(selectValueItem.getKey());
							addressItem.setProvince(selectValueItem.getValue());
							address_province_edittext.setText(addressItem.getProvince());
							addressItem.setCityid("");
							addressItem.setCity("");
							address_city_edittext.setText("");
							addressItem.setAreaid("");
							addressItem.setArea("");
							address_area_edittext.setText("");
						}
						break;
					case 1: // 选择市
						// In the same way, picking a different city clears only the district.
						if(!selectValueItem.getKey().equals(addressItem.getCityid())) {
							addressItem.setCityid(selectValueItem.getKey());
							addressItem.setCity(selectValueItem.getValue());
							address_city_edittext.setText(addressItem.getCity());
							addressItem.setAreaid("");
							addressItem.setArea("");
							address_area_edittext.setText("");
						}
						break;
					case 2: // 选择区/县/市
						// The district is the last level, so it is written without a change check.
						addressItem.setAreaid(selectValueItem.getKey());
						addressItem.setArea(selectValueItem.getValue());
						address_area_edittext.setText(addressItem.getArea());
						break;
				}
				break;
			// Any other result code leaves the address as it was.
			default:
				break;
		}
	}

}
