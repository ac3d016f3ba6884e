/*
 * Creates and opens the SQLite file winehistory.db at schema version 1. The winehistory table is
 * created once, when the file is first made. itemId is the primary key, which is why HistoryDAO
 * queries before it inserts. onUpgrade does nothing, so raising the version would leave the
 * existing table unchanged.
 */
package cn.vallania.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistorySQLiteHelper extends SQLiteOpenHelper {

	public HistorySQLiteHelper(Context context) {
		super(context, "winehistory.db", null, 1);
	}
	
	//创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table winehistory(itemId varchar(20) primary key, itemName varchar(100), itemDesc varchar(100), newValue double, oldValue double, focusCount varchar(10), payCount varchar(10), commentCount varchar(10), picUri varchar(100), date varchar(50), buycount integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVer) { //DO nothing
	}
}
