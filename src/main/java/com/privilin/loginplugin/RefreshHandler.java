/*
 * Handler on a given looper that drives the floating window. Code 2 recomputes whether the window
 * stays visible from the user's badge fields and redraws it, code 1 hides it, and other codes are
 * ignored.
 */
package com.privilin.loginplugin;

final class RefreshHandler extends android.os.Handler
{
    private com.privilin.loginplugin.ZHLoginSDK loginSdk;
    
    RefreshHandler(com.privilin.loginplugin.ZHLoginSDK sdk, android.os.Looper looper)
    {
        super(looper);
        this.loginSdk = sdk;
    }
    
    @Override
    public final void handleMessage(android.os.Message message)
    {
        switch(message.what) {
            case 2: {
                // Same test as code 9 in MainMessageHandler, so keep the two in step. The window
                // may hide only when both red flags differ from 1 and voucherNum is at most the
                // stored voucher_num.
                if ((ZHUserInfo.getInstance().getRechargeRed() != java.lang.Integer.parseInt("1")) && (ZHUserInfo.getInstance().getVipRedRound() != java.lang.Integer.parseInt("1")) && (ZHUserInfo.getInstance().getVoucherNum() <= com.privilin.loginplugin.ZHLoginSDK.voucherDb.getIntField(ZHUserInfo.getInstance().getUserId(), "voucher_num"))) {
                    this.loginSdk.floatWindow.setAlwaysVisible(false);
                } else {
                    this.loginSdk.floatWindow.setAlwaysVisible(true);
                }

                this.loginSdk.floatWindow.invalidate();
                break;
            }
            case 1: {
                this.loginSdk.floatWindow.hideFloate();
                break;
            }
        }
    }
}
