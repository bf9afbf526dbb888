/*
 * Drives a phone one-key registration in two network steps. startRegister fetches a registration
 * text through oneKeyRegProtocol. onResult receives that text, sends it by SMS to the given number
 * when one was supplied, then submits the same text through smsProtocol. A failed submission is
 * retried five times, three seconds apart, before the failure is posted to the caller's handler as
 * message 114 and the stored app info is reset. The registering flag is true from startRegister
 * until one of the two failure paths clears it; the success paths leave it set.
 */
package com.privilin.payPlugin.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.SdkAppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.GetOneKeyRegisterIdProtocol;
import com.privilin.loginplugin.protocols.PhoneRegisterProtocol;

import java.util.HashMap;
import java.util.Iterator;

public final class OneKeyRegisterManager
        implements TaskListener
{
    private GetOneKeyRegisterIdProtocol oneKeyRegProtocol;
    private PhoneRegisterProtocol smsProtocol;
    private Context context;
    private Handler handler;
    /**
     * Read through isRegistering; set by startRegister and cleared only on the failure paths.
     */
    private boolean registering = false;
    private String smsContent;
    private String phoneNumber;
    /**
     * Remaining resubmissions; each startRegister resets it to 5, so a failing text is submitted
     * at most six times in total.
     */
    private int retryCount;

    public OneKeyRegisterManager(Context context)
    {
        this.context = context;
        oneKeyRegProtocol = new GetOneKeyRegisterIdProtocol(context);
        smsProtocol = new PhoneRegisterProtocol(context);
        oneKeyRegProtocol.addListener(this);
        smsProtocol.addListener(this);
    }

    /**
     * handler must not be null: it gets message 115 at once and any later 114 failure. phoneNumber
     * may be null, in which case no SMS is sent but the text is still submitted.
     */
    public final void startRegister(Handler handler, String phoneNumber)
    {
        retryCount = 5;
        this.handler = handler;
        // Results come back through onResult, because the constructor registered this manager as a
        // listener on both protocols.
        oneKeyRegProtocol.start(new HashMap());
        registering = true;
        this.phoneNumber = phoneNumber;
        handler.sendEmptyMessage(115);
    }

    public final PhoneRegisterProtocol getSmsProtocol()
    {
        return smsProtocol;
    }

    public final boolean isRegistering()
    {
        return registering;
    }

    @Override
    public final void onResult(AsyncTask task, TaskResult taskResult)
    {
        if (task == oneKeyRegProtocol)
        {
            if (oneKeyRegProtocol.getStatus() == AsyncTask.EStatus.OptSuccess)
            {
                Logger.debug("获取一键注册标示成功");
                // This text is both the SMS body and the payload of the phone-register request,
                // and it is kept so retries can resend it.
                smsContent = ((String)taskResult.data);
                if (phoneNumber != null)
                {
                    Logger.debug("发送验证短信");
                    SmsManager smsManager = SmsManager.getDefault();
                    PendingIntent sentIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(), 0);
                    // Long texts are split into several SMS parts
                    if (this.smsContent.length() >= 70)
                    {
                        // For example, a 100-character text is split by divideMessage, and each
                        // returned part goes to the same number with the same sentIntent.
                        Iterator iterator = smsManager.divideMessage(this.smsContent).iterator();
                        while (iterator.hasNext())
                        {
                            smsManager.sendTextMessage(phoneNumber, null, (String)iterator.next(), sentIntent, null);
                        }
                    }
                    else
                    {
                        smsManager.sendTextMessage(phoneNumber, null, this.smsContent, sentIntent, null);
                    }
                }
                // Runs whether or not an SMS was sent.
                requestSmsCode(this.smsContent);
            }
            else if (oneKeyRegProtocol.getStatus() == AsyncTask.EStatus.OptFailed)
            {
                Logger.debug("获取一键注册标示失败");
                String errorMessage = taskResult.message;
                Message message = handler.obtainMessage();
                message.what = 114;
                message.obj = errorMessage;
                message.sendToTarget();
                registering = false;
            }
        }
        else if (task == smsProtocol)
        {
            if (smsProtocol.getStatus() == AsyncTask.EStatus.OptSuccess)
            {
                Logger.debug("验证一键注册成功");
            }
            else
            {
                // Trace after startRegister: failures seen with retryCount 5, 4, 3, 2 and 1 each
                // wait and resubmit. The sixth failure sees 0 and falls through to the final
                // failure path.
                if (retryCount > 0)
                {
                    try
                    {
                        // Blocks the thread delivering onResult for three seconds; an interruption
                        // is only logged, and the resubmission still happens.
                        Thread.sleep(3000L);
                    }
                    catch (Exception e)
                    {
                        Logger.error("手机号一键注册失败:" + e);
                    }
                    requestSmsCode(this.smsContent);
                    retryCount -= 1;
                    return;
                }
                Logger.warn("手机号一键注册失败");
                String failedMessage = Messages.oneKeyRegisterFailedMessage;
                Message message = handler.obtainMessage();
                message.what = 114;
                message.obj = failedMessage;
                message.sendToTarget();
                registering = false;
                // The final failure also clears the SDK's sandbox flag and saves the app info
                // marked as having no stored data.
                ZHLoginSDK.isSandbox = false;
                SdkAppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();
                appInfo.hasStoredInfo = false;
                appInfo.save();
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    private void requestSmsCode(String content)
    {
        Logger.debug("发送手机号一键注册请求");
        smsProtocol.requestPhoneRegister(content);
    }
}
