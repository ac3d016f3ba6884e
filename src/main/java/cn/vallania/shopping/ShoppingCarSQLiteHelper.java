/*
 * Opens the on-device shopping.db database and creates its single cart table the first time it is
 * used. ShoppingCarDAO builds its queries from these public column-name constants, so it stays in
 * step with the schema defined here.
 */
package cn.vallania.shopping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShoppingCarSQLiteHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "shopping.db";

	/**
	 * Schema version passed to SQLiteOpenHelper. onCreate runs only when the database does not
	 * exist yet, so existing installs get a changed table only through a higher version, which
	 * makes the helper call onUpgrade.
	 */
	private static final int version = 1;

	public static final String TABLE = "shopping";
	
	public static final String TABLE_ITEM_ID = "itemId";
	public static final String TABLE_ITEM_NAME = "itemName";
	public static final String TABLE_ITEM_DESC = "itemDesc";
	public static final String TABLE_NEW_VALUE = "newValue";
	public static final String TABLE_OLD_VALUE = "oldValue";
	public static final String TABLE_FOCUS_COUNT = "focusCount";
	public static final String TABLE_PAY_COUNT = "payCount";
	public static final String TABLE_COMMENT_COUNT="commentCount";
	public static final String TABLE_PIC_URI="picUri";
	public static final String TABLE_DATE="date";
	public static final String TABLE_BUY_COUNT="buycount";
	/**
	 * Holds the checked state as "1" or "0", written by ShoppingCarDAO and read back by the
	 * ShoppingCarItem constructor.
	 */
	public static final String TABLE_FLAG1="flag1";
	public static final String TABLE_FLAG2="flag2";
	public static final String TABLE_FLAG3="flag3";
	public static final String TABLE_FLAG4="flag4";

	public ShoppingCarSQLiteHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	public void onCreate(SQLiteDatabase db) {
		// Making itemId the primary key means each product appears at most once, which the DAO's
		// merge-by-id logic depends on. buycount is the only integer column; the three counters
		// are stored as text.
		db.execSQL("create table "+TABLE+"("
				+ ""+TABLE_ITEM_ID+" varchar(20) primary key, "
				+ TABLE_ITEM_NAME + " varchar(100), "
				+ TABLE_ITEM_DESC + " varchar(100), "
				+ TABLE_NEW_VALUE + " double, "
				+ TABLE_OLD_VALUE + " double, "
				+ TABLE_FOCUS_COUNT + " varchar(10), "
				+ TABLE_PAY_COUNT + " varchar(10), "
				+ TABLE_COMMENT_COUNT + " varchar(10), "
				+ TABLE_PIC_URI + " varchar(100), "
				+ TABLE_DATE + " varchar(50), "
				+ TABLE_BUY_COUNT + " integer, "
				+ TABLE_FLAG1 + " varchar(10),  "
				+ TABLE_FLAG2 + " varchar(10),  "
				+ TABLE_FLAG3 + " varchar(10),  "
				+ TABLE_FLAG4 + " varchar(10) )");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
