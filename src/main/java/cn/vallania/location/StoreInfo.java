/*
 * Holds one store as Gson reads it from the store list response. Each field takes the JSON key
 * named in its annotation. These keys are case-sensitive and mix "id" with capitalized names such
 * as "Name". The list of store users is nested inside the store.
 */
package cn.vallania.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreInfo {

    @SerializedName("id")
    public int id;
    @SerializedName("Type")
    public int type;
    @SerializedName("Name")
    public String name;
    @SerializedName("Lat")
    public double lat;
    @SerializedName("Lng")
    public double lng;
    @SerializedName("ProvinceID")
    public int provinceid;
    @SerializedName("Province")
    public String province;
    @SerializedName("CityID")
    public int cityid;
    @SerializedName("City")
    public String city;
    @SerializedName("TownID")
    public int townid;
    @SerializedName("Town")
    public String town;
    @SerializedName("Address")
    public String address;
    @SerializedName("Memo")
    public String memo;
    
    /**
     * Stays null when the response has no "userlist" key, which is why the activity checks it
     * before placing user markers.
     */
    @SerializedName("userlist")
    public List<StoreUserInfo> userList;

}
