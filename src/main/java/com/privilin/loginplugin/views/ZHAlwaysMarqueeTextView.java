/*
 * A TextView that reports itself as focused at all times, so focus-dependent behaviour such as
 * marquee scrolling runs without real focus.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZHAlwaysMarqueeTextView extends TextView {
    public ZHAlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returning true unconditionally makes the view act focused even while another view holds
     * focus; marquee ellipsizing must still be set for the text to scroll.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
