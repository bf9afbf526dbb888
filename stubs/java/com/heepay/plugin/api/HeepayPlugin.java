/*
 * Stand-in for the Heepay SDK's HeepayPlugin (billing; the real SDK is not in this project).
 * pay opens the stand-in pay activity for a result, which answers unpaid.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class HeepayPlugin {
	public static final int REQUEST_CODE = 11;

	public static void pay(Activity activity, String params) {
		Intent intent = new Intent(activity, HeepayPayActivity.class);
		intent.putExtra("params", params);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
