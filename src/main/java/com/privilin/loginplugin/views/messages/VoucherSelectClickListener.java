/*
 * Handles a tap on a voucher row when the adapter is selectable: it highlights the row, makes its
 * position the adapter's checked index and passes the voucher to the listener.
 */
package com.privilin.loginplugin.views.messages;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class VoucherSelectClickListener implements View.OnClickListener {
	private VoucherViewHolder holder;
	private int position;
	private VoucherBean voucher;
	VoucherSelectClickListener(VoucherViewHolder holder, int position, VoucherBean voucher) {
		this.holder = holder;
		this.position = position;
		this.voucher=voucher;
	}

	@Override
	public void onClick(View v) {
		if (holder.adapter.selectable) {
			holder.contentLayout.setBackgroundDrawable(holder.adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
			holder.adapter.checked=position;
			// Rebinding every row moves the highlight off the previous choice.
			holder.adapter.notifyDataSetChanged();
			if (holder.adapter.listener!=null) {
				holder.adapter.listener.onVoucherSelected(voucher);
			}
		}
	}

}
