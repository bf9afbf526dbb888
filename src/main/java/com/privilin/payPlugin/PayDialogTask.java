/*
 * Runnable that, when run, builds a PayDialog on the stored activity and shows its pay-type choice
 * for the order. PayUtils.pay posts it to a main-looper handler.
 */
package com.privilin.payPlugin;

import android.app.Activity;

import com.privilin.loginplugin.views.PayDialog;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * Holds the three arguments until run, so the dialog is created on the thread the handler runs on.
 */
final class PayDialogTask implements Runnable {
	private Activity activity;
	private ZHPayOrderInfo orderInfo;
	private OnPayListener listener;

	PayDialogTask(Activity activity, ZHPayOrderInfo orderInfo, OnPayListener listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
	}

	@Override
	public final void run() {
		PayDialog dialogView = new PayDialog(this.activity);
		dialogView.showPayTypeDialog(this.orderInfo, this.activity, this.listener);
		dialogView.setCancelable(false);
	}
}
