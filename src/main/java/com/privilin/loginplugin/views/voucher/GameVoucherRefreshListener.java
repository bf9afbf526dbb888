/*
 * Answers pull-to-refresh and load-more on GameVoucherFragment by rewriting the fragment's shared
 * voucher bean and asking its VouchersManager again, each time with SEARCH_TYPE_GAME_TO_USE and
 * voucher type "0".
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.RefreshCallback;

class GameVoucherRefreshListener implements RefreshCallback {
	private GameVoucherFragment fragment;

	GameVoucherRefreshListener(GameVoucherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.voucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		fragment.voucher.setVoucher_type("0");
		fragment.voucher.setPagenum("0");
		fragment.voucherManager.getVouchers(fragment, fragment.voucher);
	}

	@Override
	public void onLoadMore() {
		// The page number is kept as a string: "2" becomes "3"; a non-numeric value makes parseInt
		// throw.
		int num = Integer.parseInt(fragment.voucher.getPagenum()) + 1;
		fragment.voucher.setPagenum(String.valueOf(num));
		fragment.voucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		fragment.voucher.setVoucher_type("0");
		fragment.voucherManager.getVouchers(fragment, fragment.voucher);
	}
}
