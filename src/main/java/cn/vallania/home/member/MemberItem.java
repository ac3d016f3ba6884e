package cn.vallania.home.member;

import cn.vallania.common.component.paging.PagingItemInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the member list (/user/list), read from a JSON object. isnodata marks the placeholder
 * row; ischecked is the row's check box, which the multi-message button reads.
 */
public class MemberItem implements PagingItemInterface {
	private String id;
	private String name;
	private String phone;

	private boolean isnodata = false; //是否为空数据
	private boolean ischecked = false; //是否已选择

	/**
	 * id, name and phone are required; a missing key throws JSONException and no item is built.
	 */
	public MemberItem(JSONObject jsonobj, boolean isnodata) throws JSONException {
		this.id = jsonobj.getString("id");
		this.name = jsonobj.getString("name");
		this.phone = jsonobj.getString("phone");
		this.isnodata = isnodata;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
