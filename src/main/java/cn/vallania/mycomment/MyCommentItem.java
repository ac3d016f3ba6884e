/*
 * Gson target for one entry of the comment list response. Each field is filled from the JSON key
 * named in its annotation, and score decides how many stars the adapter lights.
 */
package cn.vallania.mycomment;

import com.google.gson.annotations.SerializedName;

public class MyCommentItem {
	@SerializedName("id")
	public String id;
	@SerializedName("userphoto")
	public String userphoto;
	@SerializedName("username")
	public String username;
	@SerializedName("province")
	public String province;
	@SerializedName("city")
	public String city;
	@SerializedName("score")
	public int score;
	@SerializedName("content")
	public String content;
	@SerializedName("atime")
	public String atime;
	@SerializedName("title")
	public String title;
	@SerializedName("img")
	public String img;
}
