/*
 * Maps a user profile record, read with Gson's SerializedName keys that match each field name, to
 * plain public fields. clone returns a field-by-field copy, and getBirthdayCalendar turns the
 * birthdate text into a Calendar with a fixed fallback date.
 */
package cn.vallania.setting;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInformation implements Cloneable {
	/* 网站注册ID */
	@SerializedName("id")
	public String id;

	/* 昵称 */
	@SerializedName("nickname")
	public String nickname;

	/* 账号【手机号或邮箱】 */
	@SerializedName("username")
	public String username;

	/* 头像地址 */
	@SerializedName("userphoto")
	public String userphoto;

	/* 用户级别【1:蓝卡 2:金卡 3:黑卡】 */
	@SerializedName("userlevel")
	public String userlevel;

	/* 用户类型【1:普通用户 2:品牌专员 3:商铺店长】 */
	@SerializedName("usertype")
	public String usertype;

	/* 账号总余额 */
	@SerializedName("balance")
	public int balance;

	/* 积分 */
	@SerializedName("jifen")
	public int jifen;

	/* 真实姓名 */
	@SerializedName("realname")
	public String realname;

	/* 男、女 */
	@SerializedName("gender")
	public String gender;

	/* 出生日期 */
	@SerializedName("birthdate")
	public String birthdate;

	/* 职业 */
	@SerializedName("position")
	public String position;

	/* 省份 */
	@SerializedName("province")
	public String province;

	/* 省份id */
	@SerializedName("provinceid")
	public int provinceid;

	/* 城市 */
	@SerializedName("city")
	public String city;

	/* 城市id */
	@SerializedName("cityid")
	public int cityid;

	/* 区域 */
	@SerializedName("area")
	public String area;

	/* 区域id */
	@SerializedName("areaid")
	public int areaid;

	/* 详细地址 */
	@SerializedName("address")
	public String address;

	/* 人生感悟 */
	@SerializedName("wenxin")
	public String wenxin;

	/* 【正常、冻结】 */
	@SerializedName("status")
	public String status;

	/* 注册时间 */
	@SerializedName("regtime")
	public String regtime;

	/* 非必输【推荐人】 */
	@SerializedName("mark")
	public String mark;

	/* 红包消费次数 */
	@SerializedName("redcosts")
	public int redcosts;

	/**
	 * super.clone copies each field value, so the String references are shared. The class
	 * implements Cloneable, so the catch is not reached in practice, and if it were, null would be
	 * returned.
	 */
	@Override
	public UserInformation clone() {
		UserInformation us = null;
		try {
			us = (UserInformation) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return us;
	}

	/**
	 * For example "1985/07/20" gives 20 July 1985 at local midnight. A null, empty or unparseable
	 * birthdate gives 1 January 1990, with month 0 meaning January in Calendar, and keeps the
	 * current time of day, because set changes only the date fields.
	 */
	public Calendar getBirthdayCalendar() {
		Calendar ret = Calendar.getInstance();
		
		if (!TextUtils.isEmpty(birthdate)) {
			// SimpleDateFormat is lenient by default, so an out-of-range value such as
			// "2000/13/01" rolls over to January 2001 instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			try {
				Date date = sdf.parse(birthdate);
				ret.setTime(date);
				return ret;
			} catch (Exception e) {
				// ignored
			}
		}
		
		ret.set(1990, 0, 1);
		return ret;
	}
}
