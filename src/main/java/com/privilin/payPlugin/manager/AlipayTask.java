/*
 * Runs an Alipay payment on a worker thread. It builds the order string from payParams, passes it
 * to the SDK's PayTask.pay, and routes the outcome through PayManager. A g value of 9000 reports
 * analytics and starts an order query. A value of 6001 reports analytics and then, like any other
 * value or an exception, posts message 105 with a ZHErrorInfo to mainHandler, which shows a toast
 * and dispatches the failure. Every path ends by releasing PayManager's orderWaitTask slot if this
 * task still holds it.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.config.ProtocolConstants;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.infos.PayOrderBuilder;
import com.privilin.payPlugin.utils.SingleStartThread;

final class AlipayTask extends SingleStartThread
{
    /**
     * Must be set before the thread starts; if it is null, the resulting exception is caught and
     * reported as code -1 with the fixed text.
     */
    PayOrderBuilder payParams;
    private PayManager payManager;
    
    private AlipayTask(PayManager payManager)
    {
        this.payManager = payManager;
    }
    
    AlipayTask(PayManager payManager, byte unused)
    {
        this(payManager);
    }
    
    @Override
    public final void run()
    {
        try
        {
            String orderString = (String)payParams.buildOrderString(ProtocolConstants.PAY_TYPE_ALIPAY);
            // PayTask.pay blocks until the Alipay flow returns, so it is called here rather than
            // on the UI thread.
            String payResult = new PayTask(payManager.payActivity).pay(orderString);
            com.alipay.android.app.a.b result = new com.alipay.android.app.a.b(payResult);
            result.a();
            if (result.g == 9000)
            {
                DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(payManager.application);
                analysisProtocol.reportAnalysis("3", "109", "", payManager.currentActivity);
                payManager.queryOrder();
            }
            else if (result.g == 6001)
            {
                new DataAnalysisProtocol(payManager.application).reportAnalysis("3", "109", "", payManager.currentActivity);
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.g;
                errorInfo.desc = result.h;
                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;
                payManager.mainHandler.sendMessage(message);
            }
            else
            {
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.g;
                errorInfo.desc = result.h;
                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;
                payManager.mainHandler.sendMessage(message);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = -1;
            errorInfo.desc = "支付宝支付异常，请重新支付！";
            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            payManager.mainHandler.sendMessage(message);
        }
        // The slot is cleared only when it still points at this task, so a newer task stored there
        // in the meantime is left in place.
        if (payManager.orderWaitTask == this) {
            PayManager.clearOrderWaitTask(payManager);
        }
    }
}
