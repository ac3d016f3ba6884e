/*
 * Gson fills an image record from the JSON keys id, img and isdefaut.
 */
package cn.vallania.model;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
	@SerializedName("id")
	public String id;
	@SerializedName("img")
	public String img;
	@SerializedName("isdefaut")
	public String isdefaut;
}
