/*
 * Hides the shared ZHFloateWindow instance each time this task is run.
 */
package com.privilin.payPlugin;

import com.privilin.loginplugin.views.ZHFloateWindow;

final class FloatWindowHider
        implements Runnable
{
    @Override
    public final void run() {
        ZHFloateWindow.getInstance().hideFloate();
    }
}
