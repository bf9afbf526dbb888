/*
 * Focus listener for the register view's password field that swaps owner.passwordIcon between two
 * drawables loaded by name through ResourceLoader.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.privilin.loginplugin.core.ResourceLoader;

/**
 * Shows the highlighted password icon while the field has focus and the normal icon otherwise.
 */
final class RegisterPasswordFocusListener implements OnFocusChangeListener {
	private ResourceLoader resources;
	private RegisterView owner;

	RegisterPasswordFocusListener(RegisterView registerView,
			ResourceLoader resourceLoader) {
		this.owner = registerView;
		this.resources = resourceLoader;
	}

	/**
	 * The drawable is loaded again on every focus change, and owner.passwordIcon must exist before
	 * the field can gain focus.
	 */
	public void onFocusChange(View v, boolean focused) {
		if (focused) {
			owner.passwordIcon.setImageDrawable(resources
					.getDrawable("zh_iv_pwd_select.png"));
		} else {
			owner.passwordIcon.setImageDrawable(resources
					.getDrawable("zh_iv_pwd.png"));
		}
	}
}
