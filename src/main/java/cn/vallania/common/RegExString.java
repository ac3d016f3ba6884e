/*
 * Regular expressions for input checks. ID_CARD, REAL_NAME and ADDRESS begin with ^$|, so an empty
 * string also passes, while the other patterns require content.
 */
package cn.vallania.common;

public class RegExString {
	public static final String USER_NAME = "^[a-zA-Z_0-9]{3,32}$";
	public static final String ID_CARD = "^$|^(\\d{15}$|^\\d{17}(\\d|X|x))$";
	public static final String REAL_NAME = "^$|^([a-zA-Z]{0,20}|[\u4e00-\u9fa5]{0,10})[.]{0,1}([a-zA-Z]{0,20}|[\u4e00-\u9fa5]{0,10})$";
	/**
	 * Needs exactly 11 digits, with the first two being 13, 15, 17 or 18. For example, 15000000000
	 * matches.
	 */
	public static final String TELEPHONE = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
	public static final String PASSWORD = "^.{4,20}$";
	public static final String ADDRESS = "^$|^[\\w\\d\\s\u4E00-\u9fA5,.:\uff0c&]{5,100}$";
}
