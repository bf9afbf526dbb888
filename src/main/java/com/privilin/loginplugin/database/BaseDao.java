/*
 * Base for table access objects. Every instance shares the single DatabaseHolder, and update2 runs
 * an update on the table that the subclass names.
 */
package com.privilin.loginplugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privilin.lib.Utils.Logger;

public abstract class BaseDao {
	
	/**
	 * This lock is static, so updates from all subclasses run one at a time.
	 */
	private static final Object lock = new Object();
	
	protected DatabaseHolder holder;

	public BaseDao(Context context) {
		holder = DatabaseHolder.getInstance(UserDatabaseHelper.getInstance(context));
	}

	protected abstract String getTableName();
	
	/**
	 * Returns the number of rows changed, or -1 if anything throws. The finally block always
	 * releases, which balances the acquire even when opening fails, because the count rises before
	 * the open.
	 */
	public final int update2(ContentValues contentValues, String whereClause, String[] whereArgs) {
		int result = -1;
		try {
			synchronized (lock) {
				SQLiteDatabase db = holder.acquireDatabase();
				result = db.update(getTableName(), contentValues, whereClause, whereArgs);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally{
			holder.releaseDatabase();
		}
		return result;
	}
	
	
}
