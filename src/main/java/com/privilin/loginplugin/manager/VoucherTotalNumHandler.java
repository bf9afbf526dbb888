/*
 * Delivers the voucher-total result from VoucherTotalNumManager to its listeners on the main
 * looper that the manager supplies. what=104 carries the String the task returned, and what=105
 * carries a ZHErrorInfo. Each case logs a debug line, calls the listeners, then calls
 * owner.release(), which empties the list and stops the protocol. Any other what value is ignored
 * and releases nothing.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;

import java.util.Vector;

final class VoucherTotalNumHandler extends Handler {
    private VoucherTotalNumManager owner;

    VoucherTotalNumHandler(VoucherTotalNumManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 104:
                // The string is passed to listeners unchanged; no parsing happens here.
                String result = (String) msg.obj;
                if (owner.listeners != null) {
                    Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u6210\u529f\u540e\u76d1\u542c\u4e8b\u4ef6\u6267\u884c");
                    // The loop iterates the manager's live list, with no copy taken, so a callback
                    // must not add or remove listeners while it runs.
                    for (OnGetVoucherTotalNumListener listener : (Vector<OnGetVoucherTotalNumListener>) owner.listeners) {
                        if (owner.listeners != null) {
                            listener.onGetVoucherTotalNumSuccess(result);
                        }
                    }
                }
                // Runs only after every callback has returned, so listeners are dropped only once
                // they have heard the result.
                owner.release();
                break;

            case 105:
                // Built by the manager either from a failed task or from its status -2 check.
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (owner.listeners != null) {
                    Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u5931\u8d25\u540e\u76d1\u542c\u4e8b\u4ef6\u6267\u884c");
                    for (OnGetVoucherTotalNumListener listener : (Vector<OnGetVoucherTotalNumListener>) owner.listeners) {
                        if (owner.listeners != null) {
                            listener.onGetVoucherTotalNumFailed(error);
                        }
                    }
                }
                // This is the same cleanup as the success case, so the next request must register
                // its listener again.
                owner.release();
                break;

            default:
                break;
        }
    }
}
