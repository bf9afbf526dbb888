/*
 * Copies the tapped voucher's display and identity fields into GameVoucherFragment's shared
 * voucher bean, where ConfirmClickListener checks id and amount; the request fields, including the
 * page number, are not touched.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.messages.VoucherSelectListener;

class GameVoucherSelectListener implements VoucherSelectListener {
	private GameVoucherFragment fragment;

	GameVoucherSelectListener(GameVoucherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVoucherSelected(VoucherBean vouchers) {
		fragment.voucher.setAmount(vouchers.getAmount());
		fragment.voucher.setApp_name(vouchers.getApp_name());
		fragment.voucher.setApp_num(vouchers.getApp_num());
		fragment.voucher.setBegin_time(vouchers.getBegin_time());
		fragment.voucher.setEnd_time(vouchers.getEnd_time());
		fragment.voucher.setId(vouchers.getId());
		fragment.voucher.setTitle(vouchers.getTitle());
		fragment.voucher.setType(vouchers.getType());
	}
}
