/*
 * Holds one purchase record: item id, count, date text, user name, avatar URI and province. All
 * fields are set by the constructor and exposed through plain getters and setters. It is
 * Serializable with a fixed serialVersionUID of 1.
 */
package cn.vallania.home.hpstar;

import java.io.Serializable;

/**
 * 购买记录项目信息类
 */
public class HpstarBuyListItem implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;
	/**
	 * On the records screen, this is filled from the reply's "persons" value.
	 */
	private int buycount;
	/**
	 * The date is kept as the reply's raw text and is never parsed.
	 */
	private String buyDate;
	private String userName;
	/**
	 * May be an empty string when the reply has no "userUri" key.
	 */
	private String userUri;
	private String userProvince;

	/**
	 * 购买记录项目构造方法
	 * 
	 * @param itemId
	 * @param buycount
	 * @param buyDate
	 * @param userName
	 * @param userUri
	 * @param userProvince
	 */
	public HpstarBuyListItem(String itemId, int buycount, String buyDate, String userName, String userUri,
			String userProvince) {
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
