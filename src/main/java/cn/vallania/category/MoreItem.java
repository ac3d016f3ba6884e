/*
 * A selectable list entry whose id and checked state are public fields, so callers may bypass the
 * getter and setter.
 */
package cn.vallania.category;

/**
 * 品牌/品类选择列表的条目：id、名称和是否选中。
 * itemId和ischecked被适配器和选择界面直接读取。
 */
public class MoreItem {
	public String itemId;
	private String itemName;
	public boolean ischecked;

	public MoreItem(String itemId, String itemName, boolean ischecked) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.ischecked = ischecked;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
