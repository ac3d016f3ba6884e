/*
 * Holds one member record as plain text fields filled from a JSON object, plus two local flags
 * that the JSON never sets. The constructor copies 37 named keys with getString, so the object
 * either comes out fully populated or is never built. Everything after that is simple get and set
 * access, with no validation, conversion or cross-field checks. The two boolean flags start false
 * and change only through their own setters, so callers can mark an item as an empty placeholder
 * or as chosen.
 */
package cn.vallania.home.member;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and unsynchronized. Any setter overwrites a value taken from the JSON, and
 * nothing keeps related fields consistent afterwards.
 */
public class MemberDetailItem {
	/**
	 * Every record field is a String, even counts, amounts, ids and times. Values keep whatever
	 * text getString produced and are never parsed here.
	 */
	private String id;
	private String name;
	private String realname;
	private String nickname;
	private String status;
	private String userlevel;
	private String balance;
	private String redcosts;
	private String gender;
	private String regtime;
	private String telephone;
	private String phone;
	private String lastlogindate;
	private String lasttalktime;
	private String ordercount;
	private String paymoneys;
	private String invitationcount;
	private String position;
	private String wenxin;
	private String provinceid;
	private String province;
	private String cityid;
	private String city;
	private String areaid;
	private String area;
	private String address;
	private String useteltype;
	private String yearwineamount;
	private String buywineused;
	private String intention;
	private String hobbies;
	private String buychannel;
	private String trendbrand;
	private String trendprice;
	private String appointmenttime;
	private String satisfiedwine;
	private String mark;
	
	/**
	 * Not read from JSON. It stays false for every constructed item unless setIsnodata(true) is
	 * called, which lets an item stand in for an empty result.
	 */
	private boolean isnodata=false; //是否为空数据
	/**
	 * Also not read from JSON. It belongs to this item only, so flipping it on one item leaves
	 * every other item unchanged.
	 */
	private boolean ischecked=false; //是否已选择
	
	
	/**
	 * All-or-nothing construction. JSONObject.getString throws JSONException for a key that is
	 * absent, and the exception leaves the constructor, so no partly filled object escapes. A
	 * response that lacks even one of these keys, such as "mark", fails the whole item.
	 */
	public MemberDetailItem(JSONObject jsonobj) throws JSONException
	{
		// Keys are read top to bottom. If "id" is missing, the exception is thrown before any
		// later key is looked at.
		this.id=jsonobj.getString("id");
		this.name=jsonobj.getString("name");
		this.realname=jsonobj.getString("realname");
		this.nickname=jsonobj.getString("nickname");
		this.status=jsonobj.getString("status");
		this.userlevel=jsonobj.getString("userlevel");
		// The balance is stored as text. A value such as "12.50" stays the string "12.50", and
		// callers must parse it before doing arithmetic or comparing amounts.
		this.balance=jsonobj.getString("balance");
		this.redcosts=jsonobj.getString("redcosts");
		this.gender=jsonobj.getString("gender");
		this.regtime=jsonobj.getString("regtime");
		this.telephone=jsonobj.getString("telephone");
		this.phone=jsonobj.getString("phone");
		this.lastlogindate=jsonobj.getString("lastlogindate");
		this.lasttalktime=jsonobj.getString("lasttalktime");
		// The order count is also text. "3" and "03" are different strings here, even though both
		// stand for the number three.
		this.ordercount=jsonobj.getString("ordercount");
		this.paymoneys=jsonobj.getString("paymoneys");
		this.invitationcount=jsonobj.getString("invitationcount");
		this.position=jsonobj.getString("position");
		this.wenxin=jsonobj.getString("wenxin");
		// The ids and names for province, city and area are read separately. Nothing checks that
		// provinceid matches province, or that a city belongs to its province.
		this.provinceid=jsonobj.getString("provinceid");
		this.province=jsonobj.getString("province");
		this.cityid=jsonobj.getString("cityid");
		this.city=jsonobj.getString("city");
		this.areaid=jsonobj.getString("areaid");
		this.area=jsonobj.getString("area");
		this.address=jsonobj.getString("address");
		this.useteltype=jsonobj.getString("useteltype");
		this.yearwineamount=jsonobj.getString("yearwineamount");
		this.buywineused=jsonobj.getString("buywineused");
		this.intention=jsonobj.getString("intention");
		this.hobbies=jsonobj.getString("hobbies");
		this.buychannel=jsonobj.getString("buychannel");
		this.trendbrand=jsonobj.getString("trendbrand");
		this.trendprice=jsonobj.getString("trendprice");
		this.appointmenttime=jsonobj.getString("appointmenttime");
		this.satisfiedwine=jsonobj.getString("satisfiedwine");
		// This is the last key read. Once it succeeds, every String field holds a value from the
		// JSON, and both flags keep their default of false.
		this.mark=jsonobj.getString("mark");
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters store whatever they are given, including null or an empty string, with no checks. A
	 * later getter then returns exactly that value.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getRedcosts() {
		return redcosts;
	}

	public void setRedcosts(String redcosts) {
		this.redcosts = redcosts;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLastlogindate() {
		return lastlogindate;
	}

	public void setLastlogindate(String lastlogindate) {
		this.lastlogindate = lastlogindate;
	}

	public String getLasttalktime() {
		return lasttalktime;
	}

	public void setLasttalktime(String lasttalktime) {
		this.lasttalktime = lasttalktime;
	}

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getPaymoneys() {
		return paymoneys;
	}

	public void setPaymoneys(String paymoneys) {
		this.paymoneys = paymoneys;
	}

	public String getInvitationcount() {
		return invitationcount;
	}

	public void setInvitationcount(String invitationcount) {
		this.invitationcount = invitationcount;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getWenxin() {
		return wenxin;
	}

	public void setWenxin(String wenxin) {
		this.wenxin = wenxin;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUseteltype() {
		return useteltype;
	}

	public void setUseteltype(String useteltype) {
		this.useteltype = useteltype;
	}

	public String getYearwineamount() {
		return yearwineamount;
	}

	public void setYearwineamount(String yearwineamount) {
		this.yearwineamount = yearwineamount;
	}

	public String getBuywineused() {
		return buywineused;
	}

	public void setBuywineused(String buywineused) {
		this.buywineused = buywineused;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getBuychannel() {
		return buychannel;
	}

	public void setBuychannel(String buychannel) {
		this.buychannel = buychannel;
	}

	public String getTrendbrand() {
		return trendbrand;
	}

	public void setTrendbrand(String trendbrand) {
		this.trendbrand = trendbrand;
	}

	public String getTrendprice() {
		return trendprice;
	}

	public void setTrendprice(String trendprice) {
		this.trendprice = trendprice;
	}

	public String getAppointmenttime() {
		return appointmenttime;
	}

	public void setAppointmenttime(String appointmenttime) {
		this.appointmenttime = appointmenttime;
	}

	public String getSatisfiedwine() {
		return satisfiedwine;
	}

	public void setSatisfiedwine(String satisfiedwine) {
		this.satisfiedwine = satisfiedwine;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * The getter name follows the field name isnodata, which is why it doubles the "is". It
	 * returns false until setIsnodata changes it.
	 */
	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	/**
	 * Only this setter changes the selection state. The constructor and the JSON never touch it,
	 * so rebuilding an item from the same JSON resets it to false.
	 */
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}



	
}
