package cn.vallania.celebrity;

/**
 * A label and its text, one row of the celebrity's profile (生日, 性别, ...).
 */
public class KeyValue {

	private String key;
	private String value;

	public KeyValue(String key, String value) {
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
