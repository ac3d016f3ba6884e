/*
 * Holds one customer-service staff entry that Gson fills from a JSON object, each public String
 * field taken from the key named in its annotation; keys missing from the reply leave that field
 * null.
 */
package cn.vallania.customer;

import com.google.gson.annotations.SerializedName;

/**
 * 客服
 */
public class CustomerInfo {

    @SerializedName("id")
    public String id;
    @SerializedName("username")
    public String username;
    @SerializedName("phone")
    public String phone;
    @SerializedName("userphoto")
    public String userphoto;
    @SerializedName("jifen")
    public String jifen;
    @SerializedName("position")
    public String position;
    @SerializedName("userlevel")
    public String userlevel;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("usertype")
    public String usertype;
}
