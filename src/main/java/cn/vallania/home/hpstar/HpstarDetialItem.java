/*
 * Holds one item's details and the outcome of its previous round, as built by the detail activity
 * from the "info" and "prev" objects of the server reply. All eighteen values are set through one
 * constructor and read back through plain getters, and each one also has a setter. No validation
 * is done, so counts and state keep whatever the caller passed in.
 */
package cn.vallania.home.hpstar;

public class HpstarDetialItem {
    /**
     * Filled from "info.id". It is a string, unlike the int counts, and is not used as a number.
     */
    private String itemId;
	private String itemName;			// 商品名
	private int value;					// 价值
	/**
	 * The detail screen uses this as the divisor for the progress bar width and subtracts buycount
	 * from it for the remaining count. It is therefore expected to be above zero and at least
	 * buycount.
	 */
	private int allcount;				// 总需次数
	private int buycount;				// 已购次数
    private String picUri;				// 图片
    /**
     * The detail activity always passes "1" here.
     */
    private String itemType;			// 列表类型
    private String desc;				// 描述
    private String lastWinner;			// 上期中奖人
    private String lastWinnerPicUri;    // 上期中奖人头像
    private String lastWinnerProvince;  // 上期中奖人省
    private String lastWinDate;			// 上期中奖时间
    private String lastBuyDate;			// 上期最后购买时间
    private String lastWinNunber;		// 上期中奖号码
    /**
     * Filled from "prev.3dnumber"; it is empty when the server omits that key.
     */
    private String last3dNumber;
    private String lastFormula;			// 上期计算公式
    /**
     * Filled from "prev.lucycode" and shown as the previous round's result number.
     */
    private String lastOneNumber;
    /**
     * The detail screen fills the winner fields only for 2. For 0 and 1 it hides sections, and for
     * any other value it changes nothing.
     */
    private int lastOneIsEnd;		    // 上期状态  0:未开始  1开始  2:结束

	/**
	 * Arguments are positional: fourteen strings and four ints. Swapping two of the same type
	 * compiles without error, so callers must keep this exact order.
	 */
	public HpstarDetialItem(String itemId, String itemName, int value, int allcount, int buycount, String picUri,
			String itemType, String desc, String lastWinner, String lastWinnerPicUri,
			String lastWinnerProvince, String lastWinDate,
			String lastBuyDate, String lastWinNunber, String last3dNumber,
			String lastFormula, String lastOneNumber, int lastOneIsEnd) {
		super();
		this.itemId = itemId;
		this.itemName = itemName;
		this.value = value;
		this.allcount = allcount;
		this.buycount = buycount;
		this.picUri = picUri;
		this.itemType = itemType;
		this.desc = desc;
		this.lastWinner = lastWinner;
        this.lastWinnerPicUri = lastWinnerPicUri;
        this.lastWinnerProvince = lastWinnerProvince;
		this.lastWinDate = lastWinDate;
		this.lastBuyDate = lastBuyDate;
		this.lastWinNunber = lastWinNunber;
		this.last3dNumber = last3dNumber;
		this.lastFormula = lastFormula;
		this.lastOneNumber = lastOneNumber;
		this.lastOneIsEnd = lastOneIsEnd;
	}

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLastWinner() {
		return lastWinner;
	}

	public void setLastWinner(String lastWinner) {
		this.lastWinner = lastWinner;
	}

	public String getLastWinDate() {
		return lastWinDate;
	}

	public void setLastWinDate(String lastWinDate) {
		this.lastWinDate = lastWinDate;
	}

	public String getLastBuyDate() {
		return lastBuyDate;
	}

	public void setLastBuyDate(String lastBuyDate) {
		this.lastBuyDate = lastBuyDate;
	}

	public String getLastWinNunber() {
		return lastWinNunber;
	}

	public void setLastWinNunber(String lastWinNunber) {
		this.lastWinNunber = lastWinNunber;
	}

	public String getLast3dNumber() {
		return last3dNumber;
	}

	public void setLast3dNumber(String last3dNumber) {
		this.last3dNumber = last3dNumber;
	}

	public String getLastFormula() {
		return lastFormula;
	}

	public void setLastFormula(String lastFormula) {
		this.lastFormula = lastFormula;
	}

	public String getLastOneNumber() {
		return lastOneNumber;
	}

	public void setLastOneNumber(String lastOneNumber) {
		this.lastOneNumber = lastOneNumber;
	}

    public String getLastWinnerPicUri() {
        return lastWinnerPicUri;
    }

    public void setLastWinnerPicUri(String lastWinnerPicUri) {
        this.lastWinnerPicUri = lastWinnerPicUri;
    }

    public String getLastWinnerProvince() {
        return lastWinnerProvince;
    }

    public void setLastWinnerProvince(String lastWinnerProvince) {
        this.lastWinnerProvince = lastWinnerProvince;
    }

    public int getLastOneIsEnd() {
        return lastOneIsEnd;
    }

    public void setLastOneIsEnd(int lastOneIsEnd) {
        this.lastOneIsEnd = lastOneIsEnd;
    }
}
