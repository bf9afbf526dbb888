/*
 * Forwards a tap on a message row's action button to the adapter's MessageClickListener, passing
 * the PushItem captured when that row was bound.
 */
package com.privilin.loginplugin.views.messages;

import android.view.View;

import com.privilin.loginplugin.bean.PushItem;

final class ItemClickListener implements View.OnClickListener {

    private MessageViewHolder holder;
    private PushItem item;

    ItemClickListener(MessageViewHolder messageViewHolder, PushItem pushItem) {

        holder = messageViewHolder;
        item = pushItem;
    }

    @Override
    public final void onClick(View v) {

        // The listener is read at tap time, so one set later by setClickListener still applies;
        // while it is null, taps are ignored.
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onMessageClick(item);
        }
    }
}
