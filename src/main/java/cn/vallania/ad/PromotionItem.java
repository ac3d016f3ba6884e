/*
 * A row model for the promotion list that adds two things to the inherited product fields: a view
 * type, which PromotionActivity sets to 0 for section titles and 1 for products, and a no-data
 * flag.
 */
package cn.vallania.ad;

import cn.vallania.query.WineListViewItem;

public class PromotionItem extends WineListViewItem {
	private static final long serialVersionUID = 1L;
	private boolean isnodata = false;
	/**
	 * Defaults to the product type 1, but the constructor always overwrites it.
	 */
	private int viewType = 1;
	
	public PromotionItem(String itemId, String itemName, String itemDesc, double newValue, double oldValue, String focusCount, String payCount, String picUri, String commentCount, int viewType) {
		super(itemId, itemName, itemDesc, newValue, oldValue, focusCount, payCount, picUri, commentCount);
		this.viewType = viewType;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
