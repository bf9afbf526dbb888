/*
 * Click handler that throttles clicks and sends an analysis report. For a logged-in user, it then
 * posts code 4 to the SDK handler when secure level is 0, or code 3 when the SDK state is 5.
 * Otherwise nothing is posted.
 */
package com.privilin.loginplugin;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.ActionListener;

final class SecureCheckListener implements ActionListener
{
    private android.content.Context context;
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    SecureCheckListener(com.privilin.loginplugin.ZHLoginSDK sdk, android.content.Context context)
    {
        this.loginSdk = sdk;
        this.context = context;
    }
    
    @Override
    public final void onAction(String s)
    {
        // Ignore clicks that follow the previous one within a second
        if ((System.currentTimeMillis() - this.loginSdk.time) < 1000L) {
            // Even a dropped click resets time, so steady rapid clicking keeps being dropped. For
            // example, clicks at 0, 600 and 1200 ms: only the first passes.
            this.loginSdk.time = System.currentTimeMillis();
            return;
        }

        this.loginSdk.time = System.currentTimeMillis();
        (new DataAnalysisProtocol(com.privilin.loginplugin.ZHLoginSDK.application)).reportAnalysis("2", "101", "", com.privilin.loginplugin.ZHLoginSDK.application);
        if (this.loginSdk.userInfo != null)
        {
            if (ZHUserInfo.getInstance().getSecureLevel() == 0)
            {
                this.loginSdk.handler.obtainMessage(4).sendToTarget();
                (new DataAnalysisProtocol(com.privilin.loginplugin.ZHLoginSDK.application)).reportAnalysis("8", "102", "", this.context);
            }
            else if (this.loginSdk.state == 5)
            {
                this.loginSdk.handler.obtainMessage(3).sendToTarget();
                (new DataAnalysisProtocol(com.privilin.loginplugin.ZHLoginSDK.application)).reportAnalysis("8", s, "", this.context);
            }
        }
    }
}
