/*
 * Row data for the ad list, fixed in the constructor; the name, description and type are stored,
 * but only the key and the image have getters.
 */
package cn.vallania.ad;

/**
 * 广告列表的条目。adId是酒类关键字（如"RedWine"），picUri是本地图片的资源id。
 */
public class AdListViewItem {
    private String adId;
    private String itemName;
    private String itemDesc;
    private String itemType;
    private int picUri;

    public AdListViewItem(String adId, String itemName, String itemDesc, String itemType, int picUri) {
        this.adId = adId;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.itemType = itemType;
        this.picUri = picUri;
    }

    public String getAdId() {
        return adId;
    }

    public int getPicUri() {
        return picUri;
    }
}
