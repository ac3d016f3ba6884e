package cn.vallania.home.member;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One talk record of a member (/phonetalk/{uid}), read from a JSON object. The same keys talkaim,
 * result and content are posted by /phonetalk/add.
 */
public class MemberTalkItem {
	private String talkaim;
	private String result;
	private String employee;
	private String talktime;
	private String content;

	private boolean isnodata = false; //是否为空数据

	/**
	 * Every key is required; a missing key throws JSONException and no item is built.
	 */
	public MemberTalkItem(JSONObject jsonobj) throws JSONException {
		this.talkaim = jsonobj.getString("talkaim");
		this.result = jsonobj.getString("result");
		this.employee = jsonobj.getString("employee");
		this.talktime = jsonobj.getString("talktime");
		this.content = jsonobj.getString("content");
	}

	public boolean isIsnodata() {
		return isnodata;
	}

	public String getTalkaim() {
		return talkaim;
	}

	public String getResult() {
		return result;
	}

	public String getEmployee() {
		return employee;
	}

	public String getTalktime() {
		return talktime;
	}

	public String getContent() {
		return content;
	}
}
