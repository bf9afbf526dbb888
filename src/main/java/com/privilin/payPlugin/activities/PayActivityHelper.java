/*
 * Page stack for ZHPayActivity. When the PageManager base calls onEmpty, this helper runs the base
 * handling and then finishes the owning activity.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageManager;

final class PayActivityHelper
        extends PageManager {

    private ZHPayActivity activity;

    PayActivityHelper(ZHPayActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        this.activity.finish();
    }
}
