/*
 * Shared numeric codes and a few marker strings, grouped by feature through their names: search,
 * news, announcements, capture, video, account, my page, routing, payment, quiz and bonus. Every
 * int value here is distinct across its hex and decimal forms, so no value maps to two names. All
 * members are static final compile-time constants, so Java inlines them into the code that uses
 * them.
 */
package cn.vallania.common;

public class MessageCode {
	/**
	 * Values mix decimal and hexadecimal literals. For example, 0x401 is 1025 and 0x420 is 1056,
	 * so compare against these names rather than retyping numbers.
	 */
	public final static int TOILET_SEARCH = 2304;
	public final static int AMENITY_SEARCH = 1793;
	public final static int AMENITY_LIST_RETURN = 1794;
	public final static int NEWS_INIT = 4352;
	public final static int NEWS_REFRESH = 4353;
	public final static int NEWS_LOAD = 4354;
	public final static int CATEGORY_RETURN = 0x401;
	public final static int ANN_INIT = 2049;
	public final static int ANN_REFRESH = 2050;
	public final static int ANN_OPTION = 2051;
	public final static int ANN_OPTION_RETURN = 2052;
	public final static int OFFICE_SEARCH = 4096;
	public final static int PAGE_NEXT = 4608;
	public final static int VOICE_RETURN = 0x420;
	public final static int PROGRESS_UPDATE = 0x423;
	public final static int UPDATE_IMAGE = 0x424;
	public final static int VOICE_ERROR = 0x425;
	public static final int INIT_CODE = 1088;
	public static final int REFRESH_CODE = 1089;
	public static final int LOAD_CODE = 1090;
	public static final int ITEM_INIT_CODE = 1091;
	public static final int CAPTURE_OPTION = 1092;
	public static final int CAPTURE_CHOOSE = 1093;
	public static final int CHOOSE_RETURN = 1094;
	public static final int OPTION_RETURN = 1095;
	// #,#分割符
	public static final String Wine_STRING_SPLIT = "#,#";
	/**
	 * Kept as a two-character text prefix next to the separator.
	 */
	public static final String Wine_PLATE_DEFAULT_HEADER = "浙A";
	/**
	 * Both markers are wrapped in # characters, like the separator above.
	 */
	public static final String QEURY_DATA_COUNT = "#查询总数#";
	public static final String QUERY_HAS_NO_DATA = "#无数据#";
	public static final int CAPTURE_LOGIN = 1027;
	public static final int NONE = 1040;
	public static final int CAMERA_FLAG = 1041;
	public static final int SUBMIT_CODE = 1042;
	public static final int VOICE_FLAG = 1043;
	public static final int CATEGORY_FLAG = 1044;
	public static final int VOICE_FLAG_VIDEO = 1072;
	public static final int VIDEO_FLAG = 1073;
	public static final int VIDEO_STOPED = 1074;
	public static final int VIDEO_SUMIT = 1075;
	public static final int CUSTOM_VIDEO_RECORD = 1076;
	public static final int VIDEO_RETURN = 1077;
	public static final int UPDATE_VIDEO_TIME = 1078;
	public static final int AUDIO_PLAY_DONE = 1026;
	public static final int CHECK_USER_EXIT = 1281;
	public static final int GET_CAPTCHA = 1282;
	public static final int REGISTER = 1283;
	public static final int FIND_PASSWORD = 1284;
	public static final int LOGOUT = 1285;
	public static final int RESIZE = 1286;
	public static final int LOGIN = 1280;
	// 我的界面
	public static final int CHANGE_TELEPHONE = 1537;
	public static final int BIND_USER_INFORMATION = 1538;
	public static final int GET_PHONE_CAPTCHA = 1539;
	public static final int REFRESH_USER_INFORMATION = 1540;
	public static final int CHANGE_PASSWORD = 1541;
	public static final int GET_APP_VERSION = 1542;
	public static final int GET_USER_INFORMATION = 1536;

	// 路径规划消息
	public final static int ROUTE_SEARCH_RESULT = 256;
	public final static int ROUTE_SEARCH_ERROR = 257;
	public final static int PARK_SEARCH = 258;
	/**
	 * Declared out of numeric order. PAY_BILL (0x1300) is 4864, and the run ends at PAY_RED
	 * (0x1308), which is 4872.
	 */
	public final static int PAY_COUPON = 0x1301;
	public final static int PAY_BILL = 0x1300;
	public final static int PAY_ADDRESS = 0x1302;
	public final static int ADDRESS_ADD = 0x1303;
	public final static int ADDRESS_EDIT = 0x1304;
	public final static int ADDRESS_DELETE = 0x1305;
	public final static int COUPON_SELECTED = 0x1306;
	public final static int SELECT_VALUE = 0x1307;
	public final static int PAY_RED = 0x1308;
	/**
	 * 0x1444 is 5188, which lies outside the 0x1300 run.
	 */
	public final static int RED_QR_CODE = 0x1444;
	/**
	 * 0x300 is 768 and 0x301 is 769.
	 */
	public final static int QUIZ_LOAD = 0x300;
	public final static int QUIZ_SUBMIT = 0x301;
	/**
	 * 0x400 is 1024, which sits just below CATEGORY_RETURN (1025), AUDIO_PLAY_DONE (1026) and
	 * CAPTURE_LOGIN (1027) but stays distinct from them. The bonus codes 0x200 to 0x203 are 512 to
	 * 515.
	 */
	public final static int ARRIVE_MAX_TIME = 0x400;
	public final static int BONUS_GET_BONUS = 0x200;
	public final static int BONUS_HISTORY_INIT = 0x201;
	public final static int BONUS_HISTORY_REFRESH = 0x202;
	public final static int BONUS_HISTORY_LOAD = 0x203;
}
