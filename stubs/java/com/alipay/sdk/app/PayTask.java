/*
 * Stand-in for the Alipay payment SDK's PayTask (billing; the real SDK is not in this project).
 * pay() blocks as the real one does and always answers a payment cancelled by the user
 * (resultStatus 6001): nothing is ever paid here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}
}
