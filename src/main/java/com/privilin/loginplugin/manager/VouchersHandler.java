/*
 * Delivers voucher-list results from VouchersManager to OnGetVouchersListener callbacks on the
 * main looper that the manager passes in. what=104 carries a UserInfo taken from the task data,
 * and what=105 carries a ZHErrorInfo. Each case logs a debug line, calls the listeners over the
 * manager's live list, then calls owner.release(), which empties the list and stops the protocol.
 * Any other what value is ignored and releases nothing.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.UserInfo;
import com.privilin.loginplugin.callback.OnGetVouchersListener;

import java.util.Vector;

final class VouchersHandler extends Handler {
    private VouchersManager owner;

    VouchersHandler(VouchersManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 104:
                // The success payload is a UserInfo, handed to each listener unchanged.
                UserInfo result = (UserInfo) msg.obj;
                if (owner.listeners != null) {
                    Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u6210\u529f\u540e\u76d1\u542c\u4e8b\u4ef6\u6267\u884c");
                    // No copy of the list is taken, so a callback must not add or remove listeners
                    // while this loop runs.
                    for (OnGetVouchersListener listener : (Vector<OnGetVouchersListener>) owner.listeners) {
                        if (owner.listeners != null) {
                            listener.onGetVouchersSuccess(result);
                        }
                    }
                }
                // Clears the listeners and stops the protocol after all callbacks, so each
                // registration serves one result.
                owner.release();
                break;

            case 105:
                // Built by the manager either from a failed task or from its status -2 check.
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (owner.listeners != null) {
                    Logger.debug("\u83b7\u53d6\u4ee3\u91d1\u5238\u5217\u8868\u7ba1\u7406:\u5931\u8d25\u540e\u76d1\u542c\u4e8b\u4ef6\u6267\u884c");
                    for (OnGetVouchersListener listener : (Vector<OnGetVouchersListener>) owner.listeners) {
                        if (owner.listeners != null) {
                            listener.onGetVouchersFailed(error);
                        }
                    }
                }
                // This is the same cleanup on failure, so a later getVouchers call must pass its
                // listener again.
                owner.release();
                break;

            default:
                break;
        }
    }

}
