/*
 * Works out the channel string for the host app. It reads a value from the app's manifest
 * meta-data and, when that is blank or "SDK", asks a content provider of whichever companion
 * package is installed. The single static method keeps no state, so each call repeats the
 * package-manager and provider lookups.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;

public final class ChannelReader {

    /**
     * Queried only when the assist package is installed and the privilin package is not. CLOUD_URI
     * below serves the privilin package. Both are read through a column named "channel" on the
     * first row.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://"
            + "me.privilin.www" + ".provider/channels");


    private static final Uri CLOUD_URI = Uri.parse("content://"
            + "me.privilin.www" + ".cloudplay.provider/channels");

    /**
     * The manifest meta-data HM_GAME_CHANNEL is read first. Only when it is empty or "SDK" is a
     * provider asked, and only one: privilinPackageName's provider wins over assistPackageName's. The
     * result is "" if nothing is found.
     */
    public static String readChannel(Context context) {
        // Starting at "" means that absent meta-data, or an exception thrown before any
        // assignment, makes the method return "".
        String channel = "";

        try {
            Logger.debug("从manifest中获取channel");
            PackageManager pm = context.getPackageManager();
            // Without GET_META_DATA the returned ApplicationInfo has a null metaData bundle, and
            // the manifest value would never be read.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                Object object = appInfo.metaData.get("HM_GAME_CHANNEL");
                if (object != null) {
                    // Bundle.get returns an Object, and a numeric manifest value such as 1001 is
                    // stored as an Integer, so toString turns it into "1001".
                    channel = object.toString();
                }
            }


            // Because of the else-if, the assist provider is never asked once the privilin package
            // is installed, even when the cloud provider returns no row.
            if (PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().privilinPackageName)) {
                if (channel == null || channel.equals("") || channel.equals("SDK")) {
                    Logger.debug("从云玩获取channel");
                    // loadInBackground runs the provider query directly on the calling thread and
                    // blocks it until the cursor returns.
                    Cursor cursor = new CursorLoader(context, CLOUD_URI, null, null, null, null).loadInBackground();
                    if (cursor != null && cursor.moveToFirst()) {
                        channel = cursor.getString(cursor.getColumnIndex("channel"));
                    } else {
                        // An empty or null cursor overwrites the manifest value. For example, a
                        // manifest value of "SDK" with no provider row ends as "".
                        channel = "";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (PayUtils.isPackageInstalled(context, ZHLoginSDK.getInstance().assistPackageName)) {
                if (channel == null || channel.equals("") || channel.equals("SDK")) {
                    Logger.debug("从海马玩获取channel");
                    Cursor cursor = new CursorLoader(context, CONTENT_URI, null, null, null, null).loadInBackground();
                    if (cursor != null && cursor.moveToFirst()) {
                        channel = cursor.getString(cursor.getColumnIndex("channel"));
                    } else {
                        channel = "";
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            // A failure anywhere, such as the package lookup or the provider query, is only
            // logged. The channel reached so far is still returned.
            Logger.error("获取的channel错误:"+ex);
        }
        Logger.debug("最终获取的channel:"+channel);

        return channel;
    }

}
