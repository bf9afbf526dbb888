/*
 * Stand-in for the Heepay SDK's pay screen (billing; the real SDK is not in this project):
 * it answers result code 4128 with respCode "-1" (not paid) to its caller at once.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HeepayPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("respCode", "-1");
		setResult(4128, result);
		finish();
	}
}
