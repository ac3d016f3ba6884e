/*
 * Holds one red packet row: its id, code, cost and state, plus two UI flags. isnodata marks the
 * placeholder row shown for an empty list, and ischecked marks the selected row. It is
 * Serializable so it can travel as an Intent extra, and it maps cost to drawables for the normal
 * and selected looks.
 */
package cn.vallania.home.red;

import cn.vallania.R;

import java.io.Serializable;

public class RedItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private int cost;
	private String state;
	/**
	 * Set only through setIsnodata, which RedActivity uses for the placeholder row.
	 */
	private boolean isnodata=false;
	private boolean ischecked=false;
	
	public RedItem(String id,  String code, int cost, String state, boolean ischecked) {

		this.id = id;
		this.code = code;
		this.cost = cost;
		this.state = state;
		this.ischecked = ischecked;
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCost() {
		return cost;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public boolean isIsnodata() {
		return isnodata;
	}
	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}
	public boolean isIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	/**
	 * Costs 1, 5, 10, 30, 50, 100, 500 and 1000 each get their own image. Any other cost keeps the
	 * red20 default; for example, cost 20 returns red20.
	 */
	public int getImageSrc() {
		int imageSrc = R.drawable.red20;
		switch (cost) {
		case 1:
			imageSrc = R.drawable.red1;
			break;
		case 5:
			imageSrc = R.drawable.red5;
			break;
		case 10:
			imageSrc = R.drawable.red10;
			break;
		case 30:
			imageSrc = R.drawable.red30;
			break;
		case 50:
			imageSrc = R.drawable.red50;
			break;
		case 100:
			imageSrc = R.drawable.red100;
			break;
		case 500:
			imageSrc = R.drawable.red500;
			break;
		case 1000:
			imageSrc = R.drawable.red1000;
			break;
		
		default:
			break;
		}
		return imageSrc;
	}
	/**
	 * Same mapping for the selected look, with 20 listed as well (red201). An unlisted cost such
	 * as 7 returns red20.
	 */
	public int getSelectedImageSrc() {
		int imageSrc;
		switch (cost) {
		case 1:
			imageSrc = R.drawable.red11;
			break;
		case 5:
			imageSrc = R.drawable.red51;
			break;
		case 10:
			imageSrc = R.drawable.red101;
			break;
		case 20:
			imageSrc = R.drawable.red201;
			break;
		case 30:
			imageSrc = R.drawable.red301;
			break;
		case 50:
			imageSrc = R.drawable.red501;
			break;
		case 100:
			imageSrc = R.drawable.red1001;
			break;
		case 500:
			imageSrc = R.drawable.red5001;
			break;
		case 1000:
			imageSrc = R.drawable.red10001;
			break;
		default:
			imageSrc = R.drawable.red20;
			break;
		}
		return imageSrc;
	}
}
