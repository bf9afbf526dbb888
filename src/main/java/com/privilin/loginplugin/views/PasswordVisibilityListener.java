/*
 * Switches the register page's password field between plain and masked text whenever the
 * show-password box changes, and swaps the box's icon to the checked or unchecked image to match.
 */
package com.privilin.loginplugin.views;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.privilin.loginplugin.core.ResourceLoader;

final class PasswordVisibilityListener implements OnCheckedChangeListener {
	private ResourceLoader resources;
	private RegisterView owner;

	PasswordVisibilityListener(RegisterView registerView, ResourceLoader resourceLoader) {
		this.owner = registerView;
		this.resources = resourceLoader;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Checked means plain text; unchecked adds the password variation so the characters are
		// masked.
		if (isChecked) {
			owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
			owner.checkBoxIcon.setBackgroundDrawable(resources.getDrawable("zh_checkbox_checked.png"));
		} else {
			owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			owner.checkBoxIcon.setBackgroundDrawable(resources.getDrawable("zh_checkbox_uncheck.png"));
		}
	}
}
