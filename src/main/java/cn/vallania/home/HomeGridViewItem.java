/*
 * Mutable record of five strings describing one grid entry: picture URL, adtype, message, tableid
 * and position. All five are set by the constructor and exposed through matching getters and
 * setters.
 */
package cn.vallania.home;

public class HomeGridViewItem {
	private String pictureUrl;
	private String adtype;
	private String message;
	private String tableid;
	/**
	 * Held as a string, not as an int index.
	 */
	private String position;

	public HomeGridViewItem(String pictureUrl, String adtype, String message,
			String tableid, String position) {
		this.pictureUrl = pictureUrl;
		this.adtype = adtype;
		this.message = message;
		this.tableid = tableid;
		this.position = position;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
