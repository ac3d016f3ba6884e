/*
 * Serializable value object for one product, holding an id, a name, a description, two prices,
 * several counts kept as strings, an image URI, and buy count and pack fields that are set only
 * through setters. Being Serializable lets it travel as an Intent extra between screens.
 */
package cn.vallania.query;

import android.text.TextUtils;

import java.io.Serializable;

public class WineListViewItem implements Serializable{

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;

	private String itemName;

	private String itemDesc;

	private double newValue = 0;

	private double oldValue = 0;

	private String focusCount;

	private String payCount;

	private String commentCount;

	private String picUri;

	/**
	 * Null until setBuyCount is called, since the constructor sets neither this nor pack.
	 */
	private String buyCount;

	private String pack;

	/**
	 * Prices arrive as already-parsed doubles, while counts stay strings exactly as received.
	 */
	public WineListViewItem(String itemId, String itemName, String itemDesc,
			double newValue, double oldValue,String focusCount, String payCount,
			String picUri,String commentCount) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemDesc = itemDesc;
		this.newValue = newValue;
		this.oldValue = oldValue;
		this.focusCount = focusCount;
		this.payCount = payCount;
		this.picUri = picUri;
		this.commentCount = commentCount;
	}

	/**
	 * Reads the stored string as a quantity of at least 1. Null or empty gives 1, "3" gives 3, and
	 * "0" or "-2" gives 1. A non-numeric string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getBuyCount() {

		if (!TextUtils.isEmpty(buyCount)) {
			return Math.max(Integer.parseInt(buyCount), 1);
		} else {
			return 1;
		}

	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public double getNewValue() {
		return newValue;
	}

	public void setNewValue(double newValue) {
		this.newValue = newValue;
	}

	public double getOldValue() {
		return oldValue;
	}

	public void setOldValue(double oldValue) {
		this.oldValue = oldValue;
	}

	public String getPicUri() {
		return picUri;
	}

	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}

	public String getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

}
