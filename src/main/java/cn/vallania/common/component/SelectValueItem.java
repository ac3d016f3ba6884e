package cn.vallania.common.component;

import java.io.Serializable;

/**
 * One choice of a value list: the key is the id sent to the server (a region id, for example) and
 * the value is the text shown. It travels in intent extras, hence Serializable.
 */
public class SelectValueItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public SelectValueItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
