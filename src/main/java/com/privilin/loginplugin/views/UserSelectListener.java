/*
 * Handles a tap on a user row: copies that user's localUserName into the login panel's username
 * input, then dismisses the account popup if the popup container is on screen.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.ZHUserInfo;

final class UserSelectListener implements OnClickListener
{
    private ZHUserInfo user;
    private UserListAdapter adapter;
    
    UserSelectListener(UserListAdapter adapter, ZHUserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }
    
    public final void onClick(View v) {
        this.adapter.loginPanel.usernameInput.setText(this.user.localUserName);
        if (this.adapter.loginPanel.popupContainer.isShown()) {
            this.adapter.loginPanel.accountPopup.dismiss();
        }
    }
}
