package cn.vallania.myhpstar;

/**
 * One row of "my hpstar" purchases: the product name, picture, price and the hpstar it took.
 */
public class MyHpStarListViewItem {
	private String id;
	private String name;
	private String img;
	private String price;
	private String hpstar;

	public MyHpStarListViewItem(String id, String name, String img,
			String price, String hpstar) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.price = price;
		this.hpstar = hpstar;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}

	public String getHpstar() {
		return hpstar;
	}
}
