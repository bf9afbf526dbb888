/*
 * Page stack for ZHReChargeActivity. When the PageManager base calls onEmpty, this helper runs the
 * base handling and then finishes the owning activity.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageManager;

final class RechargeActivityHelper extends PageManager {
    private ZHReChargeActivity activity;

    RechargeActivityHelper(ZHReChargeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        this.activity.finish();
    }
}
