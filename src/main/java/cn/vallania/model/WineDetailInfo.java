/*
 * Gson maps a product-detail JSON object onto these public fields. Every value, prices and counts
 * included, stays a String, so callers parse numbers themselves; a missing key leaves its field
 * null.
 */
package cn.vallania.model;

import com.google.gson.annotations.SerializedName;

public class WineDetailInfo {

    @SerializedName("brandid")
    public String brandid;

    @SerializedName("myprice")
    public String myprice;

    @SerializedName("pricetype")
    public String pricetype;

    @SerializedName("cardprice")
    public String cardprice;

    @SerializedName("sendtime")
    public String sendtime;

    @SerializedName("brandname")
    public String brandname;

    @SerializedName("massfcl")
    public String massfcl;

    @SerializedName("pack")
    public String pack;

    @SerializedName("sellfcl")
    public String sellfcl;

    @SerializedName("producttxt")
    public String producttxt;

    @SerializedName("isfavorite")
    public String isfavorite;

    @SerializedName("visitesum")
    public String visitesum;

    @SerializedName("salesum")
    public String salesum;

    @SerializedName("favoritesum")
    public String favoritesum;

    @SerializedName("commentsum")
    public String commentsum;

    /**
     * The JSON key is lowercase minorder while the field is minOrder. The annotation bridges the
     * two, so the field can be renamed, but the key must stay.
     */
    @SerializedName("minorder")
    public String minOrder;

    @SerializedName("title")
    public String title;

    @SerializedName("spec")
    public String spec;

    @SerializedName("commission")
    public String commission;
    
    @SerializedName("titleDesc")
    public String titleDesc;
}
