/*
 * Carries the login listener and the Android context as a mutable pair. Setters replace the stored
 * reference and getters return it as given, with no null checks.
 */
package com.privilin.loginplugin.bean;

import android.content.Context;

import com.privilin.loginplugin.callback.OnLoginListener;

public final class LoginSettings {

    //登录监听器   
    private OnLoginListener loginListener;
    //上下文
    private Context context;

    public final OnLoginListener getLoginListener() {
        return this.loginListener;
    }

    public final void setLoginListener(OnLoginListener pLoginListener) {
        this.loginListener = pLoginListener;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context pContext) {
        this.context = pContext;
    }
}
