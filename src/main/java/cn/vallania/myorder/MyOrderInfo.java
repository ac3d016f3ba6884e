/*
 * Paged order-list state: a public list of MyOrderItem rows plus a page cursor, a page size and a
 * last-refresh time string. addWineListItem turns one JSON record into a row and appends it, and
 * addTestWineListItem appends generated rows. The caller advances the cursor with addHaspages
 * after loading a page, or resets it with setHaspages and clearWineListItem before reloading.
 */
package cn.vallania.myorder;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表信息
 */
public class MyOrderInfo {
	/**
	 * Public and mutable; the add and clear methods below modify this same list instance, so
	 * anything holding a reference sees the changes.
	 */
	public List<MyOrderItem> wineList = new ArrayList<MyOrderItem>();
	private boolean isinit = true;// 是否初始化

	/**
	 * Starts at 1 and only moves through addHaspages (+1) or setHaspages.
	 */
	private int haspages = 1;// 下一页索引
	private int pageSize = 10;// 每页记录数
	private String haspagesdate = "";// 最后一次刷新时间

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
		// Formats the current time with month, day, hour and minute and no year, e.g. "09-01
		// 08:45", using the device's default time zone.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		this.haspagesdate = dateFormat.format(date);
	}

	// 从接口获取数据, 并生成MyOrderItem的方法
	public void addWineListItem(JSONObject json) throws JSONException {
		// The opt* getters do not throw for missing keys: strings default to "", ints to 0 and
		// doubles to NaN, so a record without "oprice" gives an orderTotal of NaN.
		String orderid = json.optString("orderid");
		// No item id is read from the record; every parsed row carries an empty itemId.
		String itemId = "";
		String itemName = json.optString("title");
		double value = json.optDouble("ounitprice");

		int buycount = json.optInt("quantity");
		String picUri = json.optString("img");

		String orderStatus = json.optString("orderstate");
		String orderNumber = json.optString("code");
		double orderTotal = json.optDouble("oprice");
		String orderDate = json.optString("orderdate");

		wineList.add(new MyOrderItem(orderid, itemId, itemName, buycount,
				value, orderStatus, orderNumber, orderTotal, orderDate, picUri));
	}

	// 测试数据用
	public void addTestWineListItem(int i) {
		String orderid = i + "";
		String itemId = i + "";
		String itemName = "itemName" + i;
		double value = 258;
		int buycount = 2;
		String picUri = "http://img.shop.example/20140901-0845597432.jpg";

		// i % 4 gives codes "0" to "3"; "0" has no explicit mapping and shows as 已完成 in
		// MyOrderItem's labels.
		String orderStatus = (i % 4) + "";
		String orderNumber = "1234567890";
		double orderTotal = 1000;
		String orderDate = "2013-12-12 12:12:12";

		wineList.add(new MyOrderItem(orderid, itemId, itemName, buycount,
				value, orderStatus, orderNumber, orderTotal, orderDate, picUri));
	}

	public void clearWineListItem() {
		// The null check guards the public field, which could be reassigned from outside; an empty
		// list needs no clear.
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
