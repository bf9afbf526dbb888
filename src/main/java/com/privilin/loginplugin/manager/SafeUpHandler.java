/*
 * Handles the two messages that SafeUpManager posts to it on the main looper. what=104 carries the
 * ZHUserInfo from a successful task, and what=105 carries a ZHErrorInfo. Each case calls every
 * non-null listener over a clone of the manager's list, then calls owner.release(), which empties
 * the list and stops the protocol. Any other what value is ignored and releases nothing.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;

import java.util.Vector;

final class SafeUpHandler extends Handler {
    private SafeUpManager owner;

    SafeUpHandler(SafeUpManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 104:
                // This is the user info the manager took from the task result, and it is handed to
                // each listener unchanged.
                ZHUserInfo result = (ZHUserInfo) msg.obj;
                if (owner.listeners != null) {
                    // a copy: a listener that closes its page removes itself from the list
                    for (OnSafeUpListener listener : (Vector<OnSafeUpListener>) owner.listeners.clone()) {
                        // A null entry is skipped instead of stopping delivery to the rest of the
                        // listeners.
                        if (listener != null) {
                            listener.onSafeUpSuccess(result);
                        }
                    }
                }
                owner.release();
                break;

            case 105:
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (owner.listeners != null) {
                    // Iterating a clone lets a listener call removeListener inside its callback
                    // without the Vector iterator throwing ConcurrentModificationException.
                    for (OnSafeUpListener listener : (Vector<OnSafeUpListener>) owner.listeners.clone()) {
                        if (listener != null) {
                            listener.onSafeUpFailed(error);
                        }
                    }
                }
                // This runs after every callback has returned, so anything a callback registers
                // during delivery is cleared here.
                owner.release();
                break;

            default:
                break;
        }
    }
}
