/*
 * Runnable that closes the ProgressController's progress dialog when it is showing, then clears
 * the controller's reference to it.
 */
package com.alipay.android.app.dialog;

final class DismissProgressTask implements Runnable {

    private ProgressController parent;

    DismissProgressTask(ProgressController theParent) {

        this.parent = theParent;
    }

    @Override
    public final void run() {

        // Exceptions from a dialog whose window is already gone are swallowed, so running this
        // task twice is harmless.
        try {

            if (this.parent.isShowing()) {

                this.parent.progressDialog.dismiss();
                // Clearing the field makes ShowProgressTask find no live dialog next time and
                // build a new one.
                this.parent.progressDialog = null;
            }
        } catch (Exception e) {

            // 忽略关闭时的异常
        }
    }
}
