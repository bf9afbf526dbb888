package com.privilin.loginplugin;

import android.widget.Toast;

import com.privilin.test.Views;

import org.robolectric.shadows.ShadowToast;

/** The text of the latest toast, plain or built on the SDK's own view (CustomToast.makeToast). */
public final class Toasts {
	public static String latest() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return String.join("", Views.texts(toast.getView()));
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
