/*
 * Mutable row model read by HomeCategoryListViewItemsAdapter. The name becomes the row text,
 * picUri is used as a drawable resource, and itemType picks the row background color.
 */
package cn.vallania.home;

public class HomeCategoryListViewItem {
	private String itemId;
	private String itemName;
	/**
	 * True gives the row a white background in the adapter; false gives the grid_line color.
	 */
	private boolean itemType;
	/**
	 * Android resource id, not a URI string; the adapter shows it only for rows after index 2.
	 */
	private int picUri;
	
	public HomeCategoryListViewItem(String itemId, String itemName,
			boolean itemType, int picUri) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemType = itemType;
		this.picUri = picUri;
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
	
	public boolean getItemType() {
		return itemType;
	}
	
	public void setItemType(boolean itemType) {
		this.itemType = itemType;
	}
	
	public int getPicUri() {
		return picUri;
	}
	public void setPicUri(int picUri) {
		this.picUri = picUri;
	}
	
	
	
}
