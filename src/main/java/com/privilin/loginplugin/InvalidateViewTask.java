/*
 * Runnable that redraws the SDK's floatWindow with invalidate; the field is read only when it
 * runs, so it must be set by then.
 */
package com.privilin.loginplugin;

final class InvalidateViewTask implements java.lang.Runnable
{
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    InvalidateViewTask(com.privilin.loginplugin.ZHLoginSDK sdk)
    {
        this.loginSdk = sdk;
    }
    
    @Override
    public final void run()
    {
        this.loginSdk.floatWindow.invalidate();
    }
}
