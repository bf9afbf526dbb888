/*
 * Reports soft-keyboard visibility to a registered listener. On every layout pass it compares the
 * root view's height with the bottom of the window's visible display frame. The first pass sends
 * KEYBOARD_STATE_INIT, and only a listener set before that pass receives it; later passes send
 * SHOW while part of the root is covered, and HIDE once when that cover ends.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;
	private boolean mHasInit;
	private boolean mHasKeyboard;
	/**
	 * Largest bottom edge passed to onLayout so far, seeded by the first pass.
	 */
	private int mHeight;
	private KeyboardStateListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KeyboardLayout(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	public void setOnKeyboardStateChangedListener(KeyboardStateListener onKeyboardStateChangedListener) {
		this.mListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onMeasure(int i, int i2) {
		super.onMeasure(i, i2);
	}

	@Override
	protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
		super.onLayout(z, i, i2, i3, i4);
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		// Local mHeight shadows the field: root height minus visible frame bottom, e.g. 1920 -
		// 1100 = 820 when the bottom is covered.
		int mHeight = getRootView().getHeight() - rect.bottom;
		if (!this.mHasInit) {
			this.mHasInit = true;
			this.mHeight = i4;
			if (this.mListener != null) {
				this.mListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		} else {
			this.mHeight = this.mHeight < i4 ? i4 : this.mHeight;
		}
		// SHOW is sent on every layout pass while the cover is positive, not only when it first
		// appears, so a listener may receive it many times in a row.
		if (this.mHasInit && mHeight > 0) {
			this.mHasKeyboard = true;
			if (this.mListener != null) {
				this.mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		}
		// mHasKeyboard makes HIDE fire once per covered period; an uncovered layout before any
		// SHOW sends nothing.
		if (this.mHasInit && this.mHasKeyboard && mHeight <= 0) {
			this.mHasKeyboard = false;
			if (this.mListener != null) {
				this.mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface KeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}
}
