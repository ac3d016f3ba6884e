/*
 * Extends the base list item with the three fields that decide how a row is drawn. These are
 * whether the entry has ended and, for ended entries, the winner and the announcement time, kept
 * as text as received.
 */
package cn.vallania.myone;

import cn.vallania.home.one.OneListViewItem;

/**
 * 我参与的一元购列表中每一个条目的实体类。<br/>
 * 存储了每一个条目对应的数据元素。
 * */
public class MyOneListViewItem extends OneListViewItem {

	private static final long serialVersionUID = 1L;

	private String winner;
	
	private String winDate;
	
	private boolean isEnd;
	
	
	public MyOneListViewItem(String itemId, String itemName,
			int value, int allcount, int buycount, String picUri, String itemType,
			String winner, String winDate, boolean isEnd){
		super(itemId, itemName, value, allcount, buycount, picUri, itemType);
			this.winner = winner;
			this.winDate = winDate;
			this.isEnd = isEnd;
		
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getWinDate() {
		return winDate;
	}

	public void setWinDate(String winDate) {
		this.winDate = winDate;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}


	
}
