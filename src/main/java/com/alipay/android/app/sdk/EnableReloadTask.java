/*
 * Runnable that enables the activity's reload button if it is disabled, then closes the progress
 * indicator through dismissProgress.
 */
package com.alipay.android.app.sdk;

final class EnableReloadTask implements Runnable {

    private WapPayActivity activity;

    EnableReloadTask(WapPayActivity activity) {

        this.activity = activity;
    }

    public final void run() {

        if (!this.activity.reloadButton.isEnabled()) {

            this.activity.reloadButton.setEnabled(true);
        }

        this.activity.dismissProgress();
    }
}
