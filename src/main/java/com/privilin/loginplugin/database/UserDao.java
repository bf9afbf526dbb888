/*
 * Reads and writes user_table rows, keyed by user_id, through one shared instance. Updates go
 * through BaseDao.update2, while the insert and the queries take the database straight from the
 * holder.
 */
package com.privilin.loginplugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class UserDao extends BaseDao {
	
	private UserDao(Context context) {
		super(context);
	}
	
	private static UserDao instance;
	
	public static synchronized UserDao getInstance(Context context)  {
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }

	@Override
	protected final String getTableName() {
		return "user_table";
	}
	
	/**
	 * The field name becomes the column key, so it must name a user_table column. The row count
	 * returned by update2 is dropped.
	 */
	public final void updateUserField(String userId, String fieldValue, String field) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(field, fieldValue);
		super.update2(contentValues, "user_id =?", new String[]{userId});
	}
	
	/**
	 * The five args bind in order to user_id, recharge_red, vip_red, prop_num and voucher_num. A
	 * user_id that is already present breaks the primary key, and execSQL throws.
	 */
	public final void insertUser(String... args) {
		holder.acquireDatabase().execSQL("insert into user_table (user_id,recharge_red,vip_red,prop_num,voucher_num)values(?,?,?,?,?)", args);
	}
	
	/**
	 * Returns 0 when no row matches; because user_id is the primary key, at most one row can
	 * match.
	 */
	public final int getIntField(String userId, String field) {
		Cursor cursor = holder.acquireDatabase().query("user_table", new String[]{field}, "user_id = ?", new String[]{userId}, null, null, null, null);
		cursor.moveToNext();
		int fieldValue = 0;
		if (cursor.getCount() > 0) {
			fieldValue = cursor.getInt(cursor.getColumnIndex(field));
		}
		cursor.close();
		return fieldValue;
	}
	
	/**
	 * True when a row with this user_id exists.
	 */
	public final boolean hasUser(String userId) {
		Cursor cursor = holder.acquireDatabase().query("user_table", null, "user_id = ?", new String[]{userId}, null, null, null, null);
		boolean hasUser = cursor.moveToNext();
		cursor.close();
		return hasUser;
	}

}
