/*
 * Runnable that dismisses the SDK's loadingDialog; the field is read only when it runs, so it must
 * be set by then.
 */
package com.privilin.loginplugin;

final class DismissDialogTask implements java.lang.Runnable
{
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    DismissDialogTask(com.privilin.loginplugin.ZHLoginSDK sdk)
    {
        this.loginSdk = sdk;
    }
    
    @Override
    public final void run()
    {
        this.loginSdk.loadingDialog.dismiss();
    }
}
