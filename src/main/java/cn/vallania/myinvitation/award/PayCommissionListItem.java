/*
 * Holds one withdrawal record as strings, with a flag marking the placeholder row used for empty
 * lists; getStatus turns status codes into display labels.
 */
package cn.vallania.myinvitation.award;

public class PayCommissionListItem {
	
	private String creationtime;
	private String paymoney;
	private String status;
	/**
	 * Stays false unless setIsnodata(true) is called, so items built from server data count as
	 * data rows.
	 */
	private boolean isnodata;
	
	
	public PayCommissionListItem(String creationtime, String paymoney, String status) {
		this.creationtime = creationtime;
		this.paymoney = paymoney;
		this.status = status;
	}
	
	public String getCreationtime() {
		return creationtime;
	}
	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}
	

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getStatus() {
		// A status of "0" reads as awaiting review and "1" as paid; e.g. "2" is returned
		// unchanged, and null returns null.
		if("0".equals(status)){
			return "等待审核";
		}else if("1".equals(status)){
			return "已支付";
		}else{
			return this.status;
		}
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}

}
