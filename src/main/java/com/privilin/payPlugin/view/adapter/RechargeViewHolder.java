/*
 * Keeps one recharge row's five text views and divider, reached through the row's tag.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RechargeViewHolder {
    TextView dateView, rechargeAmountView, payMethodView, giftView, statusView;
    ImageView dividerView;
}
