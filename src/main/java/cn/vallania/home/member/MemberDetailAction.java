/*
 * Binds an activity's member-detail layout to a MemberDetailItem, shows its values and sends the
 * edited ones back for saving. The constructor finds every view and wires the listeners, but
 * setMemberDetailItem must be called before showValues, before any spinner, address or commit
 * interaction, since those all dereference the item. Address fields open a SelectValueActivity
 * list and record in addressEditFlag which level was opened, so setAddressInfo can apply the
 * picked entry at that level. Spinner changes write id codes straight into the item. The commit
 * button copies the text fields into the item, builds RequestParams and hands them to the
 * registered MemberDetailSaveInterface.
 */
package cn.vallania.home.member;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.address.AddressJson;
import cn.vallania.common.WineConstant;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.SelectValueActivity;
import cn.vallania.common.component.SelectValueItem;
import cn.vallania.common.component.datetime.OnDateTimeChangedListener;
import cn.vallania.common.component.datetime.SelectDateTime;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for all three spinners, for clicks on the address and appointment-time
 * fields, and for the date-time picker's result.
 */
public class MemberDetailAction implements AdapterView.OnItemSelectedListener,  View.OnClickListener, OnDateTimeChangedListener {

	private static final String TAG = MemberDetailAction.class.getSimpleName();

	/**
	 * The activity whose layout holds every view looked up here; it is also the host passed to the
	 * value and date-time pickers.
	 */
	private Activity context;
	/**
	 * Sent as the "uid" request parameter on save, independent of what memberDetailItem holds.
	 */
	private String memberuid;

	/**
	 * Shared model read by showValues and written by saveAddress, onItemSelected and
	 * setAddressInfo; it stays null until setMemberDetailItem is called.
	 */
	private MemberDetailItem memberDetailItem;

	private TextView textview_id;
	private TextView textview_realname;
	private TextView textview_name;
	private TextView textview_nickname;
	private TextView textview_status;
	private TextView textview_userlevel; // 用户等级
	private TextView textview_balance;
	private TextView textview_redcosts;
	private TextView textview_gender; // 性别
	private TextView textview_regtime;
	private TextView textview_telephone;
	private TextView textview_phone;
	private TextView textview_lastlogindate;
	private TextView textview_lasttalktime;

	private TextView textview_ordercount; // 订单总数
	private TextView textview_paymoneys; // 总金额
	private TextView textview_invitationcount; // 邀请注册用户

	// 1、什么行业？
	private EditText editText_position;

	// 2、微信、微博？
	private EditText editText_wenxin;

	// 3、所在地区
	private TextView editText_province;
	private TextView editText_city;
	private TextView editText_area;
	private EditText editText_address;

	// 4、常用手机型号
	private EditText editText_useteltype;

	// 5、每年消费多少瓶酒？
	private Spinner spinner_yearwineamount;
	/**
	 * Each spinner ignores its first onItemSelected callback and only clears this flag, so an
	 * initial selection event does not overwrite the stored code; every later callback writes the
	 * id at the chosen position.
	 */
	private boolean yearwineamountFirst = true;

	// 6、为什么买酒？
	private RadioGroup radiogroup_buywineused;

	// 7、入会意向
	private Spinner spinner_intention;
	private boolean intentionFirst = true;

	// 8、个人爱好
	private EditText editText_hobbies;

	// 9、在哪里买酒？
	private EditText editText_buychannel;

	// 10、品牌偏好
	private EditText editText_trendbrand;
	private Spinner spinner_trendprice;
	private boolean trendpriceFirst = true;

	// 11.通话时间
	private TextView editText_appointmenttime;

	// 12.最满意的酒
	private EditText editText_satisfiedwine;

	// 13.备注
	private EditText editText_mark;

	// 15.修改提交？
	private Button button_detail_commit;

	/**
	 * Rebuilt on every click of the appointment field, so each popup starts from the field's
	 * current text.
	 */
	private SelectDateTime appointmentTimePicker;// 预约通话时间选择器

	/**
	 * The activity must already have its content view set, otherwise findViewById returns null and
	 * the setOnClickListener calls in initView throw.
	 */
	public MemberDetailAction(Activity context, String memberuid) {
		this.context = context;
		this.memberuid = memberuid;
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		textview_id = (TextView) context.findViewById(R.id.textview_id);

		textview_realname = (TextView) context.findViewById(R.id.textview_realname);
		textview_name = (TextView) context.findViewById(R.id.textview_name);
		textview_nickname = (TextView) context.findViewById(R.id.textview_nickname);
		textview_status = (TextView) context.findViewById(R.id.textview_status);
		textview_userlevel = (TextView) context.findViewById(R.id.textview_userlevel);
		textview_balance = (TextView) context.findViewById(R.id.textview_balance);
		textview_redcosts = (TextView) context.findViewById(R.id.textview_redcosts);
		textview_gender = (TextView) context.findViewById(R.id.textview_gender);

		textview_regtime = (TextView) context.findViewById(R.id.textview_regtime);
		textview_telephone = (TextView) context.findViewById(R.id.textview_telephone);
		textview_phone = (TextView) context.findViewById(R.id.textview_phone);

		textview_lastlogindate = (TextView) context.findViewById(R.id.textview_lastlogindate);
		textview_lasttalktime = (TextView) context.findViewById(R.id.textview_lasttalktime);
		textview_ordercount = (TextView) context.findViewById(R.id.textview_ordercount);
		textview_paymoneys = (TextView) context.findViewById(R.id.textview_paymoneys);
		textview_invitationcount = (TextView) context.findViewById(R.id.textview_invitationcount);

		editText_position = (EditText) context.findViewById(R.id.editText_position);
		editText_wenxin = (EditText) context.findViewById(R.id.editText_wenxin);
		editText_province = (TextView) context.findViewById(R.id.editText_province);
		editText_city = (TextView) context.findViewById(R.id.editText_city);
		editText_area = (TextView) context.findViewById(R.id.editText_area);
		// These TextViews act as buttons: a click opens a pick list in onClick instead of allowing
		// typing.
		editText_province.setOnClickListener(this);
		editText_city.setOnClickListener(this);
		editText_area.setOnClickListener(this);

		editText_address = (EditText) context.findViewById(R.id.editText_address);
		editText_useteltype = (EditText) context.findViewById(R.id.editText_useteltype);

		spinner_yearwineamount = (Spinner) context.findViewById(R.id.spinner_yearwineamount);
		radiogroup_buywineused = (RadioGroup) context.findViewById(R.id.radiogroup_buywineused);
		spinner_intention = (Spinner) context.findViewById(R.id.spinner_intention);
		editText_hobbies = (EditText) context.findViewById(R.id.editText_hobbies);
		editText_buychannel = (EditText) context.findViewById(R.id.editText_buychannel);
		editText_trendbrand = (EditText) context.findViewById(R.id.editText_trendbrand);
		spinner_trendprice = (Spinner) context.findViewById(R.id.spinner_trendprice);

		editText_appointmenttime = (TextView) context.findViewById(R.id.editText_appointmenttime);
		editText_appointmenttime.setOnClickListener(this);

		editText_satisfiedwine = (EditText) context.findViewById(R.id.editText_satisfiedwine);

		editText_mark = (EditText) context.findViewById(R.id.editText_mark);

		button_detail_commit = (Button) context.findViewById(R.id.button_detail_commit);
		// The item is updated and params are built only when a save interface is registered;
		// without one a click changes nothing.
		button_detail_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (memberDetailSaveInterface != null) {
					memberDetailSaveInterface.doMemberDetailSave(saveAddress());
				}
			}
		});

		// Runs last so the spinners it configures have already been looked up.
		this.initSpinners();
	}

	/**
	 * Linear search returning the first index whose entry equals s; an empty s or no match yields
	 * 0, so an unknown code selects the first spinner entry. Example: arr {"a","b"}, s "b" returns
	 * 1; s "c" returns 0.
	 */
	private int getStringIndexFromArray(String[] arr, String s) {
		if (!"".equals(s)) {
			for (int i = 0; i < arr.length; i++) {
				if (s.equals(arr[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 从服务器返回的字符串拆分
	 */
	private void setBuywineusedRadioGroup() {

		// svalues[i] pairs with child i of the radio group, and every child must be a CheckBox or
		// the cast fails.
		String[] svalues = { "自己喝", "送人", "收藏", "宴请" };
		String value = memberDetailItem.getBuywineused();

		// An empty stored value unchecks every box; a non-empty value only checks boxes and never
		// unchecks one already checked.
		if ("".equals(value)) {
			for (int i = 0; i < radiogroup_buywineused.getChildCount(); i++) {
				CheckBox cb = (CheckBox) radiogroup_buywineused.getChildAt(i);
				cb.setChecked(false);
			}

		} else {

			for (int i = 0; i < svalues.length; i++) {
				// Substring match, so a stored "svalues[0],svalues[2]" checks children 0 and 2.
				if (value.indexOf(svalues[i]) > -1) {
					CheckBox cb = (CheckBox) radiogroup_buywineused.getChildAt(i);
					cb.setChecked(true);
				}
			}
		}
	}

	/**
	 * 复选框的值
	 * 
	 * @return
	 */
	private String getBuywineusedRadioGroup() {
		// Joins the labels of checked boxes with commas in child order, producing the same form
		// setBuywineusedRadioGroup parses; e.g. children 1 and 3 checked give
		// "svalues[1],svalues[3]", and none checked gives "".
		String value = "";
		String[] svalues = { "自己喝", "送人", "收藏", "宴请" };

		// Label lookup by child index relies on the group having its children in the same order as
		// svalues.
		for (int i = 0; i < radiogroup_buywineused.getChildCount(); i++) {

			CheckBox cb = (CheckBox) radiogroup_buywineused.getChildAt(i);

			if (cb.isChecked()) {
				if ("".equals(value)) {
					value = svalues[i];
				} else {
					value = value + "," + svalues[i];
				}
			}
		}

		return value;
	}

	/**
	 * 显示对象值
	 */
	public void showValues() {
		// Requires memberDetailItem to be set; it fills every display and edit field from the
		// item's getters and then positions each spinner.
		textview_id.setText(memberDetailItem.getId());
		textview_realname.setText(memberDetailItem.getRealname());
		textview_name.setText(memberDetailItem.getName());
		textview_nickname.setText(memberDetailItem.getNickname());
		textview_status.setText(memberDetailItem.getStatus());
		textview_userlevel.setText(memberDetailItem.getUserlevel());
		textview_balance.setText(memberDetailItem.getBalance());
		textview_redcosts.setText(memberDetailItem.getRedcosts());
		textview_gender.setText(memberDetailItem.getGender());
		textview_regtime.setText(memberDetailItem.getRegtime());
		textview_telephone.setText(memberDetailItem.getTelephone());
		textview_phone.setText(memberDetailItem.getPhone());
		textview_lastlogindate.setText(memberDetailItem.getLastlogindate());
		textview_lasttalktime.setText(memberDetailItem.getLasttalktime());
		textview_ordercount.setText(memberDetailItem.getOrdercount());
		textview_paymoneys.setText(memberDetailItem.getPaymoneys());
		textview_invitationcount.setText(memberDetailItem.getInvitationcount());

		editText_position.setText(memberDetailItem.getPosition());
		editText_wenxin.setText(memberDetailItem.getWenxin());
		editText_province.setText(memberDetailItem.getProvince());
		editText_city.setText(memberDetailItem.getCity());
		editText_area.setText(memberDetailItem.getArea());
		editText_address.setText(memberDetailItem.getAddress());

		editText_useteltype.setText(memberDetailItem.getUseteltype());

		// Maps the stored id code to its index in the IDS array, which must be parallel to the
		// names array that spinner's adapter shows; e.g. a code at index 2 of the IDS array
		// selects the third displayed name.
		int iPos = getStringIndexFromArray(WineConstant.MEMBER_YEARWINEAMOUNT_IDS, memberDetailItem.getYearwineamount());
		spinner_yearwineamount.setSelection(iPos);

		iPos = getStringIndexFromArray(WineConstant.MEMBER_INTENTION_IDS1, memberDetailItem.getIntention());
		spinner_intention.setSelection(iPos);
		Log.e(TAG, iPos+"");

		// Checkbox state is derived from the comma-joined buywineused string.
		setBuywineusedRadioGroup();

		editText_hobbies.setText(memberDetailItem.getHobbies());
		editText_buychannel.setText(memberDetailItem.getBuychannel());
		editText_trendbrand.setText(memberDetailItem.getTrendbrand());

		iPos = getStringIndexFromArray(WineConstant.MEMBER_TRENDPRICE_IDS, memberDetailItem.getTrendprice());
		spinner_trendprice.setSelection(iPos);

		editText_appointmenttime.setText(memberDetailItem.getAppointmenttime());
		editText_satisfiedwine.setText(memberDetailItem.getSatisfiedwine());
		editText_mark.setText(memberDetailItem.getMark());

	}

	/**
	 * 读取界面输入并生成提交参数
	 */
	private RequestParams saveAddress() {
		// Text-backed fields are copied from the views into the item first, so the item reflects
		// the screen; spinner codes and the province, city and area ids are not read here because
		// onItemSelected and setAddressInfo already wrote them.
		memberDetailItem.setPosition(editText_position.getText().toString());
		memberDetailItem.setWenxin(editText_wenxin.getText().toString());
		memberDetailItem.setProvince(editText_province.getText().toString());
		memberDetailItem.setCity(editText_city.getText().toString());
		memberDetailItem.setArea(editText_area.getText().toString());
		memberDetailItem.setAddress(editText_address.getText().toString());
		memberDetailItem.setUseteltype(editText_useteltype.getText().toString());
		memberDetailItem.setBuywineused(getBuywineusedRadioGroup());
		memberDetailItem.setHobbies(editText_hobbies.getText().toString());
		memberDetailItem.setBuychannel(editText_buychannel.getText().toString());
		memberDetailItem.setTrendbrand(editText_trendbrand.getText().toString());
		memberDetailItem.setAppointmenttime(editText_appointmenttime.getText().toString());
		memberDetailItem.setSatisfiedwine(editText_satisfiedwine.getText().toString());
		memberDetailItem.setMark(editText_mark.getText().toString());

		// Parameter keys are what the receiving service reads; the wenxin value goes out under
		// "weixin".
		RequestParams params = new RequestParams();
		params.add("uid", memberuid);
		params.add("position", memberDetailItem.getPosition());
		params.add("provinceid", memberDetailItem.getProvinceid());
		params.add("province", memberDetailItem.getProvince());
		params.add("cityid", memberDetailItem.getCityid());

		params.add("city", memberDetailItem.getCity());
		params.add("areaid", memberDetailItem.getAreaid());
		params.add("area", memberDetailItem.getArea());
		params.add("address", memberDetailItem.getAddress());

		params.add("useteltype", memberDetailItem.getUseteltype());
		params.add("buywineused", memberDetailItem.getBuywineused());
		params.add("intention", memberDetailItem.getIntention());
		params.add("buychannel", memberDetailItem.getBuychannel());
		params.add("trendprice", memberDetailItem.getTrendprice());

		params.add("satisfiedwine", memberDetailItem.getSatisfiedwine());
		params.add("appointmenttime", memberDetailItem.getAppointmenttime());

		params.add("mark", memberDetailItem.getMark());

		params.add("yearwineamount", memberDetailItem.getYearwineamount());
		params.add("hobbies", memberDetailItem.getHobbies());

		params.add("weixin", memberDetailItem.getWenxin());
		params.add("trendbrand", memberDetailItem.getTrendbrand());

		// 参数拼接后输出到日志
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", memberuid);
		paramMap.put("position", memberDetailItem.getPosition());
		paramMap.put("provinceid", memberDetailItem.getProvinceid());
		paramMap.put("province", memberDetailItem.getProvince());
		paramMap.put("cityid", memberDetailItem.getCityid());

		paramMap.put("city", memberDetailItem.getCity());
		paramMap.put("areaid", memberDetailItem.getAreaid());
		paramMap.put("area", memberDetailItem.getArea());
		paramMap.put("putress", memberDetailItem.getAddress());

		paramMap.put("useteltype", memberDetailItem.getUseteltype());
		paramMap.put("buywineused", memberDetailItem.getBuywineused());
		paramMap.put("intention", memberDetailItem.getIntention());
		paramMap.put("buychannel", memberDetailItem.getBuychannel());
		paramMap.put("trendprice", memberDetailItem.getTrendprice());

		paramMap.put("satisfiedwine", memberDetailItem.getSatisfiedwine());
		paramMap.put("appointmenttime", memberDetailItem.getAppointmenttime());

		paramMap.put("mark", memberDetailItem.getMark());

		paramMap.put("yearwineamount", memberDetailItem.getYearwineamount());
		paramMap.put("hobbies", memberDetailItem.getHobbies());

		paramMap.put("weixin", memberDetailItem.getWenxin());
		paramMap.put("trendbrand", memberDetailItem.getTrendbrand());

		// Each entry is appended as key=value followed by '&'.
		String ss = "";
		for (Map.Entry<String, String> pp : paramMap.entrySet()) {
			ss = ss + pp.getKey() + "=" + pp.getValue()+"&";
		}
		
		Log.e(TAG,ss);

		return params;
	}

	public MemberDetailItem getMemberDetailItem() {
		return memberDetailItem;
	}

	/**
	 * Only stores the reference; call showValues afterwards to refresh the views.
	 */
	public void setMemberDetailItem(MemberDetailItem memberDetailItem) {
		this.memberDetailItem = memberDetailItem;
	}

	/**
	 * 开始初始化 spinner
	 */
	private void initSpinners() {

		SpinnerAdapter<String> adapter = new SpinnerAdapter<String>(
				context, R.layout.arrears_spinner_dropdown_item,
				WineConstant.MEMBER_INTENTION_NAMES1);

		spinner_intention.setAdapter(adapter);
		spinner_intention.setOnItemSelectedListener(this);

		SpinnerAdapter<String> adapter1 = new SpinnerAdapter<String>(
				context, R.layout.arrears_spinner_dropdown_item,
				WineConstant.MEMBER_YEARWINEAMOUNT);

		spinner_yearwineamount.setAdapter(adapter1);
		spinner_yearwineamount.setOnItemSelectedListener(this);

		SpinnerAdapter<String> adapter2 = new SpinnerAdapter<String>(
				context, R.layout.arrears_spinner_dropdown_item,
				WineConstant.MEMBER_TRENDPRICE);

		spinner_trendprice.setAdapter(adapter2);
		spinner_trendprice.setOnItemSelectedListener(this);

	}

	/**
	 * The parent is matched by identity to decide which spinner fired; pos indexes both the
	 * displayed names and the IDS array written to the item.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		String s = parent.getItemAtPosition(pos).toString();
		Log.e(TAG, s);
		if (spinner_intention==parent) {
			if (!intentionFirst)
				memberDetailItem.setIntention(WineConstant.MEMBER_INTENTION_IDS1[pos]);
			else
				intentionFirst = false;
		}else if (spinner_yearwineamount==parent) {
			if (!yearwineamountFirst)
				memberDetailItem.setYearwineamount(WineConstant.MEMBER_YEARWINEAMOUNT_IDS[pos]);
			else
				yearwineamountFirst = false;
		}else if (spinner_trendprice==parent) {
			if (!trendpriceFirst)
				memberDetailItem.setTrendprice(WineConstant.MEMBER_TRENDPRICE_IDS[pos]);
			else
				trendpriceFirst = false;
		}

	}

	/**
	 * Leaves the stored code unchanged when nothing is selected.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Only getView is overridden, so the closed spinner shows the name followed by a down-arrow
	 * marker, while dropdown rows from getDropDownView keep the plain name.
	 */
	private class SpinnerAdapter<T> extends ArrayAdapter<String> {

		public SpinnerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The default row layout is reused and its android.R.id.text1 text is replaced, so the
			// row layout passed to the constructor must contain that id.
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view.findViewById(android.R.id.text1);

			if (parent == spinner_intention) {
				if (position > -1) {
					tv.setText(WineConstant.MEMBER_INTENTION_NAMES1[position]
							+ " ▼");
				}
			}else if (parent == spinner_yearwineamount) {
				if (position > -1) {
					tv.setText(WineConstant.MEMBER_YEARWINEAMOUNT[position]
							+ " ▼");
				}
			}else if (parent == spinner_trendprice) {
				if (position > -1) {
					tv.setText(WineConstant.MEMBER_TRENDPRICE[position] + " ▼");
				}
			}

			// Applied to every closed-spinner label regardless of which spinner it belongs to.
			tv.setTextColor(Color.parseColor("#454545"));
			return view;
		}
	}

	// 服务器端保存关联接口
	private MemberDetailSaveInterface memberDetailSaveInterface;

	/**
	 * 服务端保存关联接口
	 */
	public interface MemberDetailSaveInterface {

		/**
		 * Receives the fully built parameters; the implementer decides how and where the save
		 * request is sent.
		 */
		public void doMemberDetailSave(RequestParams params);
	}

	public void setMemberDetailSaveInterface(
			MemberDetailSaveInterface memberDetailSaveInterface) {
		// Passing null turns the commit button into a no-op.
		this.memberDetailSaveInterface = memberDetailSaveInterface;
	}
	
	//地址编辑时候的标记
	private int addressEditFlag;

	/**
	 * Applies a picked list entry at the level recorded by the last onClick: 0 province, 1 city, 2
	 * area. A new province clears the city and area ids, names and texts, and a new city clears
	 * the area; re-picking the same key changes nothing. Example: flag 1 with a key different from
	 * the stored cityid sets the city and empties the area. getKey must not return null, since
	 * equals is called on it.
	 */
	public void setAddressInfo(SelectValueItem selectValueItem) {
		
		switch (addressEditFlag) {
		case 0:
			if (!selectValueItem.getKey().equals(memberDetailItem.getProvinceid())) {
				memberDetailItem.setProvinceid(selectValueItem.getKey());
				memberDetailItem.setProvince(selectValueItem.getValue());
				editText_province.setText(memberDetailItem.getProvince());
				
				memberDetailItem.setCityid("");
				memberDetailItem.setCity("");
				editText_city.setText("");
				
				memberDetailItem.setAreaid("");
				memberDetailItem.setArea("");
				editText_area.setText("");
			}
			break;
		case 1:
			if (!selectValueItem.getKey().equals(memberDetailItem.getCityid())) {
				memberDetailItem.setCityid(selectValueItem.getKey());
				memberDetailItem.setCity(selectValueItem.getValue());
				editText_city.setText(memberDetailItem.getCity());
				
				memberDetailItem.setAreaid("");
				memberDetailItem.setArea("");
				editText_area.setText("");
			}
			break;
		case 2:
			// Area is the last level, so it is always overwritten with nothing below it to clear.
			memberDetailItem.setAreaid(selectValueItem.getKey());
			memberDetailItem.setArea(selectValueItem.getValue());
			editText_area.setText(memberDetailItem.getArea());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == editText_province) {
			// The flag is set before the list opens so setAddressInfo later knows which level the
			// result belongs to.
			addressEditFlag = 0;
			SelectValueActivity.ShowSelectValue(context,
					AddressJson.getProvince(),
					"选择省/直辖市");

		} else if (v == editText_city) {
			addressEditFlag = 1;
			
			String provinceid = memberDetailItem.getProvinceid();
			// A city list needs a province id; without one only a toast is shown, though
			// addressEditFlag has already changed to 1.
			if (provinceid != null && !"".equals(provinceid)) {
				SelectValueActivity.ShowSelectValue(
						context, AddressJson
								.getCityListByProvinceID(provinceid), "选择所在市");
			} else {
				WineUtil.showToast("请先选择省/直辖市。");
			}
			
		} else if (v == editText_area) {
			addressEditFlag = 2;
			
			String cityid = memberDetailItem.getCityid();
			// The area list is only opened once a city id is stored; otherwise a toast asks for
			// the city first.
			if (cityid != null && !"".equals(cityid)) {
				SelectValueActivity.ShowSelectValue(
						context, AddressJson
								.getCityListByProvinceID(cityid), "选择所在区/市/县");
			}else {
				WineUtil.showToast("请先选择市。");
			}
			
		} else if (v == editText_appointmenttime) {// 预约通话时间
			// The picker is seeded with the field's current text and anchored to the bottom of the
			// hometabs view; its result comes back through onDateTimeChanged.
			appointmentTimePicker = new SelectDateTime(
					context,editText_appointmenttime,
					editText_appointmenttime.getText().toString(),
					"预约通话时间");
			appointmentTimePicker.setOnDateTimeChangedListener(this);
			appointmentTimePicker.showAtLocation((View) context.findViewById(R.id.hometabs),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onDateTimeChanged(View v, String datetime) {
		// Only the field text changes here; the value reaches memberDetailItem when saveAddress
		// reads it on commit.
		editText_appointmenttime.setText(datetime);
	}
}
