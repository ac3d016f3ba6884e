/*
 * Serializable bundle of search parameters passed between screens as an Intent extra: request url,
 * optional keyword name and value, page title, a tab-visibility flag and a page size. Each
 * constructor sets url plus a subset of the text fields; the rest keep their defaults of empty
 * strings, true and 20.
 */
package cn.vallania.query;

import java.io.Serializable;

/**
 * 此类负责完成查询的条件
 * 
 */

public class QueryCondition implements Serializable {
	/**
	 * Fixed version id so a serialized instance still matches this class after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String keyWordName = "";// 查询条件里要用到的词名，
	private String keyWordValue = "";// 查询的关键词值
	private boolean isTabShow = true;// 是否显示标签

	private String pageTitle = "";
	private String url = null;// 查询链接
	/**
	 * Defaults to 20 and changes only through setPageSize.
	 */
	private int pageSize = 20;// 每页容量 默认 20

	public QueryCondition(String url) {
		this.url = url;
	}

	public QueryCondition(String url, String pageTitle) {
		this.url = url;
		this.pageTitle = pageTitle;
	}

	public QueryCondition(String url, String keyWordName, String keyWordValue) {
		this.url = url;
		this.keyWordName = keyWordName;
		this.keyWordValue = keyWordValue;
	}
	public QueryCondition(String url, String keyWordName, String keyWordValue,
			String pageTitle) {
		this.url = url;
		this.keyWordName = keyWordName;
		this.keyWordValue = keyWordValue;
		this.pageTitle = pageTitle;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getKeyWordName() {
		return keyWordName;
	}

	public void setKeyWordName(String keyWordName) {
		this.keyWordName = keyWordName;
	}

	public String getKeyWordValue() {
		return keyWordValue;
	}

	public void setKeyWordValue(String keyWordValue) {
		this.keyWordValue = keyWordValue;
	}

	public boolean isTabShow() {
		return isTabShow;
	}

	public void setTabShow(boolean isTabShow) {
		this.isTabShow = isTabShow;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

}
