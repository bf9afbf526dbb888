/*
 * Close image handler for MessageDialog; a click only dismisses the dialog, with no report and no
 * floating-window change.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class MessageDialogCloseListener
  implements View.OnClickListener
{
  private MessageDialog dialog;
  
  MessageDialogCloseListener(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }
  
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
