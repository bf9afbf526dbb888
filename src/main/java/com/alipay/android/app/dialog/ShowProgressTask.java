/*
 * Runnable that shows a non-cancelable progress dialog for a ProgressController. If a dialog is
 * already showing, it only swaps the message. Otherwise it dismisses any old one and builds,
 * stores and shows a new dialog.
 */
package com.alipay.android.app.dialog;

import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {

    private ProgressController owner;

    private CharSequence      message;

    ShowProgressTask(ProgressController theOwner, CharSequence msg) {

        this.owner = theOwner;
        this.message = msg;
    }

    @Override
    public final void run() {

        if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {

            // 已经存在progress dialog.更新msg即可
            this.owner.progressDialog.setMessage(this.message);
        } else {

            // 删除上一次的dialog
            this.owner.dismiss();

            // The new dialog is stored on the owner so DismissProgressTask can later close it.
            this.owner.progressDialog = new ProgressDialog(this.owner.context);
            // Not cancelable, so the back key cannot close it; only a dismiss call can.
            this.owner.progressDialog.setCancelable(false);
            this.owner.progressDialog.setMessage(this.message);
            this.owner.progressDialog.show();
        }
    }
}
