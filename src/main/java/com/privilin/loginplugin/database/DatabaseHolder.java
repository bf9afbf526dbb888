/*
 * Shares one writable database among callers by counting uses. acquireDatabase opens it on the
 * first use and releaseDatabase closes it when the last use ends, so each acquire needs exactly
 * one release.
 */
package com.privilin.loginplugin.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privilin.lib.Utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理
 * 
 */
public final class DatabaseHolder {
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase db;
    private static SQLiteOpenHelper databaseHelper;
    private static DatabaseHolder instance;

    
    private DatabaseHolder() {
        super();
    }

    /**
     * Only the helper from the first call is kept; helpers passed in later calls are ignored.
     */
    public static synchronized DatabaseHolder getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseHolder();
            databaseHelper = helper;
        }
        return instance;
    }
    
    public synchronized SQLiteDatabase acquireDatabase() {
        // For example, two acquires raise the count to 2 and open the database once. One release
        // leaves 1 and the database stays open; the second drops the count to 0 and closes it.
        if (openCount.incrementAndGet() == 1) {
            db = databaseHelper.getWritableDatabase();
        }
        return db;
    }
    
    public synchronized void releaseDatabase() {
        if (openCount.decrementAndGet() == 0) {
            try {
                db.close();
            } catch (Exception e) {
            	Logger.error(e.getMessage());
            }
        }
    }


}
