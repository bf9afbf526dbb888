/*
 * Builds a column of five buttons, starts the SDK through HMPay with itself as the update
 * listener, and maps each press to one HMPay call, passing itself as the login, pay or check-order
 * listener. Every callback ends in print, which stores the line in the static field last so that a
 * waiting run can poll for it. lastOrder is the only state shared between the pay callbacks and
 * the next pay or order check. onResume and onPause forward to HMPay.
 */
package com.privilin.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.privilin.HMPay;

import java.util.HashMap;

/**
 * A game, as small as it gets: it calls the SDK through HMPay and prints every callback it gets.
 */
public class ExampleGameActivity extends Activity implements OnCheckUpdateListener, OnLoginListener,
		OnPayListener, OnCheckOrderListener {
	Button login, userCenter, pay, checkOrder, logout;
	/**
	 * Starts as a fixed order number. Each pay callback replaces it with the order number it
	 * reports, and both the next pay and the order check send whatever it holds at that moment.
	 */
	String lastOrder = "game-0001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		login = button(buttons, "登录");
		userCenter = button(buttons, "用户中心");
		pay = button(buttons, "购买 60 钻石");
		checkOrder = button(buttons, "查询订单");
		logout = button(buttons, "注销");
		setContentView(buttons);
		HMPay.setLogEnable(true);
		// Logging is enabled first. Then init is given this activity as the listener for the
		// update check.
		HMPay.init(this, false, "", this, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE);
	}

	private Button button(LinearLayout parent, String text) {
		Button button = new Button(this);
		button.setText(text);
		// Every button shares one handler, and onButton tells them apart by comparing the view
		// with the fields.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onButton(v);
			}
		});
		parent.addView(button);
		return button;
	}

	void onButton(View v) {
		if (v == login) {
			HMPay.login(this, this);
		} else if (v == userCenter) {
			print("startUserCenter -> " + HMPay.startUserCenter(this));
		} else if (v == pay) {
			ZHPayOrderInfo order = new ZHPayOrderInfo();
			order.goodName = "60 钻石";
			order.gameName = "示例游戏";
			order.goodPrice = 6;
			// The order number comes from lastOrder, so pressing pay twice with no callback in
			// between sends the same number again.
			order.orderNo = lastOrder;
			order.userParam = "server=1";
			HMPay.pay(order, this, this);
		} else if (v == checkOrder) {
			HMPay.checkOrder(lastOrder, this);
		} else if (v == logout) {
			print("logOut -> " + HMPay.logOut());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HMPay.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HMPay.onPause();
	}

	/** The line printed last, for a run that waits for a callback. */
	static volatile String last = "";

	/**
	 * Writes last before printing. last is volatile, so a test thread polling it sees the newest
	 * callback line.
	 */
	static void print(String line) {
		last = line;
		System.out.println("[game] " + line);
	}

	public void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean incentiveFlag) {
		print("onCheckUpdateSuccess needUpdate=" + isNeedUpdate + " forceUpdate=" + isForceUpdate
				+ " testMode=" + incentiveFlag);
	}

	public void onCheckUpdateFailed(ZHErrorInfo error, int stats) {
		print("onCheckUpdateFailed " + error + " type=" + stats);
	}

	public void onLoginSuccess(ZHPayUserInfo userInfo) {
		print("onLoginSuccess id=" + userInfo.getUserId() + " name=" + userInfo.getUserName()
				+ " token=" + userInfo.getLoginToken());
	}

	public void onLoginFailed(ZHErrorInfo error) {
		print("onLoginFailed " + error);
	}

	public void onLogOut() {
		print("onLogOut");
	}

	public void onPaySuccess(ZHPayOrderInfo orderInfo) {
		lastOrder = orderInfo.orderNo;
		print("onPaySuccess order=" + orderInfo.orderNo);
	}

	public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo error) {
		lastOrder = orderInfo.orderNo;
		print("onPayFailed order=" + orderInfo.orderNo + " " + error);
	}

	public void onCheckOrderSuccess(HashMap orderInfo) {
		print("onCheckOrderSuccess " + orderInfo);
	}

	public void onCheckOrderFailed(ZHErrorInfo error) {
		print("onCheckOrderFailed " + error);
	}
}
