/*
 * Serializable coupon record built from one server JSON entry, with every field kept as the raw
 * string; the isnodata flag marks the single message row CouponActivity adds when no coupons came
 * back.
 */
package cn.vallania.pay;

import java.io.Serializable;

public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ticketid;
	private String cardname;
	private String carddesc;
	/**
	 * Empty when the server entry had no cardstart key.
	 */
	private String cardstart;
	private String cardclose;
	/**
	 * Face value, shown in the row's value field and parsed with Double.parseDouble into the
	 * returned couponvalue.
	 */
	private String cardspec;
	/**
	 * Minimum purchase amount as a numeric string; CouponActivity parses it and compares it with
	 * the buy amount.
	 */
	private String costprice;

	/**
	 * When true, only cardname is displayed and the row uses the adapter's no-data layout.
	 */
	private boolean isnodata = false;

	public CouponItem(String ticketid, String cardname, String carddesc, String cardstart, String cardclose, String cardspec, String costprice) {
		
		this.ticketid = ticketid;
		this.cardname = cardname;
		this.carddesc = carddesc;
		this.cardstart = cardstart;
		this.cardclose = cardclose;
		this.cardspec = cardspec;
		this.costprice = costprice;
		
	}

	public String getTicketid() {
		return ticketid;
	}

	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCarddesc() {
		return carddesc;
	}

	public void setCarddesc(String carddesc) {
		this.carddesc = carddesc;
	}

	public String getCardstart() {
		return cardstart;
	}

	public void setCardstart(String cardstart) {
		this.cardstart = cardstart;
	}

	public String getCardclose() {
		return cardclose;
	}

	public void setCardclose(String cardclose) {
		this.cardclose = cardclose;
	}

	public String getCardspec() {
		return cardspec;
	}

	public void setCardspec(String cardspec) {
		this.cardspec = cardspec;
	}

	public String getCostprice() {
		return costprice;
	}

	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}
}
