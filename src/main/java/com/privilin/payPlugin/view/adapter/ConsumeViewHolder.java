/*
 * Keeps one consumption row's views, reached through the row's tag.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ConsumeViewHolder {
    TextView dateView, contentView, giftView, statusView;
    ImageView dividerView;
}
