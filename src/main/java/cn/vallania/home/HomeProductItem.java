/*
 * Plain Gson-mapped holder for one product record. Each public field is filled from the JSON key
 * in its @SerializedName annotation, so the annotation value, not the field name, must match the
 * server's key.
 */
package cn.vallania.home;

import com.google.gson.annotations.SerializedName;

public class HomeProductItem {
	@SerializedName("img")
	public String img;
	@SerializedName("title")
	public String title;
	@SerializedName("titledesc")
	public String titledesc;
	
	@SerializedName("cardprice")
	public float cardprice;
	@SerializedName("sellprice")
	public float sellprice;
	@SerializedName("downPrice")
	public float downPrice;
	@SerializedName("sellFCL")
	public float sellFCL;
	
	@SerializedName("salesum")
	public int salesum;
	@SerializedName("visiteSum")
	public float visiteSum;
	@SerializedName("favoritesum")
	public int favoritesum;
	@SerializedName("commentsum")
	public int commentsum;
	@SerializedName("id")
	public String id;
}
