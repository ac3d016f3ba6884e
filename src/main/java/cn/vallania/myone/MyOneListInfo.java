/*
 * Holds one tab's paging state for the activity: the rows, the next page index, the page size, the
 * last load time and two flags. isinit marks that the next response replaces the rows, and isfirst
 * marks a tab that was just selected, so its adapter is rebuilt. Rows are built either from server
 * JSON objects or from generated test values.
 */
package cn.vallania.myone;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOneListInfo{
	
	/**
	 * The adapter receives this same list object, so adds and clears show up after
	 * notifyDataSetChanged.
	 */
	public List<MyOneListViewItem> wineList;
	
	/**
	 * Starts true so the first response replaces the rows rather than appending.
	 */
	private boolean isinit = true;
	
	/**
	 * Next 1-based page index to request; incremented after each displayed page.
	 */
	private int haspages =  1;
	private int pageSize = 10;
	
	private String haspagesdate = "";
	
	private boolean isfirst = false;
		
	public MyOneListInfo(){
		wineList = new ArrayList<MyOneListViewItem>();
	}
	
	
	public boolean isIsinit() {
		return isinit;
	}
	public void setIsinit(boolean isinit) {
		this.isinit = isinit;
	}
	public int getHaspages() {
		return haspages;
	}
	public void setHaspages(int haspages) {
		this.haspages = haspages;
	}
	public void addHaspages() {
		this.haspages++;
	}

	public String getHaspagesdate() {
		return haspagesdate;
	}

	@SuppressLint("SimpleDateFormat")
	public void setHaspagesdate() {
		Date date = new Date(System.currentTimeMillis());		
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		this.haspagesdate = dateFormat.format(date);
	}
	
	public void addWineListItem(JSONObject jsonObject) throws JSONException {
		
		String itemName = "";
		String itemId = "";
		int value = 0;
		int allcount = 0;
		int buycount = 0;
		String itemType = "";
		String picUri = "";
		boolean isEnd = false;
		String winner = "";
		String winDate = "";
		
		// getString and getInt throw JSONException when a key is missing, so the row is not added.
		// An entry counts as ended only when isEnd is 1.
		itemId = jsonObject.getString("id");
		itemName = jsonObject.getString("title");
		value = jsonObject.getInt("value");
		allcount = jsonObject.getInt("allcount");
		buycount = jsonObject.getInt("buycount");

		// The server's img_url is appended to the image host base.
		picUri = "http://img.shop.example/" + jsonObject.getString("img_url");

		winner = jsonObject.getString("winner");
		winDate = jsonObject.getString("winDate");
		isEnd = jsonObject.getInt("isEnd") == 1 ? true:false;
		
		wineList.add(new MyOneListViewItem(itemId, itemName, 
				value, allcount, buycount, picUri, itemType, winner, winDate, isEnd));

		
	}
	
	public void addTestWineListItem(int i){
		
		String itemName = "";
		String itemId = "";
		int value = 0;
		int allcount = 0;
		int buycount = 0;
		String itemType = "";
		String picUri = "";
		boolean isEnd = false;
		String winner = "";
		String winDate = "";

		itemId = ""+i;
		itemName = "itemName"+i;
		value = 150000;
		allcount = 150000;
		// For example, i=0 gives 75000 bought and i=4 gives 135000; odd i are marked ended.
		buycount = 150000-(5-i)*15000;

		picUri = "http://img.demo.example/20140901-0845597432.jpg";

		winner = "张三";
		winDate = "2013-12-12 12:12:12";
		isEnd = i%2 == 1;
		
		wineList.add(new MyOneListViewItem(itemId, itemName, 
				value, allcount, buycount, picUri, itemType, winner, winDate, isEnd));

		
	}
	
	public void clearWineListItem(){
		if(wineList != null && wineList.size() > 0){			
			wineList.clear();
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}	
	
}
