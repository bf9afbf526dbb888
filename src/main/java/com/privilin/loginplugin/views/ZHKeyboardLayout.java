/*
 * Detects the soft keyboard from the bottom edge passed to onLayout and tells a
 * KeyboardLayout.KeyboardStateListener about the first layout, the keyboard showing and the
 * keyboard hiding. The listener must be set before the first layout, or it misses the init event.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZHKeyboardLayout extends RelativeLayout {
	private boolean initialized;
	private boolean keyboardShown;
	/**
	 * Largest bottom seen since the first layout; it only grows.
	 */
	private int baseHeight;
	private KeyboardLayout.KeyboardStateListener stateListener;

	public ZHKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZHKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHKeyboardLayout(Context context) {
		super(context);
	}

	public void setOnkbdStateListener(KeyboardLayout.KeyboardStateListener stateListener) {
		this.stateListener = stateListener;
	}

	// The keyboard counts as shown while the bottom is below the largest bottom seen so far
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!this.initialized) {
			this.initialized = true;
			this.baseHeight = bottom;
			if (this.stateListener != null) {
				this.stateListener.onKeyboardStateChanged(KeyboardLayout.KEYBOARD_STATE_INIT);
			}
		} else {
			this.baseHeight = this.baseHeight < bottom ? bottom : this.baseHeight;
		}

		// For example, with a base of 1800 and a bottom of 1100 the keyboard counts as shown; SHOW
		// is sent on every layout while the bottom stays smaller, not just once.
		if (this.initialized && this.baseHeight > bottom) {
			this.keyboardShown = true;
			if (this.stateListener != null) {
				this.stateListener.onKeyboardStateChanged(KeyboardLayout.KEYBOARD_STATE_SHOW);
			}
		}

		// When the bottom returns to 1800 after a show, HIDE is sent once, since keyboardShown is
		// cleared.
		if (this.initialized && this.keyboardShown && this.baseHeight == bottom) {
			this.keyboardShown = false;
			if (this.stateListener != null) {
				this.stateListener.onKeyboardStateChanged(KeyboardLayout.KEYBOARD_STATE_HIDE);
			}
		}
	}
}
