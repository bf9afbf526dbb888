/*
 * Binds a page manager to the login activity so that, once the manager reports it has no pages
 * left, the base handling runs and the activity then finishes.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageManager;

final class LoginCloseHelper extends PageManager {

    private ZHLoginActivity loginActivity;

    LoginCloseHelper(ZHLoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        loginActivity.finish();
    }

}
