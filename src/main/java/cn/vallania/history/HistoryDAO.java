/*
 * Stores viewing history in the SQLite table winehistory, with one row per itemId. Each instance
 * method opens a database from HistorySQLiteHelper, keeps it and any cursor in the db and cursor
 * fields, and releases both through close() before returning. Because those fields are shared,
 * calls that overlap on one instance would use the same handles. Adding a row works as an upsert:
 * a known itemId gets its buycount raised and its date refreshed, and an unknown one is inserted.
 * Reads return the newest rows first.
 */
package cn.vallania.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.vallania.query.WineListViewItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryDAO {
	private HistorySQLiteHelper historySQLiteHelper;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;

	public HistoryDAO(Context nContext) {
		historySQLiteHelper = new HistorySQLiteHelper(nContext);
	}

	/**
	 * Closes the cursor before its database and nulls both fields, so the next call opens fresh
	 * handles.
	 */
	private void close() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	/**
	 * Adds a HistoryItem or counts a repeat visit to one already stored.
	 */
	@SuppressLint("SimpleDateFormat")
	public void add(HistoryItem item) {
		Date d = new Date(System.currentTimeMillis());
		// This zero-padded, largest-unit-first format makes dates sort correctly as plain strings,
		// which findAll relies on for "date desc".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateNowStr = sdf.format(d);
		db = historySQLiteHelper.getWritableDatabase();
		cursor = db.query("winehistory", null, "itemId=?", new String[] { item.getItemId() }, null, null, null, null);

		// For an existing row only buycount and date change. For example, a stored buycount of 2
		// becomes 3, while name, prices and picture keep their first-stored values.
		if (cursor.moveToNext()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("buycount", cursor.getInt(cursor.getColumnIndex("buycount"))+1);
			contentValues.put("date", dateNowStr);
			db.update("winehistory", contentValues, "itemId=?" , new String[] { item.getItemId() });
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("itemId", item.getItemId());
			contentValues.put("itemName", item.getItemName());
			contentValues.put("itemDesc", item.getItemDesc());
			contentValues.put("newValue", item.getNewValue());
			contentValues.put("oldValue", item.getOldValue());
			contentValues.put("focusCount", item.getFocusCount());
			contentValues.put("payCount", item.getPayCount());
			contentValues.put("commentCount", item.getCommentCount());
			contentValues.put("picUri", item.getPicUri());
			contentValues.put("date", dateNowStr);
			// A new row starts with the item's own buycount rather than a fixed value.
			contentValues.put("buycount", item.getBuycount());
			db.insert("winehistory", null, contentValues);
		}
		close();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void update(HistoryItem item) {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateNowStr = sdf.format(d);
		db = historySQLiteHelper.getWritableDatabase();
		cursor = db.query("winehistory", null, "itemId=?", new String[] { item.getItemId() }, null, null, null, null);
		if (cursor.moveToNext()) {
			ContentValues contentValues = new ContentValues();
			// buycount is written back with its stored value, so this method never changes it.
			contentValues.put("buycount", cursor.getInt(cursor.getColumnIndex("buycount")));
			contentValues.put("focusCount", item.getFocusCount());
			contentValues.put("payCount", item.getPayCount());
			contentValues.put("commentCount", item.getCommentCount());
			contentValues.put("date", dateNowStr);
			db.update("winehistory", contentValues, "itemId=?" , new String[] { item.getItemId() });
		}
		close();
	}

	@SuppressLint("SimpleDateFormat")
	public void add(WineListViewItem item) {
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateNowStr = sdf.format(d);
		db = historySQLiteHelper.getWritableDatabase();
		cursor = db.query("winehistory", null, "itemId=?", new String[] { item.getItemId() }, null, null, null, null);

		Log.e("HistoryDAO" ,item.getItemId());
		
		if (cursor.moveToNext()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("buycount", cursor.getInt(cursor.getColumnIndex("buycount"))+1);
			contentValues.put("date", dateNowStr);
			db.update("winehistory", contentValues, "itemId=?" , new String[] { item.getItemId() });
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("itemId", item.getItemId());
			contentValues.put("itemName", item.getItemName());
			contentValues.put("itemDesc", item.getItemDesc());
			contentValues.put("newValue", item.getNewValue());
			contentValues.put("oldValue", item.getOldValue());
			contentValues.put("focusCount", item.getFocusCount());
			contentValues.put("payCount", item.getPayCount());
			contentValues.put("commentCount", item.getCommentCount());
			contentValues.put("picUri", item.getPicUri());
			contentValues.put("date", dateNowStr);
			contentValues.put("buycount", item.getBuyCount());
			db.insert("winehistory", null, contentValues);
		}
		close();
	}

	/**
	 * Clears tempList and refills it with at most 50 rows, newest date first, returning the same
	 * list object.
	 */
	public List<HistoryItem> findAll(List<HistoryItem> tempList) {
		db = historySQLiteHelper.getReadableDatabase();		
		if(tempList != null)tempList.clear();
		cursor = db.query("winehistory", null, null, null, null, null, "date desc" , "50");
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
			String itemName = cursor.getString(cursor.getColumnIndex("itemName"));
			String itemDesc = cursor.getString(cursor.getColumnIndex("itemDesc"));
			double newValue = cursor.getDouble(cursor.getColumnIndex("newValue"));
			double oldValue = cursor.getDouble(cursor.getColumnIndex("oldValue"));
			String focusCount = cursor.getString(cursor.getColumnIndex("focusCount"));
			String payCount = cursor.getString(cursor.getColumnIndex("payCount"));
			String commentCount = cursor.getString(cursor.getColumnIndex("commentCount"));
			String picUri = cursor.getString(cursor.getColumnIndex("picUri"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int buycount = cursor.getInt(cursor.getColumnIndex("buycount"));
			
			HistoryItem historyItem = new HistoryItem(itemId, itemName, itemDesc, newValue, oldValue,
					focusCount, payCount, picUri, commentCount , date , buycount);
			tempList.add(historyItem);
		}
		close();
		return tempList;
	}


	/**
	 * 是否存在历史记录，有返回1，否则返回0
	 */
	public int getNewsCount() {
		db = historySQLiteHelper.getReadableDatabase();
		cursor = db.query("winehistory", null, null, null, null, null, null);
		// Only the first row is checked, so the result is 1 for any non-empty table.
		int count = cursor.moveToNext() ? 1:0;
		close();
		return count;
	}

	/**
	 * swhere is used as a raw clause with no bound arguments, and a null clause deletes every row.
	 * The result is the number of rows removed.
	 */
	public int deleteSome(Context mContext, String swhere) {
		db = historySQLiteHelper.getWritableDatabase();
		int nret = 0;
		nret = db.delete("winehistory", swhere, null);
		close();
		return nret;
	}

	public int deleteByIds(Context mContext,String[] ids) {
		db = historySQLiteHelper.getWritableDatabase();
		// One placeholder is written per id, so three ids give "itemId in (?,?,?)", and the array
		// is bound to them in order.
		String swhere = "itemId in (?";
		for(int i = 1; i<ids.length; i++)
			swhere += ",?";
		swhere += ")";
		int nret = db.delete("winehistory", swhere, ids);
		close();
		return nret;
	}


	/**
	 * 删除所有数据
	 */
	public static int deleteAll(Context nContext) {
		HistorySQLiteHelper historySQLiteHelper = new HistorySQLiteHelper(nContext);
		SQLiteDatabase db = historySQLiteHelper.getWritableDatabase();
		int nret = 0;
		nret = db.delete("winehistory", null, null);
		db.close();
		return nret;
	}


}
