/*
 * When the check-all button is tapped, shows a new MessageDialog with the localized
 * voucher_apply_the_following_games text followed by the voucher's app name, and keeps that dialog
 * in the adapter's dialog field.
 */
package com.privilin.loginplugin.views.messages;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.payPlugin.PayUtils;

final class VoucherApplyClickListener implements View.OnClickListener {
	private VoucherViewHolder holder;
	private VoucherBean voucher;
	VoucherApplyClickListener(VoucherViewHolder holder, VoucherBean voucher) {
		this.holder = holder;
		this.voucher=voucher;
	}

	@Override
	public void onClick(View v) {
		//弹框显示可用游戏即可
		holder.adapter.dialog=new MessageDialog(holder.adapter.context, PayUtils.getLocalizedString(holder.adapter.context, "voucher_apply_the_following_games")+voucher.getApp_name());
		holder.adapter.dialog.show();

	}

}
