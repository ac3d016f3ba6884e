/*
 * Mutable holder for one brand's id, name, link and type strings, all set by the constructor and
 * changeable by setters. BrandGridViewAdapter displays getbrandName.
 */
package cn.vallania.category;

/*品牌页面的品牌列表适配器的条目*/
public class BrandGridViewItem {
	private String brandId;
	private String brandName;
	private String httpUrl;
	private String brandType;
	
	/**
	 * The four arguments are stored in the order given, so callers must pass id before name.
	 */
	public BrandGridViewItem(String brandId, String brandName, String httpUrl,
			String brandType) {
		this.brandId = brandId;
		this.brandName = brandName;
		this.httpUrl = httpUrl;
		this.brandType = brandType;
	}

	public String getbrandId() {
		return brandId;
	}

	public void setbrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getbrandName() {
		return brandName;
	}

	public void setbrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getBrandType() {
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}
}
