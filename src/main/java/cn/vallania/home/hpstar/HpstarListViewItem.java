/*
 * Serializable holder for one listed item: its id, name, value, two counts, picture URI and type.
 * Being Serializable lets it travel as an Intent extra, which HpstarWebViewActivity reads under
 * "oneinfo".
 */
package cn.vallania.home.hpstar;

import java.io.Serializable;

/**
 * 葡萄酒ListView适配器的一个Item实体
 * 用于包含葡萄酒的部分基本信息
 */
public class HpstarListViewItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId;
	private String itemName;
	/**
	 * Shown by the grid adapter after "价值: ¥".
	 */
	private int value;
	/**
	 * Shown by the grid adapter after "欢乐星:".
	 */
	private int allcount;
	private int buycount;
	/**
	 * A null, empty or "noImage" value makes the grid adapter choose its text-only view type.
	 */
	private String picUri;
	private String itemType;

	public HpstarListViewItem(String itemId, String itemName, int value,
			int allcount, int buycount, String picUri, String itemType) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.value = value;
		this.allcount = allcount;
		this.buycount = buycount;
		this.picUri = picUri;
		this.itemType = itemType;
	}

	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	/**
	 * Used by HpstarWebViewActivity as the id for the detail page it loads.
	 */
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

	public String getPicUri() {
		return picUri;
	}

	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
