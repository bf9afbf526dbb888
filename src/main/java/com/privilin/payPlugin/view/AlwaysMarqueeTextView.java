/*
 * A TextView that always claims focus so its MARQUEE ellipsis keeps scrolling, since TextView
 * animates a marquee only when focused or selected.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context) {
		super(context);
		setMovementMethod(ScrollingMovementMethod.getInstance());
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
