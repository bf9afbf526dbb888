/*
 * Stand-in for the Alipay SDK's Base64 helper (class a.a of its jar, not in this project):
 * hands on to the platform's Base64.
 */
package com.alipay.android.app.a;

import android.util.Base64;

public class a {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
