/*
 * Defines the SQLite file and the user_table schema at version 1, through one shared helper
 * instance. Create, upgrade and downgrade all build the same table, and a version change drops the
 * table first, so stored rows are lost.
 */
package com.privilin.loginplugin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privilin.lib.Utils.Logger;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
	
	private static UserDatabaseHelper instance;

	private UserDatabaseHelper(Context context) {
        // The stored version is compared with 1 to choose onCreate, onUpgrade or onDowngrade; the
        // null factory means the default cursor is used.
        super(context, "campaign_sdk.db", null, 1);
    }

	public static synchronized UserDatabaseHelper getInstance(Context context)  {
        if (instance == null) {
            instance = new UserDatabaseHelper(context);
        }
        return instance;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("DB Create with version:1");
		// user_id is the primary key, so each user has one row. When an insert leaves them out,
		// recharge_red and vip_red default to 1 and prop_num and voucher_num default to 0.
		db.execSQL("create table user_table("+
		           "id integer auto increment,"+
		           "user_id varchar(255) primary key,"+
		           "recharge_red integer default 1 ,"+
		           "vip_red integer default 1 ,"+
		           "prop_num integer default 0 ,"+
		           "voucher_num integer default 0 )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("DB Upgrade from " + oldVersion + " to " + newVersion);
		// The drop runs before the create so that the create does not fail on an existing table.
		db.execSQL("drop table if exists user_table;");
		db.execSQL("create table user_table("+
		           "id integer auto increment,"+
		           "user_id varchar(255) primary key,"+
		           "recharge_red integer default 1 ,"+
		           "vip_red integer default 1 ,"+
		           "prop_num integer default 0 ,"+
		           "voucher_num integer default 0 )");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("DB Downgrade from " + oldVersion + " to " + newVersion);
		// This is the same drop-and-create as an upgrade, so a database file from a newer version
		// is emptied when this version opens it.
		db.execSQL("drop table if exists user_table;");
		db.execSQL("create table user_table("+
		           "id integer auto increment,"+
		           "user_id varchar(255) primary key,"+
		           "recharge_red integer default 1 ,"+
		           "vip_red integer default 1 ,"+
		           "prop_num integer default 0 ,"+
		           "voucher_num integer default 0 )");
	}

}
