package cn.vallania.query;

/**
 * 查询列表的条目：key为空表示历史记录，"#clean_button#"表示清除行，热门关键字带服务器的key。
 * 列表只显示value，查询也只用value。
 */
public class QueryItem {
	private String key;
	private String value;

	public QueryItem(String key, String value) {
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
