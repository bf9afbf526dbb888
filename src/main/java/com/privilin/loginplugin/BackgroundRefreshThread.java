/*
 * Runs the SDK's clearLoginState on a separate new thread, so the thread that starts it never
 * waits for the clearing to finish.
 */
package com.privilin.loginplugin;

final class BackgroundRefreshThread extends java.lang.Thread
{
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    BackgroundRefreshThread(com.privilin.loginplugin.ZHLoginSDK sdk)
    {
        super();
        this.loginSdk = sdk;
    }
    
    @Override
    public final void run()
    {
        this.loginSdk.clearLoginState();
    }
}
