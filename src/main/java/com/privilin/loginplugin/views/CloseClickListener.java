/*
 * Closes the account info view by calling its finish() when the attached view is clicked.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  private AccountInfoView dialog;

  CloseClickListener(AccountInfoView paramAccountInfoView)
  {
    this.dialog = paramAccountInfoView;
  }

  public final void onClick(View paramView) {
    this.dialog.finish();
  }
}
