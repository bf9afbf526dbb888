/*
 * On click, hands the voucher chosen in GameVoucherFragment back to its activity with result code
 * 1101 and finishes that activity.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Intent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private GameVoucherFragment fragment;

	ConfirmClickListener(GameVoucherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// If either id or amount is still null, which GameVoucherSelectListener fills, the tap
		// does nothing.
		if ((fragment.voucher.getId() != null) && (fragment.voucher.getAmount() != null)) {
			Intent data = new Intent();
			data.putExtra("voucher", fragment.voucher);
			fragment.getActivity().setResult(1101, data);
			fragment.getActivity().finish();
		}
	}
}
