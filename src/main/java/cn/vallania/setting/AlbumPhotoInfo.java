/*
 * Holds one album entry as four string fields that Gson fills from the listed JSON keys, and is
 * Serializable so it can travel as an Intent extra. equals and hashCode both use all four fields
 * and treat null as a value, so an entry read back from an Intent equals the one sent when every
 * field matches.
 */
package cn.vallania.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 相册的照片信息（视频）
 */
public class AlbumPhotoInfo implements Serializable {
  @SerializedName("id") public String ID;
  @SerializedName("fileName") public String fileName;
  @SerializedName("fileType") public String fileType;
  @SerializedName("IsVideo") public String IsVideo;

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AlbumPhotoInfo that = (AlbumPhotoInfo) o;

    if (ID != null ? !ID.equals(that.ID) : that.ID != null) return false;
    if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) return false;
    if (fileType != null ? !fileType.equals(that.fileType) : that.fileType != null) return false;
    return IsVideo != null ? IsVideo.equals(that.IsVideo) : that.IsVideo == null;
  }

  @Override public int hashCode() {
    int result = ID != null ? ID.hashCode() : 0;
    result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
    result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
    result = 31 * result + (IsVideo != null ? IsVideo.hashCode() : 0);
    return result;
  }
}
