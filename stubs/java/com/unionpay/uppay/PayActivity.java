/*
 * Stand-in for the UnionPay SDK's pay activity (billing; the real SDK is not in this project):
 * it answers pay_result=cancel to its caller at once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		setResult(RESULT_OK, result);
		finish();
	}
}
