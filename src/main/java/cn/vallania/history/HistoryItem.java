/*
 * A history row: a list item extended with the stored date string, the buycount, and two view
 * flags. ischecked always starts false. isnodata defaults to false, and HistoryListAdapter reads
 * it to choose a row's view type. The constructor forwards the first nine values to
 * WineListViewItem in the order it receives them.
 */
package cn.vallania.history;

import cn.vallania.query.WineListViewItem;

public class HistoryItem extends WineListViewItem {

	private static final long serialVersionUID = 1L;
	private String date;
	private int buycount;
	private boolean ischecked;
	private boolean isnodata = false;

	public HistoryItem(String itemId, String itemName, String itemDesc, double newValue, double oldValue,
			String itemType, String userFlag, String picUri, String commentCount, String date , int buycount) {
		super(itemId, itemName, itemDesc, newValue, oldValue, itemType, userFlag, picUri, commentCount);
		this.date = date;
		setBuycount(buycount);
		setIschecked(false);
	}

	public String getDate() {
		return date;
	}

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

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}	
}
