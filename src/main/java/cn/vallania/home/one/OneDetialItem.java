/*
 * Holds one item's detail together with its previous round's result, filled by a single positional
 * constructor and read back through getters by the detail screen. Every field has a plain getter
 * and setter with no checks.
 */
package cn.vallania.home.one;

public class OneDetialItem
{
	private String itemId;
	private String itemName;
	/**
	 * Filled from the JSON "price" value.
	 */
	private int value;
	/**
	 * Total count from "totalperson"; the divisor of the progress-bar ratio.
	 */
	private int allcount;
	/**
	 * Count already bought, from "hasperson"; allcount minus this is shown as the remainder.
	 */
	private int buycount;
	private String picUri;
	/**
	 * The detail screen always passes "1" here.
	 */
	private String itemType;
	/**
	 * Empty string when the response has no "desc" key.
	 */
	private String desc;
	
	/**
	 * This and the following previous-round strings come from the "prev" object and are empty
	 * strings when their key is missing.
	 */
	private String lastWinner;
	private String lastWinnerPicUri;
	private String lastWinnerProvince;
	private String lastWinDate;
	private String lastBuyDate;
	private String lastWinNunber;
	private String last3dNumber;
	private String lastFormula;
	private String lastOneNumber;
	
	/**
	 * From "state": 0, 1 or 2 choose which previous-round layouts are shown, and other values
	 * leave visibility unchanged.
	 */
	private int lastOneIsEnd;

	/**
	 * Arguments are positional, item fields first, then previous-round fields, then the state, so
	 * callers must keep this exact order.
	 */
	public OneDetialItem(String itemId, String itemName,int value, int allcount, int buycount, String picUri, String itemType,String desc,
			String lastWinner,String lastWinnerPicUri,String lastWinnerProvince,String lastWinDate,String lastBuyDate,String lastWinNunber,String last3dNumber,
			String lastFormula,String lastOneNumber,int lastOneIsEnd)
	{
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

	public int getAllcount()
	{
		return allcount;
	}

	public void setAllcount(int allcount)
	{
		this.allcount = allcount;
	}

	public int getBuycount()
	{
		return buycount;
	}

	public void setBuycount(int buycount)
	{
		this.buycount = buycount;
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public String getPicUri()
	{
		return picUri;
	}

	public void setPicUri(String picUri)
	{
		this.picUri = picUri;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public String getItemType()
	{
		return itemType;
	}

	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getLastWinner()
	{
		return lastWinner;
	}

	public void setLastWinner(String lastWinner)
	{
		this.lastWinner = lastWinner;
	}

	public String getLastWinDate()
	{
		return lastWinDate;
	}

	public void setLastWinDate(String lastWinDate)
	{
		this.lastWinDate = lastWinDate;
	}

	public String getLastBuyDate()
	{
		return lastBuyDate;
	}

	public void setLastBuyDate(String lastBuyDate)
	{
		this.lastBuyDate = lastBuyDate;
	}

	public String getLastWinNunber()
	{
		return lastWinNunber;
	}

	public void setLastWinNunber(String lastWinNunber)
	{
		this.lastWinNunber = lastWinNunber;
	}

	public String getLast3dNumber()
	{
		return last3dNumber;
	}

	public void setLast3dNumber(String last3dNumber)
	{
		this.last3dNumber = last3dNumber;
	}

	public String getLastFormula()
	{
		return lastFormula;
	}

	public void setLastFormula(String lastFormula)
	{
		this.lastFormula = lastFormula;
	}

	public String getLastOneNumber()
	{
		return lastOneNumber;
	}

	public void setLastOneNumber(String lastOneNumber)
	{
		this.lastOneNumber = lastOneNumber;
	}

	public String getLastWinnerPicUri()
	{
		return lastWinnerPicUri;
	}

	public void setLastWinnerPicUri(String lastWinnerPicUri)
	{
		this.lastWinnerPicUri = lastWinnerPicUri;
	}

	public String getLastWinnerProvince()
	{
		return lastWinnerProvince;
	}

	public void setLastWinnerProvince(String lastWinnerProvince)
	{
		this.lastWinnerProvince = lastWinnerProvince;
	}

	/**
	 * Read up to three times in initData's chain of state checks.
	 */
	public int getLastOneIsEnd()
	{
		return lastOneIsEnd;
	}

	public void setLastOneIsEnd(int lastOneIsEnd)
	{
		this.lastOneIsEnd = lastOneIsEnd;
	}
}
