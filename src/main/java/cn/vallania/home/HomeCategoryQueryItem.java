/*
 * Package-private id, display name and image URL of one query result; HomeCategoryQueryAdapter
 * reads the name and URL fields directly.
 */
package cn.vallania.home;

public class HomeCategoryQueryItem {
	String itemId;
	String itemName;
	String itemImg;
	public HomeCategoryQueryItem(String itemId, String itemName,
			String itemImg) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemImg = itemImg;
	}
}
