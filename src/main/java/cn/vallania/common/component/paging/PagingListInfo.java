/*
 * Holds the rows loaded so far for a paged list, plus its paging bookkeeping. Each JSON row passed
 * to addListItem is turned into a PagingItemInterface by the NewListItemInterface factory, which
 * must be set before the first add. haspages is a counter that addHaspages increments.
 * setHaspagesdate stamps the current time as the list's tail time.
 */
package cn.vallania.common.component.paging;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 分页列表信息
 */
public class PagingListInfo {
	public List<PagingItemInterface> list = new ArrayList<PagingItemInterface>();

	private boolean isinit = true;
	// 是否还有更多分页标记
	private int haspages = 1;
	// 记录翻页尾部时间
	private String haspagesdate = "";
	/**
	 * Rows requested per page, 10 unless set.
	 */
	private int pageSize = 10;

	NewListItemInterface newItemInterface = null;

	public void setNewItemInterface(NewListItemInterface inter) {
		this.newItemInterface = inter;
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
		// 获取当前时间
		Date time = new Date(System.currentTimeMillis());
		// 格式化输出格式
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		// The text is month-day hour:minute in the device's default time zone, with no year.
		this.haspagesdate = format.format(time);
	}

	public void addListItem(JSONObject item) throws JSONException {

		list.add(newItemInterface.newPagingListItem(item));
	}

	/**
	 * Empties the same list object, so anyone holding the public list field sees it empty too.
	 */
	public void clearListItem() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public static interface NewListItemInterface {

		public PagingItemInterface newPagingListItem(JSONObject listitem);

	}
	
	private boolean isfirst =false;

	public boolean isIsfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}
}
