/*
 * Extends the list item type with state that only the cart needs: the time the row was last
 * written, the quantity to buy, whether the item is checked, and whether it is a placeholder row
 * with no product.
 */
package cn.vallania.shopping;

import cn.vallania.query.WineListViewItem;

public class ShoppingCarItem extends WineListViewItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the write time as text, in yyyy-MM-dd HH:mm:ss form when ShoppingCarDAO.findAll builds
	 * the item.
	 */
	private String date;
	private int buycount;
	private boolean ischecked;
	/**
	 * Marks a placeholder entry, which the adapter draws with the no-item layout showing only the
	 * description. Defaults to false, and neither constructor sets it.
	 */
	private boolean isnodata=false;

	/**
	 * Always starts unchecked, whatever state is stored.
	 */
	public ShoppingCarItem(String itemId, String itemName, String itemDesc,
			double newValue, double oldValue, String focusCount,
			String payCount, String picUri, String commentCount, String date,
			int buycount) {
		super(itemId, itemName, itemDesc, newValue, oldValue, focusCount,
				payCount, picUri, commentCount);
		this.date = date;
		this.setBuycount(buycount);
		this.setIschecked(false);
	}

	public ShoppingCarItem(String itemId, String itemName, String itemDesc,
			double newValue, double oldValue, String focusCount,
			String payCount, String picUri, String commentCount, String date,
			int buycount, String flag1) {
		super(itemId, itemName, itemDesc, newValue, oldValue, focusCount,
				payCount, picUri, commentCount);
		this.date = date;
		this.setBuycount(buycount);
		// Only the exact string "1" counts as checked; "0", any other text, or null leaves the
		// item unchecked.
		this.setIschecked("1".equals(flag1));
	}

	/**
	 * Gets the date.
	 * 
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            the new date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	/**
	 * @return the isnodata
	 */
	public boolean isIsnodata() {
		return isnodata;
	}

	/**
	 * @param isnodata the isnodata to set
	 */
	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}

}
