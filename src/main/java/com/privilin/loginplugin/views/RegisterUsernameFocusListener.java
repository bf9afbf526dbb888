/*
 * Focus listener for the register view's user-name field that swaps owner.userNameIcon between two
 * drawables loaded by file name through ResourceLoader.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.privilin.loginplugin.core.ResourceLoader;

/**
 * Shows the highlighted user-name icon while the field has focus and the normal icon otherwise.
 */
final class RegisterUsernameFocusListener implements OnFocusChangeListener {
	private ResourceLoader resources;
	private RegisterView owner;

	RegisterUsernameFocusListener(RegisterView registerView,
			ResourceLoader resourceLoader) {
		this.owner = registerView;
		this.resources = resourceLoader;
	}

	/**
	 * Each change loads the drawable by name again; the view argument is ignored, and
	 * owner.userNameIcon must be set before any focus change.
	 */
	public void onFocusChange(View v, boolean focused) {
		if (focused) {
			owner.userNameIcon.setImageDrawable(resources
					.getDrawable("zh_iv_username_select.png"));
		} else {
			owner.userNameIcon.setImageDrawable(resources
					.getDrawable("zh_iv_username.png"));
		}
	}
}
