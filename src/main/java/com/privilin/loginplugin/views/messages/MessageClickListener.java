/*
 * Callback that receives the PushItem of a clicked message.
 */
package com.privilin.loginplugin.views.messages;

import com.privilin.loginplugin.bean.PushItem;

public interface MessageClickListener {
    void onMessageClick(PushItem item);
}
