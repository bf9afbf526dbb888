/*
 * Click handler for the loading panel's cancel action on the password-change page; it only hides
 * that panel.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DismissListener
  implements View.OnClickListener
{
  private ModifyPwdView owner;
  
  DismissListener(ModifyPwdView owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(View view)
  {
    this.owner.actionPanel.showLoading(false);
  }
}
