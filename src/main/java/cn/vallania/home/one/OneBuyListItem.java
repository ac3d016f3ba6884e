/*
 * Serializable value holder for one buyer row: item id, number bought, purchase time text, user
 * name, avatar URI and province. OneBuyListActivity builds it from JSON or sample data, and
 * OneBuyListAdapter reads its getters.
 */
package cn.vallania.home.one;

import java.io.Serializable;

public class OneBuyListItem implements Serializable{
	/**
	 * A fixed value keeps serialized instances readable while it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String itemId;
	private int buycount;
	private String buyDate;
	private String userName;
	private String userUri;
	private String userProvince;
	
	/**
	 * Arguments follow field order; OneBuyListActivity passes empty strings for a missing avatar
	 * URI or province.
	 */
	public OneBuyListItem(String itemId, int buycount, String buyDate,
			String userName, String userUri, String userProvince) {
		this.itemId = itemId;
		this.buycount = buycount;
		this.buyDate = buyDate;
		this.userName = userName;
		this.userUri = userUri;
		this.userProvince = userProvince;
	}
	
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public int getBuycount() {
		return buycount;
	}
	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserUri() {
		return userUri;
	}
	public void setUserUri(String userUri) {
		this.userUri = userUri;
	}
	public String getUserProvince() {
		return userProvince;
	}
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}
	
	
}
