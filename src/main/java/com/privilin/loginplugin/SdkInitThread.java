/*
 * Background thread that copies the SDK state and screen orientation into appInfo and saves them
 * to storage. It then sets userInfoStore. When the pay SDK is ready, it restores the session for
 * the application's package and uses the LoginManager instance. Otherwise it saves the channel id
 * and uses what LoginManager loads for the activity. Start it only after appInfo, the application
 * and the activity are set.
 */
package com.privilin.loginplugin;

final class SdkInitThread extends java.lang.Thread
{
    private android.app.Activity activity;
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    SdkInitThread(com.privilin.loginplugin.ZHLoginSDK sdk, android.app.Activity activity)
    {
        super();
        this.loginSdk = sdk;
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        this.loginSdk.appInfo.state = this.loginSdk.state;
        this.loginSdk.appInfo.screenOrientation = com.privilin.loginplugin.ZHLoginSDK.screenOrientation;
        this.loginSdk.appInfo.save();
        if (this.loginSdk.isPaySdkReady)
        {
            String packageName = com.privilin.loginplugin.ZHLoginSDK.application.getPackageName();
            com.privilin.loginplugin.LoginManager.getInstance().restoreSession(packageName);
            this.loginSdk.userInfoStore = com.privilin.loginplugin.LoginManager.getInstance();
        }
        else
        {
            com.privilin.loginplugin.ZHLoginSDK.saveInitChannelId(this.loginSdk.channelId, this.activity);
            this.loginSdk.userInfoStore = com.privilin.loginplugin.LoginManager.getInstance().load(this.activity);
        }
    }
}
