/*
 * Holds one raffle item's id, name, picture address, value, total and bought counts, and type. It
 * is Serializable so it can be passed whole as an Intent extra, which OneWebViewActivity reads
 * under "oneinfo".
 */
package cn.vallania.home.one;

import java.io.Serializable;

/**
 * 一元夺宝ListView列表Entity对象
 * 
 */
public class OneListViewItem implements Serializable {

    /**
     * An explicit version id, so serialized instances are checked against this fixed value instead
     * of one computed from the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商品ID
     */
    private String itemId;

    /**
     * 商品名称
     */
    private String itemName;

    /**
     * 商品图片地址
     */
    private String picUri;

    /**
     * 商品价值
     */
    private int value;

    /**
     * 商品总数量
     */
    private int allcount;

    /**
     * 商品已购买数量
     */
    private int buycount;
    /**
     * 商品类型  
     */
    private String itemType;
    
    
    

    /**
     * The arguments come in a different order from the field declarations: value, allcount and
     * buycount come before picUri, and itemType is last, so callers must follow this order.
     */
    public OneListViewItem(String itemId, String itemName, int value,
			int allcount, int buycount, String picUri, String itemType) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.value = value;
		this.allcount = allcount;
		this.buycount = buycount;
		this.picUri = picUri;
		this.itemType = itemType;
	}
    
    
    /**
     * allcount and buycount drive the adapter's progress bar and its remaining count, which divide
     * by allcount and subtract buycount from it.
     */
    public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
    
    public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
    

}
