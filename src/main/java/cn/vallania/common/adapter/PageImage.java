/*
 * A mutable holder for four image strings (URL, type, info id and description) with plain getters
 * and setters.
 */
package cn.vallania.common.adapter;

public class PageImage {
	/**
	 * The empty-string defaults are always overwritten by the constructor, which stores whatever
	 * it is given, including null.
	 */
	private String imgUrl = "";
	private String imgType = "";
	private String imgInfoID = "";
	private String imgdesc = "";
	
	public PageImage(String imgUrl,String imgType,String imgInfoID,String imgdesc){
		this.imgUrl = imgUrl;
		this.imgType = imgType;
		this.imgInfoID = imgInfoID;
		this.imgdesc = imgdesc;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	public String getImgInfoID() {
		return imgInfoID;
	}
	public void setImgInfoID(String imgInfoID) {
		this.imgInfoID = imgInfoID;
	}
	public String getImgdesc() {
		return imgdesc;
	}
	public void setImgdesc(String imgdesc) {
		this.imgdesc = imgdesc;
	}	
}
