package cn.vallania.celebrity;

import java.util.List;

/**
 * Reply of /Famous/Search and /Famous/list: res ("1" on success), mess and the celebrities of the
 * requested page.
 */
public class FamousResponse {

	private String res;
	private String mess;
	private List<Famous> userlist;

	public String getRes() {
		return res;
	}

	public String getMess() {
		return mess;
	}

	public List<Famous> getUserlist() {
		return userlist;
	}
}
