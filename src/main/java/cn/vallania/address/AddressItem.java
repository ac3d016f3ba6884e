/*
 * A plain serializable holder of a delivery address: the names, the region ids and the default
 * flag are set through the constructor, and setters let a screen edit a copy before passing it on.
 * The placeholder flag stays false unless set afterwards through setIsnodata.
 */
package cn.vallania.address;

import java.io.Serializable;

/**
 * One delivery address. It travels between the address screens and the pay screen as an intent
 * extra. An item flagged isnodata is the "no address yet" placeholder row of the list.
 */
public class AddressItem implements Serializable {

	/**
	 * Fixed so that a serialized copy still reads back after fields change, as long as the change
	 * is compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String recieverName;
	private String phone;
	private String postcode;
	private String province;
	private String city;
	private String area;
	private String address;
	/**
	 * 1 marks the default address, 0 any other.
	 */
	private int isdefault;
	/**
	 * Region ids kept next to the names, so the pickers can preselect and the server gets ids, not
	 * text.
	 */
	private String provinceid;
	private String cityid;
	private String areaid;
	/**
	 * Not a constructor argument; a placeholder row is built like any item and then flagged with
	 * setIsnodata(true).
	 */
	private boolean isnodata = false;

	public AddressItem(String id, String recieverName, String phone,
			String postcode, String province, String city, String area,
			String address, int isdefault, String provinceid, String cityid,
			String areaid) {
		this.id = id;
		this.recieverName = recieverName;
		this.phone = phone;
		this.postcode = postcode;
		this.province = province;
		this.city = city;
		this.area = area;
		this.address = address;
		this.isdefault = isdefault;
		this.provinceid = provinceid;
		this.cityid = cityid;
		this.areaid = areaid;
	}

	/**
	 * The full address as shown to the user: province, city, area, then the street address.
	 */
	public String getAddressString() {
		// Joined with no separator, e.g. 浙江 + 杭州 + 西湖区 + the street gives 浙江杭州西湖区 followed by the
		// street; a null part shows as "null".
		return province + city + area + address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecieverName() {
		return recieverName;
	}

	public void setRecieverName(String recieverName) {
		this.recieverName = recieverName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}
}
