/*
 * Gson maps one name/value pair from the JSON keys proname and provalue.
 */
package cn.vallania.model;

import com.google.gson.annotations.SerializedName;

public class ProInfo {

    @SerializedName("proname")
    public String proname;

    @SerializedName("provalue")
    public String provalue;

}
