/*
 * Serializable summary of one order row in the order list: order id, item id and name, quantity,
 * unit price, status code, order number, total, date and picture URI. MyOrderInfo builds these
 * from JSON or test data. Apart from the two label methods, each member just stores or returns a
 * field. The label methods map the status code to list text and action-button text with the same
 * table as MyOrderDetialItem.
 */
package cn.vallania.myorder;

import java.io.Serializable;

/**
 * 订单商品信息
 */
public class MyOrderItem implements Serializable {
	/**
	 * Fixed serialization id; serialized forms are matched by this value rather than a computed
	 * one.
	 */
	private static final long serialVersionUID = 1L;
	private String orderid;
	private String itemId;
	private String itemName;
	/** 商品数量 */
	private int buycount;
	/** 商品价格 */
	private double value;
	/** 订单状态 */
	private String orderStatus;

	/** 订单编码 */
	private String orderNumber;
	/** 订单总额 */
	private double orderTotal;

	/** 下单时间 */
	private String orderDate;

	private String picUri;

	/**
	 * Argument order matters and is positional only: value and orderTotal are both doubles, as are
	 * several adjacent strings, so a swapped call in MyOrderInfo would compile and silently store
	 * the wrong values.
	 */
	public MyOrderItem(String orderid, String itemId, String itemName,
			int buycount, double value, String orderStatus,
			String orderNumber, double orderTotal, String orderDate,
			String picUri) {
		this.orderid = orderid;
		this.itemId = itemId;
		this.itemName = itemName;
		this.buycount = buycount;
		this.value = value;
		this.orderStatus = orderStatus;
		this.orderNumber = orderNumber;
		this.orderTotal = orderTotal;
		this.orderDate = orderDate;
		this.picUri = picUri;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public double getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPicUri() {
		return picUri;
	}

	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}

	/**
	 * status 1 待付款 2 未确认 3 待发货 4 已发货 5 已取消 6 已完成
	 */
	public String getStatusLabel() {
		// "1" to "6" have explicit labels; null, "0" (which the test data produces for every
		// fourth index) or any other code fall to the last branch and read 已完成.
		if ("1".equals(orderStatus))
			return "待付款";
		else if ("2".equals(orderStatus))
			return "未确认";
		else if ("3".equals(orderStatus))
			return "待发货";
		else if ("4".equals(orderStatus))
			return "已发货";
		else if ("5".equals(orderStatus))
			return "已取消";
		else if ("6".equals(orderStatus))
			return "已完成";
		else
			return "已完成";
	}

	/**
	 * "2" and "3" return an empty string rather than null, so a caller can set it as button text
	 * directly; unknown codes end as 已完成.
	 */
	public String getStatusButtonLabel() {
		if ("1".equals(orderStatus))
			return "去付款";
		else if ("2".equals(orderStatus))
			return "";
		else if ("3".equals(orderStatus))
			return "";
		else if ("4".equals(orderStatus))
			return "确认收货";
		else if ("5".equals(orderStatus))
			return "已取消";
		else if ("6".equals(orderStatus))
			return "已完成";
		else
			return "已完成";
	}

}
