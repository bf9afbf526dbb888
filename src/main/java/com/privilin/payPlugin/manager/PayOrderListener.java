/*
 * Retry callback that asks the manager's orderQueryTask to query again with the current
 * orderInfo's orderNo.
 */
package com.privilin.payPlugin.manager;

import com.privilin.loginplugin.manager.RetryListener;

final class PayOrderListener implements RetryListener
{
    private PayManager payManager;
    
    PayOrderListener(PayManager payManager)
    {
        this.payManager = payManager;
    }
    
    @Override
    public final void onRetry()
    {
        payManager.orderQueryTask.queryOrder(payManager.orderInfo.orderNo);
    }
}
