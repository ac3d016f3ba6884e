package cn.vallania.celebrity;

import cn.vallania.common.component.SelectValueItem;

/**
 * A label and its text, one row of the celebrity's profile (生日, 性别, ...).
 */
public class KeyValue extends SelectValueItem {
	private static final long serialVersionUID = 1L;

	public KeyValue(String key, String value) {
		super(key, value);
	}
}
