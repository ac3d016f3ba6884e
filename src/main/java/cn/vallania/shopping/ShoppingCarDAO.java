/*
 * Persists shopping-cart rows in a local SQLite table keyed by item id, and
 * ShoppingCarSQLiteHelper creates that table. Each instance method opens the database into the
 * shared db field, runs its query or write, and calls close() before it returns, so no connection
 * or cursor is kept between calls. Adding an item merges by id: if a row exists, its buy count is
 * raised and it is checked again; otherwise a full new row is inserted. findAll turns rows back
 * into ShoppingCarItem objects and reads flag1 as the checked state. The delete methods remove
 * rows by a raw where clause, by a list of ids, or all at once.
 */
package cn.vallania.shopping;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.vallania.query.WineListViewItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShoppingCarDAO {
	/**
	 * Built once per DAO; each method asks it for a fresh database handle and never keeps one
	 * across calls.
	 */
	private ShoppingCarSQLiteHelper shoppingSQLiteHelper;
	/**
	 * Assigned at the start of each method and set back to null by close(), so all calls on one
	 * instance share this one handle.
	 */
	private SQLiteDatabase db = null;
	private Cursor cursor = null;

	public ShoppingCarDAO(Context context) {
		shoppingSQLiteHelper=new ShoppingCarSQLiteHelper(context);
	}

	// 关闭数据库
	private void close() {
		// Both fields are set to null after closing, so a later call reopens cleanly and a second
		// close() does nothing.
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
	 * Merges one cart item by id. If a row exists, its stored buy count goes up by exactly 1
	 * whatever item.getBuycount() holds, so 3 becomes 4. Otherwise the item is inserted with its
	 * own buy count. Both paths stamp the current time and set flag1 to "1", so the item ends up
	 * checked.
	 */
	@SuppressLint("SimpleDateFormat")
	public void add(ShoppingCarItem item) {
		Date date = new Date(System.currentTimeMillis());
		// The fixed-width, zero-padded pattern makes text order match time order, which findAll
		// relies on when it sorts by date desc.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String sDate = sdf.format(date); // 当期日期
		
		db = shoppingSQLiteHelper.getWritableDatabase();
		// itemId is the primary key, so this query returns at most one row, and moveToNext tells
		// whether the item is already in the cart.
		cursor = db.query(ShoppingCarSQLiteHelper.TABLE,
				null,
				ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?",
				new String[]{item.getItemId()},
				null,
				null,
				null,
				null);
		if (cursor.moveToNext()) {
			// update
			ContentValues values=new ContentValues();
			int buycout=cursor.getInt(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT));
			buycout=buycout+1;
			values.put(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT,buycout);
			values.put(ShoppingCarSQLiteHelper.TABLE_DATE,sDate);
			values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,"1");	
			db.update(ShoppingCarSQLiteHelper.TABLE, values,
					ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?", new String[] { item.getItemId()});
		} else {
			// 新增
			ContentValues values=new ContentValues();
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_ID,item.getItemId());
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_NAME,item.getItemName());
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_DESC,item.getItemDesc());
			values.put(ShoppingCarSQLiteHelper.TABLE_NEW_VALUE,item.getNewValue());
			values.put(ShoppingCarSQLiteHelper.TABLE_OLD_VALUE,item.getOldValue());
			values.put(ShoppingCarSQLiteHelper.TABLE_FOCUS_COUNT,item.getFocusCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_PAY_COUNT,item.getPayCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_COMMENT_COUNT, item.getCommentCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_PIC_URI, item.getPicUri());
			values.put(ShoppingCarSQLiteHelper.TABLE_DATE,sDate);
			values.put(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT,item.getBuycount());
			values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,"1");
			db.insert(ShoppingCarSQLiteHelper.TABLE, null, values);
		}
		close();
	}
	/**
	 * Overwrites buy count, date, the three counters and the checked flag of an existing row with
	 * the item's values. If no row has this item id, nothing is written, so this method never
	 * inserts.
	 */
	@SuppressLint("SimpleDateFormat")
	public void update(ShoppingCarItem item) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String sDate = sdf.format(date); // 当期日期
		
		db = shoppingSQLiteHelper.getWritableDatabase();
		cursor = db.query(ShoppingCarSQLiteHelper.TABLE,
				null,
				ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?",
				new String[]{item.getItemId()},
				null,
				null,
				null,
				null);
		if (cursor.moveToNext()) {
			// update
			ContentValues values=new ContentValues();
			values.put(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT,item.getBuycount());
			values.put(ShoppingCarSQLiteHelper.TABLE_DATE,sDate);
			values.put(ShoppingCarSQLiteHelper.TABLE_FOCUS_COUNT,item.getFocusCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_PAY_COUNT,item.getPayCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_COMMENT_COUNT,item.getCommentCount());
			// The checked state is stored as text, "1" or "0", which matches how the flag1
			// constructor of ShoppingCarItem reads it back.
			values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,item.isIschecked()?"1":"0");
			db.update(ShoppingCarSQLiteHelper.TABLE, values,
					ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?", new String[] { item.getItemId()});
			
		} 
		close();
	}
	/**
	 * The update has no where clause, so flag1 is set on every row; passing "1" or "0" checks or
	 * unchecks the whole cart.
	 */
	public void updateChecks(String flag1) {
		db = shoppingSQLiteHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,flag1);
		db.update(ShoppingCarSQLiteHelper.TABLE, values, null, null);
		close();
	}

	// 新增
	@SuppressLint("SimpleDateFormat")
	public void add(WineListViewItem item) {
		// Unlike the other add overload, an existing row's count grows by the item's own buy
		// count: a stored 2 plus getBuyCount() of 3 gives 5. A new row is inserted with that
		// count. Either way the row is re-dated and checked.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String sDate = sdf.format(date); // 当期日期
		db = shoppingSQLiteHelper.getWritableDatabase();
		cursor = db.query(ShoppingCarSQLiteHelper.TABLE,
				null,
				ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?",
				new String[]{item.getItemId()},
				null,
				null,
				null,
				null);
		if (cursor.moveToNext()) {
			// update
			ContentValues values=new ContentValues();
			int buycout=cursor.getInt(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT));
			buycout=buycout+item.getBuyCount();
			values.put(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT,buycout);
			values.put(ShoppingCarSQLiteHelper.TABLE_DATE,sDate);
			values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,"1");
			db.update(ShoppingCarSQLiteHelper.TABLE, values,
					ShoppingCarSQLiteHelper.TABLE_ITEM_ID + "=?", new String[] { item.getItemId()});
		} else {
			// 新增
			ContentValues values=new ContentValues();
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_ID,item.getItemId());
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_NAME,item.getItemName());
			values.put(ShoppingCarSQLiteHelper.TABLE_ITEM_DESC,item.getItemDesc());
			values.put(ShoppingCarSQLiteHelper.TABLE_NEW_VALUE,item.getNewValue());
			values.put(ShoppingCarSQLiteHelper.TABLE_OLD_VALUE,item.getOldValue());
			values.put(ShoppingCarSQLiteHelper.TABLE_FOCUS_COUNT,item.getFocusCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_PAY_COUNT,item.getPayCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_COMMENT_COUNT,item.getCommentCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_PIC_URI, item.getPicUri());
			values.put(ShoppingCarSQLiteHelper.TABLE_DATE,sDate);
			values.put(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT,item.getBuyCount());
			values.put(ShoppingCarSQLiteHelper.TABLE_FLAG1,"1");
			db.insert(ShoppingCarSQLiteHelper.TABLE, null, values);
		}
		close();
	}

	// 查询购物车商品，按日期倒序，最多30条
	public List<ShoppingCarItem> findAll(List<ShoppingCarItem> list) {
		// The caller's list is cleared and refilled in place, and that same reference is returned.
		db = shoppingSQLiteHelper.getReadableDatabase();
		if (list != null)
			list.clear();
		cursor = db.query(ShoppingCarSQLiteHelper.TABLE, null, null, null, null,
				null, "date desc", "30");
		while (cursor.moveToNext()) {
			String itemId=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_ITEM_ID));
			String itemName=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_ITEM_NAME));
			String itemDesc=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_ITEM_DESC));
			double newValue=cursor.getDouble(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_NEW_VALUE));
			double oldValue=cursor.getDouble(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_OLD_VALUE));
			String focusCount=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_FOCUS_COUNT));
			String payCount=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_PAY_COUNT));
			String commentCount=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_COMMENT_COUNT));
			String picUri=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_PIC_URI));
			String date=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_DATE));
			int buycount=cursor.getInt(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_BUY_COUNT));
			// flag1 is passed to the constructor as text; only "1" makes the item checked.
			String flag1=cursor.getString(cursor.getColumnIndex(ShoppingCarSQLiteHelper.TABLE_FLAG1));
			ShoppingCarItem shoppingItem=new ShoppingCarItem(itemId, itemName, itemDesc,newValue, oldValue, focusCount, payCount, picUri, commentCount, date, buycount,flag1);
			list.add(shoppingItem);
		}
		close();
		return list;
	}

	/**
	 * 购物车中有商品时返回1，否则返回0
	 * 
	 * @return
	 */
	public int getNewsCount() {
		// Reads only the first row, so the table's rows are never counted.
		db = shoppingSQLiteHelper.getReadableDatabase();
		cursor = db.query(ShoppingCarSQLiteHelper.TABLE,
				null,
				null,
				null,
				null,
				null,
				null);
		int r = 0;
		if (cursor.moveToNext())
			r = 1;
		close();
		return r;
	}

	/**
	 * 按条件删除商品
	 */
	public int deleteSome(String shwere) {
		db = shoppingSQLiteHelper.getWritableDatabase();
		// The where text is used as given, with no bound arguments; a null clause deletes every
		// row.
		int r = db.delete(ShoppingCarSQLiteHelper.TABLE, shwere, null);
		close();
		return r;
	}
	/**
	 * Builds one placeholder per id, so three ids give itemId in (?,?,?) with the ids bound in
	 * order. args[0] is filled before the loop, so ids needs at least one element.
	 */
	public int deleteByIds(String[] ids) {
		db =shoppingSQLiteHelper.getWritableDatabase();
		String[] args = new String[ids.length];
		args[0] = String.valueOf(ids[0]);
		String swhere=ShoppingCarSQLiteHelper.TABLE_ITEM_ID + " in (?";
		for (int i = 1;i<ids.length;i++) {
			swhere+=",?";
			args[i] = String.valueOf(ids[i]);
		}
		swhere+=")";
		int r = db.delete(ShoppingCarSQLiteHelper.TABLE, swhere, args);
		close();
		return r;
	}
	/**
	 * Static and self-contained: it opens its own helper and database instead of using the
	 * instance fields, so no DAO object is needed to call it.
	 */
	public static int deleteAll(Context context) {
		ShoppingCarSQLiteHelper shoppingSQLiteHelper =new ShoppingCarSQLiteHelper(context);
		SQLiteDatabase db = shoppingSQLiteHelper.getWritableDatabase();
		int r = db.delete(ShoppingCarSQLiteHelper.TABLE, null, null);
		db.close();
		return r;
	}

}
