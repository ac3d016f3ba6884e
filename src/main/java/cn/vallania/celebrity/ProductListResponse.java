package cn.vallania.celebrity;

import java.util.List;

/**
 * Reply of /Famous/User/{id}: res ("1" on success), mess and the celebrity's wine list.
 */
public class ProductListResponse {

	private String res;
	private String mess;
	private List<Product> list;

	public String getRes() {
		return res;
	}

	public String getMess() {
		return mess;
	}

	public List<Product> getList() {
		return list;
	}
}
