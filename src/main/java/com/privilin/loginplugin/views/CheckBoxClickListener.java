/*
 * Flips the show-password box when its row or icon is tapped, which in turn fires
 * PasswordVisibilityListener.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class CheckBoxClickListener implements OnClickListener {
	private RegisterView owner;

	CheckBoxClickListener(RegisterView registerView) {
		this.owner = registerView;
	}

	public void onClick(View view) {
		owner.showPasswordCheckBox.setChecked(!owner.showPasswordCheckBox
				.isChecked());
	}
}
