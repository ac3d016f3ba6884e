/*
 * Gson fills these public string fields from a message JSON object whose keys match the field
 * names exactly, capitals included.
 */
package cn.vallania.model;

import com.google.gson.annotations.SerializedName;

public class MsgInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("MsgType")
    public String MsgType;

    @SerializedName("FileType")
    public String FileType;

    @SerializedName("FileName")
    public String FileName;

    @SerializedName("Describe")
    public String Describe;

    @SerializedName("Title")
    public String Title;

}
