/*
 * Builds a toast whose view is made in code: a wrap-content outer RelativeLayout holds a 45 dp
 * tall box drawn with the bg_toast.png image from ResourceLoader, and the message sits as white
 * text centered in that box. makeToast configures a plain Toast, not a CustomToast. It returns the
 * toast without showing it, so the caller must call show().
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class CustomToast
  extends Toast
{
  public CustomToast(Context paramContext)
  {
    super(paramContext);
  }

  public static Toast makeToast(Context paramContext, int paramInt1, CharSequence paramCharSequence, int paramInt2)
  {
    Toast localToast = new Toast(paramContext);
    RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
    // -2 is the platform's WRAP_CONTENT, so the outer layout sizes itself to the box inside it.
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
      -2);
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
    // Only the box height is fixed; its width still follows the text.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
      PayUtils.dpToPx(45, paramContext));
    ResourceLoader localResourceLoader = ResourceLoader.getInstance(paramContext);
    localRelativeLayout2.setBackgroundDrawable(localResourceLoader.getDrawable("bg_toast.png"));
    localRelativeLayout2.setLayoutParams(localLayoutParams2);
    TextView localTextView = new TextView(paramContext);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
    localTextView.setText(paramCharSequence);
    localTextView.setTextColor(Color.WHITE);
    localTextView.setTextSize(PayUtils.spToPx(9, paramContext));
    localTextView.setLayoutParams(localLayoutParams3);
    localRelativeLayout1.addView(localRelativeLayout2);
    localRelativeLayout2.addView(localTextView);
    localToast.setView(localRelativeLayout1);
    // top and bottom toasts keep a vertical offset from the screen edge
    if ((paramInt1 == 80) || (paramInt1 == 48)) {
      // Toast offsets are in pixels, so this 50 is not scaled by screen density; every other
      // gravity value is placed with no offset.
      localToast.setGravity(paramInt1, 0, 50);
    } else {
      localToast.setGravity(paramInt1, 0, 0);
    }
    // The duration is passed through unchanged, so callers pass Toast.LENGTH_SHORT or
    // Toast.LENGTH_LONG.
    localToast.setDuration(paramInt2);
    return localToast;
  }
}
