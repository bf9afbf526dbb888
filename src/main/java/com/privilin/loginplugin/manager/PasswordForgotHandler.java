/*
 * Delivers password-reset results to listeners on the looper that PasswordForgotManager passes in,
 * which is the main looper. The manager posts what=104 for success, and what=105 with a
 * ZHErrorInfo in obj for failure. Each case calls listeners over a clone of the manager's list,
 * then calls owner.release(), which empties the list and stops the protocol. Listeners registered
 * for one request are therefore dropped once its result has been handled.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;

import java.util.Vector;

final class PasswordForgotHandler extends Handler {
    private PasswordForgotManager owner;

    PasswordForgotHandler(PasswordForgotManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 104:
                if (owner.listeners != null) {
                    // a copy: a listener that closes its page removes itself from the list
                    for (OnPasswordForgotListener listener : (Vector<OnPasswordForgotListener>) owner.listeners.clone()) {
                        if (owner.listeners != null) {
                            // onPwdForgotSuccess takes no argument, so the success message's obj
                            // is not read here.
                            listener.onPwdForgotSuccess();
                        }
                    }
                }
                // release() also stops the protocol, which ends this request after the listeners
                // have been told.
                owner.release();
                break;

            case 105:
                // obj carries the ZHErrorInfo that the manager built, either from the task result
                // or from its status -2 check.
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (owner.protocol != null) {
                    // A listener that removes itself during its callback does not disturb this
                    // loop, because the loop runs over a clone.
                    for (OnPasswordForgotListener listener : (Vector<OnPasswordForgotListener>) owner.listeners.clone()) {
                        if (listener != null) {
                            listener.onPwdForgotFailed(error);
                        }
                    }
                }
                // Clears the listeners so that a later resetPassword call starts with only its own
                // listener.
                owner.listeners.removeAllElements();
                owner.release();
                break;

            default:
                break;
        }
    }
}
