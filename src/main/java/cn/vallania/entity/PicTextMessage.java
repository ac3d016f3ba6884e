package cn.vallania.entity;

/**
 * One part of a subscription entry's body: a text (Describe, HTML) with an optional file
 * (FileName, FileType such as ".jpg"). IsProduct "1" marks a product, with its SellPrice and
 * FavoriteSum. Fields are named as the JSON keys.
 */
public class PicTextMessage {

    String id;
    String Title;
    String Describe;
    String FileName;
    String FileType;
    String IsProduct;
    String SellPrice;
    String FavoriteSum;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescribe() {
        return Describe;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileType() {
        return FileType;
    }

    public String getIsProduct() {
        return IsProduct;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public String getFavoriteSum() {
        return FavoriteSum;
    }
}
