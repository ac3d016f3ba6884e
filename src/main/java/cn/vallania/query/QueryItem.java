/*
 * Adds nothing to SelectValueItem but its own type and serialVersionUID; key and value pass
 * straight through.
 */
package cn.vallania.query;

import cn.vallania.common.component.SelectValueItem;

/**
 * 查询列表的条目：key为空表示历史记录，"#clean_button#"表示清除行，热门关键字带服务器的key。
 * 列表只显示value，查询也只用value。
 */
public class QueryItem extends SelectValueItem {
	private static final long serialVersionUID = 1L;

	public QueryItem(String key, String value) {
		super(key, value);
	}
}
