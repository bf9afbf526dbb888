/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (billing; the real SDK is not in this project).
 * startPayByJAR opens the pay activity for a result; the stand-in activity answers that the user
 * cancelled, so nothing is paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
