/*
 * Gson model of a gift, also Serializable. Besides the raw fields it offers two helpers that
 * reformat startTime and closeTime from the server's "yy/MM/dd" text into a four-digit-year form
 * with 年, 月 and 日, returning "" when parsing fails.
 */
package cn.vallania.gift;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 礼物 info
 */
public class GiftInfo implements Serializable {
    @SerializedName("AddedTime")
    public String addedTime;
    @SerializedName("CloseTime")
    public String closeTime;
    @SerializedName("HasFreight")
    public boolean hasFreight;
    @SerializedName("id")
    public String id;
    @SerializedName("Intro")
    public String intro;
    @SerializedName("IsFree")
    public boolean isFree;
    @SerializedName("name")
    public String name;
    @SerializedName("NeedCode")
    public boolean needcode;
    @SerializedName("photo")
    public String photo;
    @SerializedName("Price")
    public double price;
    @SerializedName("ProductID")
    public String productId;
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("Status")
    public int status;
    @SerializedName("Worth")
    public double worth;

    /**
     * SimpleDateFormat expands the two-digit year by placing it within 80 years before and 20
     * years after the current date. parse reads from the start of the text and may ignore trailing
     * text such as a time. Only ParseException is caught, so startTime must not be null.
     */
    public String getStartTimeText() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yy/MM/dd");

        String text;
        try {
            Date date = inputFormat.parse(startTime);

            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
            text = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }

    /**
     * Applies the same conversion as getStartTimeText to closeTime; a value that does not parse
     * yields an empty string.
     */
    public String getCloseTimeText() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yy/MM/dd");

        String text;
        try {
            Date date = inputFormat.parse(closeTime);

            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
            text = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }
}
