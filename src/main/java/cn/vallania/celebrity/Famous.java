package cn.vallania.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One celebrity of the /Famous/Search and /Famous/list replies. Field names are the reply's JSON
 * keys, and every value, the counters included, is kept as the text the server sent.
 * It travels to FamousViewActivity as the Parcelable extra "famous". The product list is not
 * written to the parcel: the detail screen fetches the celebrity's products again by id.
 */
public class Famous implements Parcelable {

	private String id;
	private String nickname;
	private String userphoto;
	private String position;
	private String caresum;
	private String commentsum;
	private List<Product> productlist;

	protected Famous(Parcel in) {
		id = in.readString();
		nickname = in.readString();
		userphoto = in.readString();
		position = in.readString();
		caresum = in.readString();
		commentsum = in.readString();
	}

	public static final Creator<Famous> CREATOR = new Creator<Famous>() {
		@Override
		public Famous createFromParcel(Parcel in) {
			return new Famous(in);
		}

		@Override
		public Famous[] newArray(int size) {
			return new Famous[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getPosition() {
		return position;
	}

	public String getCaresum() {
		return caresum;
	}

	public String getCommentsum() {
		return commentsum;
	}

	public List<Product> getProductlist() {
		return productlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nickname);
		dest.writeString(userphoto);
		dest.writeString(position);
		dest.writeString(caresum);
		dest.writeString(commentsum);
	}
}
