/*
 * Callback that hands over the VoucherBean the user picked.
 */
package com.privilin.loginplugin.views.messages;

import com.privilin.loginplugin.bean.VoucherBean;

public interface VoucherSelectListener {
	void onVoucherSelected(VoucherBean voucher);
}
