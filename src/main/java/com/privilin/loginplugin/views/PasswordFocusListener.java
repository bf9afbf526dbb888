/*
 * Focus listener for the password field that swaps the field's icon and the border of its input
 * row between a selected look and a normal look. Both images come from the owning LoginView's
 * resources.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.payPlugin.PayUtils;

final class PasswordFocusListener
  implements View.OnFocusChangeListener
{
  private LoginView owner;
  private ImageView icon;
  private LinearLayout inputLayout;

  PasswordFocusListener(LoginView onwer, ImageView icon, LinearLayout inputLayout)
  {
    this.owner = onwer;
    this.icon = icon;
    this.inputLayout = inputLayout;
  }

  public final void onFocusChange(View v, boolean hasFocus)
  {
    // Only the second createRoundedGradient argument differs between the focused and unfocused
    // states.
    if (hasFocus) { 
		this.icon.setImageDrawable(this.owner.resources.getDrawable("zh_iv_pwd_select.png")); 
		this.inputLayout.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -511957, -1118482, 6)); 
	}
	else { 
		this.icon.setImageDrawable(this.owner.resources.getDrawable("zh_iv_pwd.png")); 
		this.inputLayout.setBackgroundDrawable(PayUtils.createRoundedGradient(2, -2236963, -1118482, 6));
	}
  }
}
