/*
 * Wraps one ProgressDialog for an activity. show and dismiss only post ShowProgressTask and
 * DismissProgressTask to the UI thread, and those tasks work on the package-visible fields here.
 */
package com.alipay.android.app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 进度框控制：显示和关闭都在界面线程执行
 */
public final class ProgressController {

    Activity context;

    /**
     * May be null. isShowing treats null as not showing.
     */
    ProgressDialog progressDialog;

    public ProgressController(Activity context) {

        this.context = context;
    }

    public final boolean isShowing() {

        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    /**
     * 显示进度框；已显示时只更新提示信息
     */
    public final void show(CharSequence message) {

        this.context.runOnUiThread(new ShowProgressTask(this, message));
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread, so ShowProgressTask's own
     * dismiss closes the old dialog before it builds the new one.
     */
    public final void dismiss() {

        this.context.runOnUiThread(new DismissProgressTask(this));
    }
}
