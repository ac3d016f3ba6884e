/*
 * Holds one list's rows and paging state for MyHpStarListActivity. It keeps the parsed rows, the
 * next page number to request, the time of the last applied load and two flags. isinit means the
 * next response must replace the rows, and isfirst means the list was just switched to.
 */
package cn.vallania.myhpstar;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHpStarListInfo {
	public List<MyHpStarListViewItem> wineList = new ArrayList<MyHpStarListViewItem>();
	private boolean isinit = true;
	/**
	 * Next page to request, starting at 1; addHaspages moves it on after each applied load.
	 */
	private int haspages = 1;
	private int pageSize = 10;
	private String haspagesdate = "";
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

	public void addHaspages() {
		this.haspages++;
	}

	public String getHaspagesdate() {
		return haspagesdate;
	}

	@SuppressLint("SimpleDateFormat")
	public void setHaspagesdate() {
		Date now = new Date(System.currentTimeMillis());
		// Formats the current time as month-day hour:minute in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		this.haspagesdate = dateFormat.format(now);
	}

	/**
	 * All five keys must be present. getString throws JSONException for a missing one, and rows
	 * added before it stay in the list.
	 */
	public void addWineListItem(JSONObject jsonObject) throws JSONException {
		String id = jsonObject.getString("id");
		String name = jsonObject.getString("name");
		String img = jsonObject.getString("img");
		String price = jsonObject.getString("price");
		String hpstar = jsonObject.getString("hpstar");

		wineList.add(new MyHpStarListViewItem(id, name, img, price, hpstar));
	}

	public void clearWineListItem() {
		if (wineList != null && wineList.size() > 0) {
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
