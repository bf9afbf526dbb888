/*
 * Close button handler for ImageAndTextDialog: it sets the SDK's pendingAction to 2, as the
 * content click does, and finishes the dialog without reporting anything.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ImageAndTextCloseListener
  implements View.OnClickListener
{
  private ImageAndTextDialog dialog;
  
  ImageAndTextCloseListener(ImageAndTextDialog paramImageAndTextDialog)
  {
    this.dialog = paramImageAndTextDialog;
  }
  
  public final void onClick(View paramView)
  {
    ZHLoginSDK.getInstance().pendingAction = 2;
    this.dialog.finish();
  }
}
