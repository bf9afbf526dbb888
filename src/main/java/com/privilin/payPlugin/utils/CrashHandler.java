/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the handler that
 * was there before. On a crash it first turns the throwable into a stack-trace text, then passes
 * the crash on to that earlier handler or ends the process. init must run before any crash for
 * this to happen.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;
import android.os.Environment;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	private static CrashHandler instance;

	private CrashHandler() {
		String dir = Environment.getExternalStorageDirectory() + File.separator + "hm";
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Call this only once: the previous default handler is read before this object replaces it. A
	 * second call would store this object as defaultHandler, so uncaughtException would call
	 * itself.
	 */
	public final void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		new ZHProtocol_Analysis(context);
	}

	/**
	 * With no earlier handler, the thread waits three seconds, kills its own process, and exits
	 * with status 10.
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		saveCrashLog(throwable);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * Writes the stack trace of throwable, then of each cause in its chain, into one string. It
	 * puts that string Base64-encoded under the key "log" in a JSONObject, and returns false in
	 * every case.
	 */
	private static boolean saveCrashLog(Throwable throwable) {
		if (throwable == null) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause
				.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.close();
		String str = stringWriter.toString();
		sb.append(str);
		JSONObject Jobj = new JSONObject();
		try {
			Base64Encoder encoder = new Base64Encoder();
			Jobj.put("log", encoder.encode(str.getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
