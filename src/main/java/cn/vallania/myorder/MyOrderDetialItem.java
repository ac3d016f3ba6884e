/*
 * Serializable holder for one order's full detail: item quantity and price, status code, order
 * number, total, a return value, freight, recipient name, phone and address, payment and delivery
 * type, invoice flag, title and content, order date, delivery number and remark. One constructor
 * fills every field, and each field has a getter and a setter. Four methods turn stored codes into
 * Chinese display text. Payment type and invoice flag fall back to the raw code when it is
 * unknown. The status label and button label fall back to 已完成.
 */
package cn.vallania.myorder;

import java.io.Serializable;

/**
 * 订单详情信息
 */
public class MyOrderDetialItem implements Serializable {
	/**
	 * Explicit serialization id, so serialized forms are matched by this value rather than by an
	 * id computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String orderid;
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
	private double returnValue;
	/** 运费 **/
	private double carriage;
	/** 收件人 **/
	private String reciever;
	/** 收件人手机 **/
	private String recieverPhone;
	/** 收件地址 **/
	private String address;
	/** 付款方式 */
	private String payType;
	/** 递送方式 */
	private String deliveryType;
	/** 发票信息 0不需要 1需要 */
	private String billInfo;
	/** 发票抬头 */
	private String billTop;
	/** 发票内容 */
	private String billContent;
	/** 下单时间 */
	private String orderDate;

	private String deliveryNum;
	private String remark;

	/**
	 * Copies each argument straight into its field with no checks, so a null string stays null
	 * until a getter reads it; the two double arguments value and orderTotal sit apart, but
	 * returnValue and carriage are adjacent doubles and a swap would compile silently.
	 */
	public MyOrderDetialItem(String orderid, int buycount, double value,
			String orderStatus, String orderNumber, double orderTotal,
			double returnValue, double carriage, String reciever,
			String recieverPhone, String address, String payType,
			String deliveryType, String billInfo, String billTop,
			String billContent, String orderDate, String deliveryNum,
			String remark) {
		this.orderid = orderid;
		this.buycount = buycount;
		this.value = value;
		this.orderStatus = orderStatus;
		this.orderNumber = orderNumber;
		this.orderTotal = orderTotal;
		this.returnValue = returnValue;
		this.carriage = carriage;
		this.reciever = reciever;
		this.recieverPhone = recieverPhone;
		this.address = address;
		this.payType = payType;
		this.deliveryType = deliveryType;
		this.billInfo = billInfo;
		this.billTop = billTop;
		this.billContent = billContent;
		this.orderDate = orderDate;
		this.deliveryNum = deliveryNum;
		this.remark = remark;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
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

	public double getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(double returnValue) {
		this.returnValue = returnValue;
	}

	public double getCarriage() {
		return carriage;
	}

	public void setCarriage(double carriage) {
		this.carriage = carriage;
	}

	public String getReciever() {
		return reciever;
	}

	public void setReciever(String reciever) {
		this.reciever = reciever;
	}

	public String getRecieverPhone() {
		return recieverPhone;
	}

	public void setRecieverPhone(String recieverPhone) {
		this.recieverPhone = recieverPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns display text rather than the stored code: after setPayType("2") this yields 货到付款,
	 * not "2"; any code other than "1".."3", including null, is returned unchanged, so the raw
	 * code is only recoverable when it is unmapped.
	 */
	public String getPayType() {
		if ("1".equals(payType))
			return "支付宝";
		else if ("2".equals(payType))
			return "货到付款";
		else if ("3".equals(payType))
			return "在线支付";
		else
			return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	/**
	 * Same pattern as the payment type: "0" and "1" become 不需要 and 需要, and any other value, null
	 * included, passes through as stored.
	 */
	public String getBillInfo() {
		if ("0".equals(billInfo))
			return "不需要";
		else if ("1".equals(billInfo))
			return "需要";
		else
			return billInfo;
	}

	public void setBillInfo(String billInfo) {
		this.billInfo = billInfo;
	}

	public String getBillTop() {
		return billTop;
	}

	public void setBillTop(String billTop) {
		this.billTop = billTop;
	}

	public String getBillContent() {
		return billContent;
	}

	public void setBillContent(String billContent) {
		this.billContent = billContent;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * status 1 待付款 2 未确认 3 待发货 4 已发货 5 已取消 6 已完成
	 */
	public String getStatusLabel() {
		// The final else also yields 已完成, so a null status, "0" or any unknown code shows the same
		// label as "6".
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
	 * Codes "2" and "3" give an empty string, leaving no button text; "5" and "6" reuse the status
	 * label text, and unknown codes fall back to 已完成 as in getStatusLabel.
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

	public String getDeliveryNum() {
		return deliveryNum;
	}

	public void setDeliveryNum(String deliveryNum) {
		this.deliveryNum = deliveryNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
