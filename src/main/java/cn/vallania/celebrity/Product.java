package cn.vallania.celebrity;

/**
 * One wine of a celebrity's wine list (/Famous/User/{id}, and productlist in the search reply).
 * Field names are the JSON keys. Every value is text, because the adapters put them straight into
 * TextViews.
 */
public class Product {

	private String id;
	private String title;
	private String img;
	private String commentsum;
	private String salesum;
	private String favoritesum;
	private String cardprice;
	private String sellprice;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getCommentsum() {
		return commentsum;
	}

	public String getSalesum() {
		return salesum;
	}

	public String getFavoritesum() {
		return favoritesum;
	}

	public String getCardprice() {
		return cardprice;
	}

	public String getSellprice() {
		return sellprice;
	}
}
