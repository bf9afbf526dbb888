/*
 * Caches the pixel sizes for 7, 8, 9, 10 and 13 sp from PayUtils.spToPx in one shared instance, so
 * all views use the same set of text sizes.
 */
package com.privilin.payPlugin.view;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

public class SDKTextSize {

	private int textSize7;
	private int textSize8;
	private int textSize9;
	private int textSize10;
	private int textSize13;

	private static SDKTextSize instance;

	/**
	 * Synchronized so only one instance is built. The sizes come from the first context passed in;
	 * later contexts are ignored.
	 */
	public static synchronized SDKTextSize getInstance(Context context) {
		if (instance == null) {
			instance = new SDKTextSize(context);
		}
		return instance;
	}

	private SDKTextSize(Context context) {
		textSize7 = PayUtils.spToPx(7, context);
		textSize8 = PayUtils.spToPx(8, context);
		textSize9 = PayUtils.spToPx(9, context);
		textSize10 = PayUtils.spToPx(10, context);
		textSize13 = PayUtils.spToPx(13, context);
	}

	public final int getTextSize7() {
		return textSize7;
	}

	public final int getTextSize8() {
		return textSize8;
	}

	public final int getTextSize9() {
		return textSize9;
	}

	public final int getTextSize10() {
		return textSize10;
	}

	public final int getTextSize13() {
		return textSize13;
	}
}
