/*
 * Holds one store user's profile as Gson fills it from the JSON keys named in each annotation,
 * keeping every value as a string, and getUseTypeString turns the raw user type into a label read
 * from the application's string resources.
 */
package cn.vallania.location;

import cn.vallania.R;
import cn.vallania.WineApplication;

import com.google.gson.annotations.SerializedName;

public class StoreUserInfo {
	@SerializedName("id")
	public String id;
	
	@SerializedName("nickname")
	public String nickName;
	
	@SerializedName("phone")
	public String telePhone;
	
	@SerializedName("position")
	public String position;
	//职位
	@SerializedName("username")
	public String userName;
	
	@SerializedName("userphoto")
	public String userPhoto;
	
//	图片

	@SerializedName("userlevel")
	public String userLevel;
	//级别	
	@SerializedName("usertype")
	public String userType;
	
	/**
	 * Maps "12" to the sales label and "14" to the delivery label; any other value, including
	 * null, gets the self label, because the constant-first equals never throws on a null
	 * userType.
	 */
	public String getUseTypeString(){
		String userTypeStr = "";
		if("12".equals(userType)){
			userTypeStr = WineApplication.getInstance().getString(R.string.store_user_sales);
		}else if("14".equals(userType)){
			userTypeStr = WineApplication.getInstance().getString(R.string.store_user_diliverman);
		}else{
			userTypeStr = WineApplication.getInstance().getString(R.string.store_user_self);
		}
		return userTypeStr;
	}
	
	@SerializedName("userstatus")
	public String userstatus;
}
