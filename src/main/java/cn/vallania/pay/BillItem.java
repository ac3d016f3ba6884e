/*
 * Serializable invoice choice passed between activities as an Intent extra: an int flag for
 * whether an invoice is needed and its free-text details, defaulting to 0 and an empty string.
 */
package cn.vallania.pay;

import java.io.Serializable;

public class BillItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int needbill = 0;
	private String billinfo = "";
	
	public BillItem(){
		
	}
	
	public BillItem(int needbill,String billinfo){
		this.needbill = needbill;
		this.billinfo = billinfo;
	}

	public int getNeedbill() {
		return needbill;
	}

	public void setNeedbill(int needbill) {
		this.needbill = needbill;
	}

	public String getBillinfo() {
		return billinfo;
	}

	public void setBillinfo(String billinfo) {
		this.billinfo = billinfo;
	}
}
