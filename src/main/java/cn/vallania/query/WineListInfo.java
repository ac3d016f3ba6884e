/*
 * Collects product rows parsed from JSON objects into a public list that callers can hand to a
 * list adapter, next to paging state: a page counter that starts at 1, a refresh-time label and
 * two boolean flags. Callers add one JSON object at a time with addWineListItem, clear the list to
 * start over, and step the counter with addHaspages.
 */
package cn.vallania.query;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WineListInfo {
	
	public List<WineListViewItem> wineList= new ArrayList<>();
	
	private boolean isinit =true;
	
	private int haspages=1;
	
	private int pageSize = 10;
	
	private String haspagesdate ="";
	
	private boolean isfirst = false;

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
	
	/**
	 * Adds one to the counter; only setHaspages sets it to another value.
	 */
	public void addHaspages(){
		this.haspages++;
	}
	
	public String getHaspagesdate() {
		return haspagesdate;
	}

	@SuppressLint("SimpleDateFormat")
	public void setHaspagesdate() {
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		SimpleDateFormat  dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		this.haspagesdate = dateFormat.format(date);
	}
	
	public void addWineListItem(JSONObject jsonObject) throws JSONException
	{
		// Missing keys do not throw: optString gives an empty string and optDouble gives NaN, so a
		// price can be NaN.
		String itemId = jsonObject.optString("id");
		String itemName = jsonObject.optString("title");
		String itemDesc = jsonObject.optString("desc");
		double newValue = jsonObject.optDouble("sellprice");
		double oldValue = jsonObject.optDouble("cardprice");
		// The visitesum and salesum values fill the item's focusCount and payCount slots, by
		// constructor argument order.
		String itemType = jsonObject.optString("visitesum");
		String userFlag = jsonObject.optString("salesum");
		String picUri = jsonObject.optString("img");
		String commentCount = jsonObject.optString("commentCount");
		wineList.add(new WineListViewItem(itemId, itemName, itemDesc, newValue,
				oldValue, itemType, userFlag, picUri,commentCount));
	}
	
	public void clearWineListItem(){
		if(wineList!=null &&wineList.size()>0)
		{
			wineList.clear();
		}
	}

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	
}
