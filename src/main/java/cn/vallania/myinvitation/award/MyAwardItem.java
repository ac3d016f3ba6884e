/*
 * Holds one commission record as raw strings. The getters format them for display: the order date
 * as a date only, the amount with a 元 suffix, and the status as a label.
 */
package cn.vallania.myinvitation.award;

public class MyAwardItem {
	
	private String orderdate;
	
	private String commission;
	
	private boolean isnodata = false;
	
	private String ispaycommission;
	
	private String code;
	
	public MyAwardItem(String orderdate, String commission,
			String ispaycommission, String code) {
		super();
		this.orderdate = orderdate;
		this.commission = commission;
		this.ispaycommission = ispaycommission;
		this.code=code;
	}
	public String getOrderdate() {
		// A value longer than 10 characters is cut before its first space, so a date followed by a
		// time keeps only the date. Shorter values and null are returned unchanged.
		return (orderdate!=null&&orderdate.length()>10)?orderdate.substring(0, orderdate.indexOf(" ")):orderdate;
	}
	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}
	public String getCommission() {
		return commission+"元";
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
 
	public String getIspaycommission() {
		
		// Status "0", "1" and "2" become 未提现, 提现等待 and 已提现. Any other value, including null, is
		// returned as it is.
		return "0".equals(ispaycommission)?"未提现":("1".equals(ispaycommission)?"提现等待":("2".equals(ispaycommission)?"已提现":ispaycommission));
	}
	public void setIspaycommission(String ispaycommission) {
		this.ispaycommission = ispaycommission;
	}
	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	 
}
