/*
 * Gson model of one gift comment, with @SerializedName mapping the server's mixed-case keys to
 * fields. The adapter displays userPhoto, userName, message and postTime.
 */
package cn.vallania.gift;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物评价item
 */
public class GiftCommentInfo {
    @SerializedName("ID")
    public String id;
    @SerializedName("Message")
    public String message;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("PostTime")
    public String postTime;
    @SerializedName("UserID")
    public String userId;
    @SerializedName("username")
    public String userName;
    @SerializedName("userphoto")
    public String userPhoto;
}
