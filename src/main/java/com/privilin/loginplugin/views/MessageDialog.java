/*
 * Shows a long message in a full-width AlertDialog whose content is built in code. A scroll view
 * with a rounded background, sized to about 70 percent of the screen height, holds the text, and a
 * small close image is pinned to that scroll view's top-right corner. All layout work happens in
 * onCreate, which runs when the dialog is first shown, so the constructor only stores the context
 * and the message. The close image dismisses the dialog through MessageDialogCloseListener.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class MessageDialog
  extends AlertDialog
{
  private Context context;
  private int height;
  private String message;
  
  public MessageDialog(Context paramContext, String paramString)
  {
    super(paramContext);
    this.context = paramContext;
    this.message = paramString;
  }
  
  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Window localWindow = getWindow();
    localWindow.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width and takes its
    // content's height.
    localLayoutParams.width = -1;
    localLayoutParams.height = -2;
    localWindow.setAttributes(localLayoutParams);
    PayUtils.pxToDp(this.context, getWindow().getWindowManager().getDefaultDisplay().getWidth());
    this.height = PayUtils.pxToDp(this.context, getWindow().getWindowManager().getDefaultDisplay().getHeight());
    RelativeLayout localRelativeLayout1 = new RelativeLayout(this.context);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    localLayoutParams1.setMargins(PayUtils.dpToPx(7, this.context), 0, PayUtils.dpToPx(7, this.context), 0);
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    localRelativeLayout1.setBackgroundColor(0);
    ScrollView localScrollView = new ScrollView(this.context);
    // The height is 70 percent of the screen in dp, with the integer division done first. A 645 dp
    // screen gives 645 / 10 = 64, times 7 = 448 dp, which is then converted back to pixels.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dpToPx(this.height / 10 * 7, this.context));
    localScrollView.setId(1118209);
    localScrollView.setLayoutParams(localLayoutParams2);
    // These rules still apply after setLayoutParams, because they change the same params object
    // before the view is attached.
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    localLayoutParams2.leftMargin = PayUtils.dpToPx(10, this.context);
    localLayoutParams2.rightMargin = PayUtils.dpToPx(10, this.context);
    localScrollView.setBackgroundDrawable(PayUtils.createRoundedGradient(1, 0, -1, PayUtils.dpToPx(10, this.context)));
    localScrollView.setVerticalScrollBarEnabled(false);
    TextView localTextView = new TextView(this.context);
    localTextView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    localTextView.setPadding(PayUtils.dpToPx(36, this.context), PayUtils.dpToPx(36, this.context), PayUtils.dpToPx(36, this.context), PayUtils.dpToPx(2, this.context));
    localTextView.setTextColor(-10066330);
    localTextView.setText(this.message);
    // A ScrollView accepts one direct child, so the text view is that child and scrolls when the
    // message is taller than the scroll view.
    localScrollView.addView(localTextView);
    ImageView localImageView = new ImageView(this.context);
    localImageView.setId(1048577);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(PayUtils.dpToPx(22, this.context), PayUtils.dpToPx(22, this.context));
    // Both rules refer to the scroll view's id set above, so the two ids must stay equal for the
    // close image to sit at its top-right corner.
    localLayoutParams3.addRule(RelativeLayout.ALIGN_RIGHT, 1118209);
    localLayoutParams3.addRule(RelativeLayout.ALIGN_TOP, 1118209);
    localLayoutParams3.topMargin = PayUtils.dpToPx(8, this.context);
    localLayoutParams3.rightMargin = PayUtils.dpToPx(8, this.context);
    localImageView.setLayoutParams(localLayoutParams3);
    localImageView.setPadding(PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(10, this.context), PayUtils.dpToPx(10, this.context));
    localImageView.setBackgroundDrawable(ResourceLoader.getInstance(this.context).getDrawable("close_w_normal.png"));
    localImageView.setOnClickListener(new MessageDialogCloseListener(this));
    localRelativeLayout1.addView(localScrollView);
    // Added after the scroll view so it draws on top of it.
    localRelativeLayout1.addView(localImageView);
    setContentView(localRelativeLayout1);
  }
}
