/*
 * Writes debug, error and warning messages to Android's log under one tag, but only while the
 * static debugEnabled switch is on; otherwise each call does nothing.
 */
package com.privilin.lib.Utils;

import android.util.Log;

/**
 * <b>最高调试日志控制器</b>
 *
 */
public final class Logger {
	/** 默认情况下不在控制台显示错误日志 */
	public static boolean debugEnabled = false;
	
	public static void debug(String message) {
		if(Logger.debugEnabled) {
			Log.d("example_sdk", message);
		}
	}
	public static void error(String message) {
		if(Logger.debugEnabled) {
			Log.e("example_sdk", message);
		}
	}
	public static void warn(String message) {
		if(Logger.debugEnabled) {
			Log.w("example_sdk", message);
		}
	}
}
