/*
 * Runs one Alipay payment in run(), on the thread that startOnce starts. It builds the order
 * string from payInfo and passes it to the Alipay SDK PayTask, using the manager's activity. A
 * result whose field g is 9000 goes to submitPaySuccess; any other result, or any exception, is
 * posted to the manager's handler as a ZHErrorInfo with message 105.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.PayOrderBuilder;
import com.privilin.payPlugin.utils.SingleStartThread;

final class AlipayPayTask extends SingleStartThread {

	PayOrderBuilder payInfo;
	private ReChargeManager manager;
	AlipayPayTask(ReChargeManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Message message;
		ZHErrorInfo zherrorinfo;
		try {
			// payInfo must be set before the thread starts, because it is read here with no null
			// check.
			String orderInfo = (String) payInfo.buildOrderString(ProtocolConstants.ORDER_INFO);
			String result = new PayTask(manager.activity).pay(orderInfo);
			com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
			payResult.a();
			if (payResult.g == 9000) {
				manager.submitPaySuccess();
			} else {
				zherrorinfo = new ZHErrorInfo();
				// The SDK's g and h values are copied into the error as they are.
				zherrorinfo.code = payResult.g;
				zherrorinfo.desc = payResult.h;
				message = new Message();
				message.obj = zherrorinfo;
				message.what = 105;
				manager.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			zherrorinfo = new ZHErrorInfo();
			zherrorinfo.code = -1;
			zherrorinfo.desc = "支付宝支付异常，请重新支付！";
			message = new Message();
			message.obj = zherrorinfo;
			message.what = 105;
			manager.handler.sendMessage(message);
		}
	}

}
