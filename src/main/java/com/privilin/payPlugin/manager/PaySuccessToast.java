/*
 * Runnable showing a short payment-success toast with the manager's mContext; it needs a thread
 * with a Looper.
 */
package com.privilin.payPlugin.manager;

import android.widget.Toast;

final class PaySuccessToast implements Runnable
{
    private PayManager payManager;
    
    PaySuccessToast(PayManager payManager)
    {
        this.payManager = payManager;
    }
    
    @Override
    public final void run()
    {
        Toast.makeText(payManager.mContext, "支付成功!", Toast.LENGTH_SHORT).show();
    }
}
