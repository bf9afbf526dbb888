package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.LoginMessenger;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayUtils;

/**
 * Runs on the given looper and turns message 104 into dispatchPaySuccess and message 105 into a toast
 * plus dispatchPayFailed.
 */
final class PayMessageHandler extends Handler
{
    private PayManager payManager;
    private Context context;
    
    PayMessageHandler(PayManager payManager, Looper looper, Context context)
    {
        super(looper);
        this.payManager = payManager;
        this.context = context;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // On a cloud device every message first closes the messenger's verifying dialog and hides
        // the float window, before its own case is handled.
        if (PayUtils.isCloudDevice())
        {
            LoginMessenger.getInstance().dismissLoading();
            ZHFloateWindow.getInstance().hideFloate();
        }
        switch (message.what)
        {
            case 104:
                long now = System.currentTimeMillis();
                // The no-password authorization dialog is offered at most once per day
                if (now - ZHUserInfo.getInstance().getDialogTime(context) > 86400000L)
                {
                    // The time is stored before the dialog opens, so it is not offered again
                    // within 86,400,000 ms (24 h).
                    if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && !PayUtils.isCloudDevice())
                    {
                        Logger.debug("PaySDKManagerConstants.status_success " + System.currentTimeMillis());
                        ZHUserInfo.getInstance().setDialogTime(System.currentTimeMillis(), context);
                        ZHLoginSDK.getInstance().sendSessionMessage();
                        Logger.debug("PaySDKManagerConstants.status_success " + System.currentTimeMillis());
                    }
                }
                // Runs whether or not the dialog was shown.
                PayManager.dispatchPaySuccess(payManager);
                break;
            case 105:
                // For 105, obj must be a ZHErrorInfo.
                ZHErrorInfo errorInfo = (ZHErrorInfo)message.obj;
                Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT).show();
                PayManager.dispatchPayFailed(payManager, errorInfo);
        }
    }
}
