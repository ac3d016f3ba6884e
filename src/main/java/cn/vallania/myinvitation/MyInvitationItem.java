/*
 * Holds one invited user's row data as strings and maps two of them to drawable resource IDs for
 * display. The isnodata flag marks an item that stands for an empty list rather than a real user,
 * and MyInvitationListAdapter reads it to choose a row layout.
 */
package cn.vallania.myinvitation;

import cn.vallania.R;

public class MyInvitationItem {

	private String username;

	private String regtime;

	private boolean isnodata = false;

	private String level;

	private String intention;

	private String userid;

	public MyInvitationItem(String username, String regtime, String level,
			String intention, String userid) {
		super();
		this.username = username;
		this.regtime = regtime;
		this.level = level;
		this.intention = intention;
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public void setIsnodata(boolean isnodata) {
		this.isnodata = isnodata;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * VIP等级图片
	 */

	public int getVipLevelImage() {
		// Starts from vip1, so a null or unmatched level such as "V6" still gives the first VIP
		// image. Matching ignores case, so "v3" gives vip3.
		int imageId = R.drawable.vip1;
		if ("V1".equalsIgnoreCase(level)) {
			imageId = R.drawable.vip1;
		} else if ("V2".equalsIgnoreCase(level)) {
			imageId = R.drawable.vip2;
		} else if ("V3".equalsIgnoreCase(level)) {
			imageId = R.drawable.vip3;
		} else if ("V4".equalsIgnoreCase(level)) {
			imageId = R.drawable.vip4;
		} else if ("V5".equalsIgnoreCase(level)) {
			imageId = R.drawable.vip5;
		}
		return imageId;
	}

	// 意向图片
	public int getIntentionImage() {
		int imageId = R.drawable.intention0;
		// Integer.parseInt throws NumberFormatException when intention is null or not a plain
		// integer, so this must only be called on items that hold a numeric intention.
		int intentionValue = Integer.parseInt(intention);
		// Values without a case, such as 1 or 6, keep the intention0 default. Note that 4 maps to
		// intention1 and 5 maps to intention3.
		switch (intentionValue) {
		case 0:
			imageId = R.drawable.intention0;
			break;
		case 2:
		case 3:
			imageId = R.drawable.intention2;
			break;
		case 4:
			imageId = R.drawable.intention1;
			break;
		case 5:
			imageId = R.drawable.intention3;
			break;
		}
		return imageId;
	}
}
