/*
 * Starts a WeChat login through a companion app and listens for its answer. The constructor
 * registers a WeixinLoginBroadcast for "<this package>.action.weixin.RESPONSE". openWeixinLogin
 * then opens UserWeixinLoginActivity in the first installed of the two companion packages named by
 * ZHLoginSDK, and also broadcasts the same intent.
 */
package com.privilin.loginplugin.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.PayUtils;

public final class WeixinLogin {
	Context mContext;
	public WeixinLogin(Context context) {
		mContext = context;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mContext.getPackageName() + ".action.weixin.RESPONSE");
		// Each new WeixinLogin registers one more receiver, which unregisters itself only after a
		// successful reply.
		mContext.registerReceiver(new WeixinLoginBroadcast(this), intentFilter);
	}
	
	public final void openWeixinLogin() {
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Tells the companion app which package to address its response action to.
		intent.putExtra("packageName", mContext.getPackageName());
		// privilinPackageName is preferred; assistPackageName is tried only when the first is not
		// installed.
		if(PayUtils.isPackageInstalled(mContext, ZHLoginSDK.getInstance().privilinPackageName)) {
			intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().privilinPackageName,ZHLoginSDK.getInstance().privilinPackageName+".ui.activity.user.UserWeixinLoginActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			mContext.startActivity(intent);
		} else if(PayUtils.isPackageInstalled(mContext,ZHLoginSDK.getInstance().assistPackageName)) {
			intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().assistPackageName,ZHLoginSDK.getInstance().assistPackageName +".ui.activity.user.UserWeixinLoginActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			mContext.startActivity(intent);
		} 
		// Broadcast every time, including when neither package is installed and no activity was
		// started.
		mContext.sendBroadcast(intent);
	}
}
