/*
 * Pages VoucherListFragment by rewriting only the page number of its shared voucher bean and
 * requesting again; search type and voucher type stay as onCreateView set them.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.RefreshCallback;

class VoucherRefreshListener implements RefreshCallback {
	private VoucherListFragment fragment;

	VoucherRefreshListener(VoucherListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.voucher.setPagenum("0");
		fragment.voucherManager.getVouchers(fragment, fragment.voucher);
	}

	@Override
	public void onLoadMore() {
		// Page "1" becomes "2".
		int num = Integer.parseInt(fragment.voucher.getPagenum()) + 1;
		fragment.voucher.setPagenum(String.valueOf(num));
		fragment.voucherManager.getVouchers(fragment, fragment.voucher);
	}
}
