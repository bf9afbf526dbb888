/*
 * Stand-in for the Alipay SDK's device-info helper (class b.b of its jar, not in this project):
 * the same facts read from the platform.
 */
package com.alipay.android.app.b;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class b {
	/** The device's unique id, stable for one device. */
	public static String a(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : Build.FINGERPRINT;
	}

	/** Total RAM in bytes. */
	public static String c() {
		return String.valueOf(Runtime.getRuntime().maxMemory());
	}

	/** The CPU ABI. */
	public static String d() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	/** Screen width in px. */
	public static int c(Context context) {
		return metrics(context).widthPixels;
	}

	/** Screen height in px. */
	public static int d(Context context) {
		return metrics(context).heightPixels;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
